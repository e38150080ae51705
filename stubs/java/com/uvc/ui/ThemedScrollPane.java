// Stand-in for the host client's themed scroll pane: a JScrollPane with a themed viewport.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ThemedScrollPane extends JScrollPane implements ThemeSupport {
    public ThemedScrollPane() {
    }

    @Override
    protected JViewport createViewport() {
        return new ThemedViewport();
    }

    /** opaque paints a background; themed takes the theme's colour instead of the panel's. */
    public void setBackgroundStyle(boolean opaque, boolean themed) {
        ((ThemedViewport)getViewport()).setBackgroundStyle(opaque, themed);
    }

    /** Paints color (when themed and given) behind the view. */
    @Override
    public void applyBackground(boolean themed, Color color) {
        getViewport().setOpaque(true);
        if (color != null) {
            getViewport().setBackground(color);
        }
        repaint();
    }
}
