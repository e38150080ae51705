// Stand-in for the host client's module panel interface: the title and icon a module shows in each place.
package com.uvc.module;

import javax.swing.ImageIcon;

public interface PluggableModulePanelInterface {
    enum TitleAndIconType {
        TABVIEW, MEDIUM, SPCIALVIEW, DUALVIEW, MINIVIEW, LARGE
    }

    ImageIcon getModuleIcon(TitleAndIconType type);

    String getTitle(TitleAndIconType type);
}
