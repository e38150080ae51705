// Stand-in for the host client's StyledText: a cell value drawn as text with a CellStyle.
package com.uvc.gui.table;

public class StyledText {
    public final String text;
    public final CellStyle style;

    public StyledText(String text, CellStyle style, String toolTip) {
        this.text = text;
        this.style = style;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
