// Stand-in for the host client's ColumnTableHeader: a table header that sorts by column, hides/shows columns and keeps the column layout in a PreferenceProperties key.
package com.uvc.ui;

import com.uvc.gui.table.ColumnInfo;
import com.uvc.gui.treetable.TreeTable;
import com.uvc.utils.PreferenceProperties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnTableHeader extends javax.swing.table.JTableHeader {
    private final ColumnInfo[] columns;
    /** Every column by model index, shown or hidden. */
    private final List<TableColumn> allColumns = new ArrayList<TableColumn>();
    private int sortColumn = -1;
    private SortOrder sortOrder = SortOrder.ASCENDING;
    private PreferenceProperties props;
    private String key;

    public ColumnTableHeader(ColumnInfo[] columns) {
        this.columns = columns;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int view = columnAtPoint(e.getPoint());
                if (SwingUtilities.isLeftMouseButton(e) && view >= 0 && getResizingColumn() == null) {
                    sortBy(getColumnModel().getColumn(view).getModelIndex());
                }
            }
        });
    }

    public ColumnInfo getColumnInfo(int modelIndex) {
        return modelIndex >= 0 && modelIndex < columns.length ? columns[modelIndex] : null;
    }

    /** Takes the table's columns and gives them the ColumnInfo widths and visibility. */
    @Override
    public void setTable(JTable table) {
        super.setTable(table);
        if (table == null) {
            return;
        }
        setColumnModel(table.getColumnModel());
        allColumns.clear();
        allColumns.addAll(Collections.list(getColumnModel().getColumns()));
        for (TableColumn c : allColumns) {
            ColumnInfo info = getColumnInfo(c.getModelIndex());
            if (info != null) {
                c.setPreferredWidth(info.width);
                c.setWidth(info.width);
                if (!info.visible) {
                    setColumnVisible(c.getModelIndex(), false);
                }
            }
        }
    }

    private boolean isTreeColumn(int modelIndex) {
        return ((TreeTable)table).getTreeTableModel().treeColumn == modelIndex;
    }

    private boolean isColumnVisible(int modelIndex) {
        return table.convertColumnIndexToView(modelIndex) >= 0;
    }

    /** Hides or shows a column (the tree column always stays); a shown column goes back to the end. */
    public void setColumnVisible(int modelIndex, boolean visible) {
        if (modelIndex < 0 || modelIndex >= allColumns.size() || isColumnVisible(modelIndex) == visible
                || (!visible && isTreeColumn(modelIndex))) {
            return;
        }
        TableColumn c = allColumns.get(modelIndex);
        if (visible) {
            getColumnModel().addColumn(c);
        } else {
            getColumnModel().removeColumn(c);
        }
    }

    public void install(JScrollPane scrollPane) {
        scrollPane.setColumnHeaderView(this);
    }

    // Sorting

    public int getSortColumn() {
        return sortColumn;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /** Sorts by modelIndex: ascending for a new column, the other order for the current one. */
    public void sortBy(int modelIndex) {
        if (modelIndex == sortColumn) {
            sortOrder = sortOrder == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING;
        } else {
            sortColumn = modelIndex;
            sortOrder = SortOrder.ASCENDING;
        }
        ((TreeTable)table).sortRows(sortColumn, sortOrder);
    }

    // Layout store: "<model index>:<width>" per shown column in view order, then ";" and the hidden
    // model indices, then ";<sort column>:<A|D>".

    /** Reads the layout saved under key (nothing when none) and remembers props/key for saveColumns. */
    public void loadColumns(PreferenceProperties props, String key) {
        this.props = props;
        this.key = key;
        String value = props == null ? null : props.getProperty(null, key);
        if (value == null || table == null) {
            return;
        }
        String[] parts = value.split(";", -1);
        for (int i = 0; i < allColumns.size(); i++) {
            setColumnVisible(i, true);
        }
        int position = 0;
        for (String item : parts[0].split(",")) {
            String[] f = item.split(":");
            int index = parseInt(f[0], -1);
            if (index < 0 || index >= allColumns.size()) {
                continue;
            }
            TableColumn c = allColumns.get(index);
            if (f.length > 1) {
                c.setPreferredWidth(parseInt(f[1], c.getPreferredWidth()));
                c.setWidth(c.getPreferredWidth());
            }
            int from = table.convertColumnIndexToView(index);
            if (from >= 0 && position < getColumnModel().getColumnCount()) {
                getColumnModel().moveColumn(from, position++);
            }
        }
        if (parts.length > 1 && parts[1].length() > 0) {
            for (String item : parts[1].split(",")) {
                setColumnVisible(parseInt(item, -1), false);
            }
        }
        if (parts.length > 2) {
            String[] f = parts[2].split(":");
            sortColumn = parseInt(f[0], -1);
            sortOrder = f.length > 1 && f[1].equals("D") ? SortOrder.DESCENDING : SortOrder.ASCENDING;
        }
    }

    /** Writes the layout to the store and key given to loadColumns. */
    public void saveColumns() {
        if (props == null || key == null) {
            return;
        }
        StringBuilder buf = new StringBuilder();
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            TableColumn c = cm.getColumn(i);
            buf.append(i == 0 ? "" : ",").append(c.getModelIndex()).append(':').append(c.getWidth());
        }
        buf.append(';');
        boolean first = true;
        for (int i = 0; i < allColumns.size(); i++) {
            if (!isColumnVisible(i)) {
                buf.append(first ? "" : ",").append(i);
                first = false;
            }
        }
        buf.append(';').append(sortColumn).append(':').append(sortOrder == SortOrder.DESCENDING ? 'D' : 'A');
        props.setProperty(null, key, buf.toString());
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Menus

    /** Refills menu with a check item per column; unchecking hides the column. */
    public void updateHeadersMenu(JMenu menu) {
        menu.removeAll();
        for (int i = 0; i < columns.length; i++) {
            final int index = i;
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(columns[i].toString(), isColumnVisible(i));
            item.setEnabled(!isTreeColumn(i));
            item.addActionListener(e -> setColumnVisible(index, item.isSelected()));
            menu.add(item);
        }
    }

    /** Refills menu with a radio item per column; choosing one sorts by it (again: the other order). */
    public void updateSortMenu(JMenu menu) {
        menu.removeAll();
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < columns.length; i++) {
            final int index = i;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(columns[i].toString(), i == sortColumn);
            item.addActionListener(e -> sortBy(index));
            group.add(item);
            menu.add(item);
        }
    }
}
