// Stand-in for the host client's TreeTableModel: a tree of TreeTableNode/ChildItem rows with column values, editing and sorting.
package com.uvc.gui.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SortOrder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class TreeTableModel implements TreeModel {
    /** Model index of the column the tree is drawn in. */
    public int treeColumn = 0;
    private final TreeTableNode root;
    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    protected TreeTableModel(TreeTableNode root) {
        this.root = root;
    }

    public abstract int getColumnCount();

    public abstract Object getCellValue(Object node, int column);

    public abstract String getColumnName(int column);

    public abstract Class getColumnClass(int column);

    public abstract boolean isCellEditable(Object node, int column);

    public abstract void setCellValue(Object value, Object node, int column);

    // TreeModel

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((TreeTableNode)parent).getChildren().get(index);
    }

    public int getChildCount(Object parent) {
        return parent instanceof TreeTableNode ? ((TreeTableNode)parent).getChildren().size() : 0;
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return parent instanceof TreeTableNode ? ((TreeTableNode)parent).getChildren().indexOf(child) : -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        setCellValue(newValue, path.getLastPathComponent(), treeColumn);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /** Listeners are told in the order they were added. */
    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
            l.treeStructureChanged(e);
        }
    }

    /**
     * Sorts every child list under the root by the values of column, in order; string values
     * compare ignoring case unless caseSensitive. With groupsFirst, TreeTableNode children come
     * before the other rows and are sorted by caption in groupOrder. Fires nothing: the caller
     * refreshes the view.
     */
    public void sort(int column, SortOrder order, boolean caseSensitive, boolean groupsFirst, SortOrder groupOrder) {
        if (order == SortOrder.UNSORTED) {
            return;
        }
        sortChildren(root, (a, b) -> {
            boolean ga = a instanceof TreeTableNode;
            if (groupsFirst && ga != (b instanceof TreeTableNode)) {
                return ga ? -1 : 1;
            }
            boolean byCaption = groupsFirst && ga;
            int c = byCaption ? compareValues(a.toString(), b.toString(), caseSensitive)
                : compareValues(getCellValue(a, column), getCellValue(b, column), caseSensitive);
            return (byCaption ? groupOrder : order) == SortOrder.DESCENDING ? -c : c;
        });
    }

    private void sortChildren(TreeTableNode node, Comparator<Object> cmp) {
        List<Object> children = node.getChildren();
        Collections.sort(children, cmp);
        for (Object child : children) {
            if (child instanceof TreeTableNode) {
                sortChildren((TreeTableNode)child, cmp);
            }
        }
    }

    /** Null first; Comparables by compareTo; anything else (labels, nodes, text) by its text. */
    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Comparable && !(a instanceof String)) {
            return ((Comparable<Object>)a).compareTo(b);
        }
        String sa = a.toString();
        String sb = b.toString();
        return caseSensitive ? sa.compareTo(sb) : String.CASE_INSENSITIVE_ORDER.compare(sa, sb);
    }
}
