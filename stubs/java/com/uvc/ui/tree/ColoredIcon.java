// Stand-in for the host client's ColoredIcon: an icon drawn over a coloured rounded patch (no patch when the colour is null).
package com.uvc.ui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColoredIcon implements Icon {
    private final Color color;
    private final Icon icon;

    public ColoredIcon(Color color, Icon icon) {
        this.color = color;
        this.icon = icon;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (color != null) {
            g.setColor(color);
            g.fillRoundRect(x, y, getIconWidth(), getIconHeight(), 4, 4);
        }
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    public int getIconWidth() {
        return icon == null ? 16 : icon.getIconWidth();
    }

    public int getIconHeight() {
        return icon == null ? 16 : icon.getIconHeight();
    }
}
