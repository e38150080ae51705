// Stand-in for the host client's styled panel: a JPanel.
package com.uvc.ui;

import javax.swing.JPanel;

public class StyledPanel extends JPanel {
    public StyledPanel() {
    }
}
