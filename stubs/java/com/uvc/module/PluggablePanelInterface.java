// Stand-in for the host client's preference panel interface: what the preference dialog asks of a panel.
package com.uvc.module;

import javax.swing.ImageIcon;

public interface PluggablePanelInterface {
    enum IconType {
        LARGE
    }

    String getTitle();

    ImageIcon getIcon(IconType type);

    /** Applies the panel's values; false keeps the dialog open. */
    boolean doOk(boolean isApplying);
}
