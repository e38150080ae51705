// Stand-in for the host client's UVCTreeNode: a dialog tree node holding an item, with an icon and colour.
package com.uvc.ui.tree;

import com.uvc.gui.treetable.TreeTableNode;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;

public class UVCTreeNode extends ColorTreeNode {
    public UVCTreeNode(String caption) {
        this(caption, null, null, null);
    }

    /** items is the item's own child list (the caller adds child nodes itself); without an icon, a TreeTableNode item lends its own. */
    public UVCTreeNode(Object userObject, List items, Icon icon, Color color) {
        super(userObject, icon != null ? icon :
            userObject instanceof TreeTableNode ? ((TreeTableNode)userObject).getIcon() : null, color);
    }
}
