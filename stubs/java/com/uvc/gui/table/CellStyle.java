// Stand-in for the host client's CellStyle: colours and an icon a table cell is drawn with.
package com.uvc.gui.table;

import java.awt.Color;

import javax.swing.Icon;

public class CellStyle {
    public Color foreground;
    public Color background;
    public Icon icon;

    public CellStyle(Color foreground, Color background) {
        this.foreground = foreground;
        this.background = background;
    }
}
