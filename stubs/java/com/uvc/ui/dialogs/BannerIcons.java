// Stand-in for the host client's banner icons: the picture at the head of a banner dialog.
package com.uvc.ui.dialogs;

import javax.swing.Icon;

import com.uvc.gui.icons.IconLoader;

public enum BannerIcons {
    STANDARD("Banner/Standard");

    private final String iconName;

    BannerIcons(String iconName) {
        this.iconName = iconName;
    }

    public Icon getIcon() {
        return IconLoader.getIcon(iconName);
    }
}
