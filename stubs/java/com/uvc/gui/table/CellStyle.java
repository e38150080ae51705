// Stand-in for the host client's CellStyle: the icon a table cell is drawn with (its colours are not kept).
package com.uvc.gui.table;

import java.awt.Color;

import javax.swing.Icon;

public class CellStyle {
    public Icon icon;

    public CellStyle(Color foreground, Color background) {
    }
}
