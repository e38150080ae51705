// Stand-in for the host client's module menu: a JMenu that lets its module update it before it shows.
package com.uvc.ui;

import javax.swing.JMenu;

import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.utils.LocaleUtils;

public class ModuleMenu extends JMenu {
    private ModuleActionComponentInterface menuListener;

    /** Titled with key from bundle. */
    public ModuleMenu(String bundle, String key, String command, boolean topLevel) {
        super(LocaleUtils.getString(bundle, key));
    }

    @Override
    protected void fireMenuSelected() {
        if (menuListener != null) {
            menuListener.updateUIMainMenu(this, ModuleActionComponentInterface.ParentType.DEFAULT);
        }
        super.fireMenuSelected();
    }

    /** The module told (updateUIMainMenu with ParentType.DEFAULT) each time this menu is about to show. */
    public void setMenuListener(ModuleActionComponentInterface listener) {
        this.menuListener = listener;
    }
}
