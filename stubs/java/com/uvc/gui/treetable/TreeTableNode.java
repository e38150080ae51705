// Stand-in for the host client's tree-table node: a captioned item with a parent item, an icon, a cell style and child rows.
package com.uvc.gui.treetable;

import com.uvc.gui.table.CellStyle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class TreeTableNode {
    public Icon nodeIcon;
    public CellStyle style;
    private final String caption;
    private TreeTableNode parentItem;
    private final List<Object> children = new ArrayList<Object>();

    /** The parent is only recorded; the caller adds the node to the parent's children. */
    public TreeTableNode(String caption, TreeTableNode parent) {
        this.caption = caption;
        this.parentItem = parent;
    }

    /** The child rows, in display order: other nodes or ChildItem rows. */
    public List getChildren() {
        return children;
    }

    public TreeTableNode getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeTableNode parent) {
        parentItem = parent;
    }

    /** The node's own icon, else the icon of its cell style. */
    public Icon getIcon() {
        return nodeIcon != null ? nodeIcon : style == null ? null : style.icon;
    }

    /** True when node is a strict ancestor of this node through the parent items. */
    public boolean isDescendantOf(TreeTableNode node) {
        for (TreeTableNode p = parentItem; p != null; p = p.getParentItem()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    /** The key that names this node in a saved collapsed state (TreeTable.getCollapsedState). */
    public String getFolderCodeText() {
        return caption;
    }

    @Override
    public String toString() {
        return caption;
    }
}
