// Stand-in for the host client's ModeTableModel: a table model that reports its display mode.
package com.uvc.gui;

import javax.swing.table.AbstractTableModel;

public abstract class ModeTableModel extends AbstractTableModel {
    /** 0 shows rows as a tree (root handles), 1 as a flat list. */
    public abstract int getMode();
}
