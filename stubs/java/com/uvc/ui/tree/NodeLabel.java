// Stand-in for the host client's NodeLabel: the text and icon a tree row shows.
package com.uvc.ui.tree;

import javax.swing.Icon;

public class NodeLabel {
    private final String text;
    private final Icon icon;
    private final String toolTip;

    public NodeLabel(String text, Icon icon, String toolTip) {
        this.text = text;
        this.icon = icon;
        this.toolTip = toolTip;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getToolTip() {
        return toolTip;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
