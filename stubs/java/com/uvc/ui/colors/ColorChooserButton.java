// Stand-in for the host client's colour chooser button: shows a colour and lets the user pick another with JColorChooser.
package com.uvc.ui.colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorChooserButton extends JButton {
    private Color color = Color.white;

    public ColorChooserButton() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, 24, 12);
                g.setColor(Color.darkGray);
                g.drawRect(x, y, 23, 11);
            }

            @Override
            public int getIconWidth() {
                return 24;
            }

            @Override
            public int getIconHeight() {
                return 12;
            }
        });
        addActionListener(e -> {
            Color picked = JColorChooser.showDialog(this, getToolTipText(), color);
            if (picked != null) {
                setColor(picked, null);
            }
        });
    }

    /** The colour shown (white for null); defaultColor, the one the host offers to go back to, is not kept here. */
    public void setColor(Color color, Color defaultColor) {
        this.color = color != null ? color : Color.white;
        repaint();
    }

    /** The colour as Color.getRGB gives it. */
    public int getRGB() {
        return color.getRGB();
    }

    public void setRGB(int rgb) {
        setColor(new Color(rgb), null);
    }
}
