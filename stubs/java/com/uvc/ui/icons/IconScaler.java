// Stand-in for the host client's icon scaler: an icon redrawn at the asked size (blank when there is no source).
package com.uvc.ui.icons;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class IconScaler {
    public static ImageIcon scale(ImageIcon icon, int width, int height, boolean smooth) {
        if (icon == null || icon.getImage() == null || icon.getIconWidth() <= 0) {
            return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
        }
        Image img = icon.getImage().getScaledInstance(width, height, smooth ? Image.SCALE_SMOOTH : Image.SCALE_FAST);
        return new ImageIcon(img, icon.getDescription());
    }
}
