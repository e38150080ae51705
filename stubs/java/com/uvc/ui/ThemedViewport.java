// Stand-in for the host client's themed viewport: a JViewport painted with the panel or the theme background.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.JViewport;
import javax.swing.UIManager;

public class ThemedViewport extends JViewport {
    public ThemedViewport() {
    }

    /** opaque paints a background; themed takes the theme's colour instead of the panel's. */
    public void setBackgroundStyle(boolean opaque, boolean themed) {
        setOpaque(opaque);
        Color c = themed ? UIManager.getColor("Tree.background") : UIManager.getColor("Panel.background");
        if (c != null) {
            setBackground(c);
        }
        repaint();
    }
}
