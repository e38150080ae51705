// Stand-in for the host client's tool panel: a plain panel in the module's layout.
package com.uvc.ui;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
    public ToolPanel() {
    }
}
