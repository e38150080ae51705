// Stand-in for the host client's icon scaler: an icon redrawn at the asked size.
package com.uvc.ui.icons;

import java.awt.Image;

import javax.swing.ImageIcon;

public class IconScaler {
    public static ImageIcon scale(ImageIcon icon, int width, int height, boolean smooth) {
        Image img = icon.getImage().getScaledInstance(width, height, smooth ? Image.SCALE_SMOOTH : Image.SCALE_FAST);
        return new ImageIcon(img, icon.getDescription());
    }
}
