// Stand-in for the host client's UIHelper: the look-and-feel's theme colours and refusing a drop.
package com.uvc.ui;

import com.uvc.gui.DropUtils;

import java.awt.Color;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.UIManager;

public class UIHelper {
    private UIHelper() {
    }

    /** [0] panel background, [1] text, [2] selection background, [3] tree/list background. */
    public static Color[] getThemeColors() {
        return new Color[] {UIManager.getColor("Panel.background"), UIManager.getColor("Label.foreground"),
            UIManager.getColor("Tree.selectionBackground"), UIManager.getColor("Tree.background")};
    }

    public static void rejectDrop(DropTargetDropEvent e) {
        DropUtils.rejectDrop(e);
    }
}
