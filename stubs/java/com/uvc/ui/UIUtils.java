// Stand-in for the host client's UI helpers: colour, key, screen, popup and window placement helpers.
package com.uvc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import com.uvc.style.Borders;

public class UIUtils {
    /** Lines on the chosen edges of pane; opaque makes the pane paint its own background. */
    public static void configureScrollPane(JScrollPane pane, boolean top, boolean left, boolean bottom, boolean right,
            boolean opaque) {
        Borders.apply(pane, top, left, bottom, right, null, 255);
        pane.setOpaque(opaque);
    }

    /** Each of red, green and blue times factor; alpha kept. */
    public static Color darken(Color c, float factor) {
        return new Color(Math.max(0, Math.min(255, Math.round(c.getRed() * factor))),
                Math.max(0, Math.min(255, Math.round(c.getGreen() * factor))),
                Math.max(0, Math.min(255, Math.round(c.getBlue() * factor))), c.getAlpha());
    }

    /** Delete, or Backspace on a Mac keyboard. */
    public static boolean isDeleteKey(int keyCode) {
        return keyCode == KeyEvent.VK_DELETE
                || (keyCode == KeyEvent.VK_BACK_SPACE && System.getProperty("os.name", "").startsWith("Mac"));
    }

    /** True on a screen of more than 120 dots per inch. */
    public static boolean isHighResolution() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        return Toolkit.getDefaultToolkit().getScreenResolution() > 120;
    }

    public static void showPopup(JPopupMenu menu, Component c, Point p) {
        menu.show(c, p.x, p.y);
    }

    /** Whether the look asks for the theme background ("uvc.themeBackground"). */
    public static boolean useThemeBackground() {
        return UIManager.getBoolean("uvc.themeBackground");
    }

    /** Centres w over its owner (or the screen). */
    public static void positionWindow(Window w, boolean cascade, boolean overOwner) {
        w.setLocationRelativeTo(overOwner ? w.getOwner() : null);
    }
}
