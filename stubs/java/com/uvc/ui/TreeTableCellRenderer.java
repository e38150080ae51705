// Stand-in for the host client's TreeTableCellRenderer: draws a TreeTable's tree column by stamping the table's tree one row at a time.
package com.uvc.ui;

import com.uvc.gui.treetable.TreeTable;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTableCellRenderer implements TableCellRenderer {
    private final TreeTable table;

    public TreeTableCellRenderer(TreeTable table) {
        this.table = table;
    }

    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        TreeTable.TableTree tree = table.getTree();
        tree.prepareRow(row, isSelected);
        return tree;
    }

    /** Pixels from the cell's left edge to the start of the row's text (after indent and icon). */
    public int getTextOffset(int row) {
        TreeTable.TableTree tree = table.getTree();
        Rectangle bounds = tree.getRowBounds(row);
        TreePath path = tree.getPathForRow(row);
        if (bounds == null || path == null) {
            return 0;
        }
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(),
            false, tree.isExpanded(path), table.getTreeTableModel().isLeaf(path.getLastPathComponent()), row, false);
        int offset = bounds.x;
        if (c instanceof JLabel) {
            Icon icon = ((JLabel)c).getIcon();
            if (icon != null) {
                offset += icon.getIconWidth() + ((JLabel)c).getIconTextGap();
            }
        }
        return offset;
    }
}
