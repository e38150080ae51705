// Stand-in for the host client's module menu item: a JMenuItem for an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class ModuleMenuItem extends JMenuItem {
    public ModuleMenuItem(Action action) {
        super(action);
    }

    /** noIcon leaves the action's icon off the item. */
    public ModuleMenuItem(Action action, boolean noIcon) {
        super(action);
        if (noIcon) {
            setIcon(null);
        }
    }
}
