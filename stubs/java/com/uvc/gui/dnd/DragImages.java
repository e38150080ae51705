// Stand-in for the host client's DragImages: makes the translucent picture shown under the pointer during a drag.
package com.uvc.gui.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class DragImages {
    private DragImages() {
    }

    /** label (sized to its preferred size when it has none) on a background, both at alpha opacity. */
    public static BufferedImage createImage(JLabel label, Color background, float alpha) {
        if (label.getWidth() <= 0 || label.getHeight() <= 0) {
            Dimension d = label.getPreferredSize();
            label.setSize(Math.max(1, d.width), Math.max(1, d.height));
        }
        BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, label.getWidth(), label.getHeight());
        }
        boolean opaque = label.isOpaque();
        label.setOpaque(false);
        label.paint(g);
        label.setOpaque(opaque);
        g.dispose();
        return image;
    }

    public static BufferedImage createDragImage(JLabel label, Color background, float alpha) {
        return createImage(label, background, alpha);
    }
}
