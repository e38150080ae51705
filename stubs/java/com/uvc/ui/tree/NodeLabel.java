// Stand-in for the host client's NodeLabel: the text and icon a tree row shows.
package com.uvc.ui.tree;

import javax.swing.Icon;

public class NodeLabel {
    private final String text;
    private final Icon icon;

    public NodeLabel(String text, Icon icon, String toolTip) {
        this.text = text;
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
