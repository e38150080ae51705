// Stand-in for the host client's FolderTreeCellRenderer: shows a ColorTreeNode's item text, icon and background colour.
package com.uvc.ui.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FolderTreeCellRenderer extends DefaultTreeCellRenderer {
    private final Color plainBackground = getBackgroundNonSelectionColor();

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Color color = value instanceof ColorTreeNode ? ((ColorTreeNode)value).getColor() : null;
        setBackgroundNonSelectionColor(color != null ? color : plainBackground);
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof ColorTreeNode && ((ColorTreeNode)value).getIcon() != null) {
            setIcon(((ColorTreeNode)value).getIcon());
        }
        return this;
    }
}
