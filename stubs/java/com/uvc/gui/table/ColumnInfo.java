// Stand-in for the host client's ColumnInfo: a table column's localized title, width, visibility and editor.
package com.uvc.gui.table;

import com.uvc.utils.LocaleUtils;

import javax.swing.table.TableCellEditor;

public class ColumnInfo {
    public final String bundle;
    public final String key;
    public int width;
    public boolean visible;
    public TableCellEditor cellEditor;

    public ColumnInfo(String bundle, String key, int width, int alignment, boolean visible) {
        this.bundle = bundle;
        this.key = key;
        this.width = width;
        this.visible = visible;
    }

    /** The header text: key looked up in bundle. */
    @Override
    public String toString() {
        return LocaleUtils.getString(bundle, key);
    }
}
