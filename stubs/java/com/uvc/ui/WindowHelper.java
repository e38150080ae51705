// Stand-in for the host client's window helper: sizes and places a dialog and lets Escape close it.
package com.uvc.ui;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class WindowHelper {
    /** Packs dialog, puts it over its owner and makes Escape close it as the window's close box does. */
    public static void setupDialog(JDialog dialog, boolean center, boolean escapeCloses) {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        JComponent root = dialog.getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeDialog");
        root.getActionMap().put("closeDialog", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
    }
}
