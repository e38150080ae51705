// Stand-in for the host client's module action interface: the menus and toolbar items a module hands the host.
package com.uvc.module;

import java.util.List;

import javax.swing.JMenu;

public interface ModuleActionComponentInterface {
    enum LoadingPhase {
        PHASE1
    }

    /** Where the host puts a component: DEFAULT is a module's own menu being opened. */
    enum ParentType {
        DEFAULT, MENUBAR, VIEW, MAIN_TOOLBAR
    }

    /** A list of com.uvc.data.ModuleActionComponentData. */
    List setupMainMenuItems(LoadingPhase phase);

    /** A list of com.uvc.data.ModuleActionComponentData. */
    List setupToolbarItems(LoadingPhase phase);

    void updateUIMainMenu(JMenu menu, ParentType parentType);
}
