// Stand-in for the host client's UVCTreeNode: a dialog tree node holding an item, the item's own list and an icon/colour.
package com.uvc.ui.tree;

import com.uvc.gui.treetable.TreeTableNode;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;

public class UVCTreeNode extends ColorTreeNode {
    private final List items;

    public UVCTreeNode(String caption) {
        this(caption, null, null, null);
    }

    /** Without an icon, a TreeTableNode item lends its own. */
    public UVCTreeNode(Object userObject, List items, Icon icon, Color color) {
        super(userObject, icon != null ? icon :
            userObject instanceof TreeTableNode ? ((TreeTableNode)userObject).getIcon() : null, color);
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
