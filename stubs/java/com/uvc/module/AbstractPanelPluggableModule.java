// Stand-in for the host client's panel module base: a JPanel the host loads as a module and refreshes.
package com.uvc.module;

import com.uvc.core.RefreshScreenInterface;

public abstract class AbstractPanelPluggableModule extends javax.swing.JPanel
        implements PluggableModuleInterface, RefreshScreenInterface {

    public abstract void refreshCache(int moduleType, int filterFlags, String[] accessTypeList);
}
