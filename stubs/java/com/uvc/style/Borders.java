// Stand-in for the host client's border styling: lines on chosen edges of a scroll pane.
package com.uvc.style;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

import com.uvc.border.EdgeBorder;

public class Borders {
    /** Lines on the chosen edges in color (the look's shadow colour when null) at the given alpha. */
    public static void apply(JScrollPane pane, boolean top, boolean left, boolean bottom, boolean right, Color color, int alpha) {
        Color c = color != null ? color : UIManager.getColor("controlShadow");
        if (c == null) {
            c = Color.gray;
        }
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        pane.setBorder(new EdgeBorder(top, left, bottom, right, c));
    }
}
