// Stand-in for the host client's pluggable module interface: what the host calls on a loaded module.
package com.uvc.module;

import com.uvc.services.UserPreferenceDataInterface;

import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public interface PluggableModuleInterface extends PluggableModulePanelInterface {
    enum LayoutType {
        NORMAL
    }

    enum PreferencePanelType {
        NORMAL
    }

    void initialize();

    JPanel getPanel();

    ComponentListener getPanelListener();

    ModuleActionComponentInterface getModuleActionComponentsInterface();

    PluggablePanelInterface[] getPreferencePanels(PreferencePanelType type);

    PluggablePanelInterface[] getPrintingPreferencePanels();

    void saveUserProperties(UserPreferenceDataInterface.StoreType storeType);

    void reconnectNotify();

    void screenLayoutChanged(LayoutType layoutType, boolean oldFullScreen);

    void setupQuickLinks(JPanel panel, int index);
}
