// Stand-in for the host client's item handler of another module: shows and remembers the item it was asked to open.
package com.uvc.core;

import com.uvc.data.ModuleItemData;
import com.uvc.module.ModuleItemHandlerInterface;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OtherModuleItemHandler implements ModuleItemHandlerInterface {
    /** The item type this handler was made for. */
    public final int itemType;
    private final AbstractApplication app;

    OtherModuleItemHandler(AbstractApplication app, int itemType) {
        this.app = app;
        this.itemType = itemType;
    }

    public boolean openItem(ModuleItemData item, boolean readOnly, Object extra) {
        app.lastOpenedItem = item;
        app.lastOpenedItemType = itemType;
        String text = "Open item of type " + itemType + " (not available in the stand-in host): " + item;
        System.out.println(text);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> {
                JDialog d = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE)
                        .createDialog(app.getMainFrame(), "Open item");
                d.setModal(false);
                d.setVisible(true);
            });
        }
        return true;
    }
}
