// Stand-in for the host client's styled check box: a JCheckBox.
package com.uvc.ui;

import javax.swing.JCheckBox;

public class StyledCheckBox extends JCheckBox {
    public StyledCheckBox() {
    }
}
