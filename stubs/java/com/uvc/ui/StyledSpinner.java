// Stand-in for the host client's styled spinner: a JSpinner.
package com.uvc.ui;

import javax.swing.JSpinner;

public class StyledSpinner extends JSpinner {
    public StyledSpinner() {
    }
}
