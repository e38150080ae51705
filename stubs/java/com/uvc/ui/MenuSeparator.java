// Stand-in for the host client's menu separator: a JPopupMenu.Separator.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class MenuSeparator extends JPopupMenu.Separator {
    public MenuSeparator() {
    }
}
