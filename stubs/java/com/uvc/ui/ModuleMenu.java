// Stand-in for the host client's module menu: a JMenu that lets its module update it before it shows.
package com.uvc.ui;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.utils.LocaleUtils;

public class ModuleMenu extends JMenu {
    private ModuleActionComponentInterface menuListener;

    /** Titled with key from bundle; command may be null; topLevel marks a menu of the menu bar. */
    public ModuleMenu(String bundle, String key, String command, boolean topLevel) {
        super(LocaleUtils.getString(bundle, key));
        if (command != null) {
            setActionCommand(command);
        }
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                if (menuListener != null) {
                    menuListener.updateUIMainMenu(ModuleMenu.this, ModuleActionComponentInterface.ParentType.DEFAULT);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** The module told (updateUIMainMenu with ParentType.DEFAULT) each time this menu is about to show. */
    public void setMenuListener(ModuleActionComponentInterface listener) {
        this.menuListener = listener;
    }

}
