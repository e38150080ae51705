// Stand-in for the host client's IconTreeNode: a ColorTreeNode with an icon and a tool tip, with child sorting.
package com.uvc.ui.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class IconTreeNode extends ColorTreeNode {
    private final String toolTip;

    public IconTreeNode(String caption) {
        this(caption, null, null, null);
    }

    public IconTreeNode(Object userObject, Icon icon, Color color, String toolTip) {
        super(userObject, icon, color);
        this.toolTip = toolTip;
    }

    public String getToolTip() {
        return toolTip;
    }

    /** Orders the children of node, and theirs below them, by their text ignoring case. */
    public static void sortChildren(IconTreeNode node) {
        sort(node);
    }

    private static void sort(DefaultMutableTreeNode node) {
        List<DefaultMutableTreeNode> kids = new ArrayList<DefaultMutableTreeNode>();
        for (int i = 0; i < node.getChildCount(); i++) {
            kids.add((DefaultMutableTreeNode)node.getChildAt(i));
        }
        kids.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getUserObject()),
            String.valueOf(b.getUserObject())));
        node.removeAllChildren();
        for (DefaultMutableTreeNode kid : kids) {
            node.add(kid);
            sort(kid);
        }
    }
}
