// Stand-in for the host client's TreeTableCellEditor: a text editor for the tree column, placed after the row's indent and icon.
package com.uvc.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TreeTableCellEditor extends DefaultCellEditor {
    private final TreeTableCellRenderer renderer;

    /** Starts on three clicks (two open the row) or on a key. */
    public TreeTableCellEditor(TreeTableCellRenderer renderer) {
        super(new JTextField());
        this.renderer = renderer;
        setClickCountToStart(3);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setBorder(BorderFactory.createEmptyBorder(0, renderer.getTextOffset(row), 0, 0));
        return field;
    }
}
