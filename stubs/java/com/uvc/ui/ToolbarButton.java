// Stand-in for the host client's toolbar button: a flat JButton for an action, with a named icon.
package com.uvc.ui;

import javax.swing.JButton;

import com.uvc.gui.icons.IconLoader;

public class ToolbarButton extends JButton {
    public ToolbarButton() {
        setFocusable(false);
        setVerticalTextPosition(BOTTOM);
        setHorizontalTextPosition(CENTER);
    }

    /** The icon IconLoader has under name. */
    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }
}
