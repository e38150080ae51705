// Stand-in for the host client's module popup menu: a JPopupMenu.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class ModulePopupMenu extends JPopupMenu {
    public ModulePopupMenu() {
    }
}
