// Stand-in for the host client's toolbar separator: a JToolBar.Separator.
package com.uvc.ui;

import javax.swing.JToolBar;

public class ToolbarSeparator extends JToolBar.Separator {
    public ToolbarSeparator() {
    }
}
