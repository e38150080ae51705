// Stand-in for the host client's IconTreeNode: a ColorTreeNode with an icon, with child sorting.
package com.uvc.ui.tree;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class IconTreeNode extends ColorTreeNode {
    public IconTreeNode(String caption) {
        this(caption, null, null, null);
    }

    public IconTreeNode(Object userObject, Icon icon, Color color, String toolTip) {
        super(userObject, icon, color);
    }

    /** Orders the children of node, and theirs below them, by their text ignoring case. */
    public static void sortChildren(DefaultMutableTreeNode node) {
        List<TreeNode> kids = Collections.list(node.children());
        kids.sort(Comparator.comparing(Object::toString, String.CASE_INSENSITIVE_ORDER));
        node.removeAllChildren();
        for (TreeNode kid : kids) {
            node.add((DefaultMutableTreeNode)kid);
            sortChildren((DefaultMutableTreeNode)kid);
        }
    }
}
