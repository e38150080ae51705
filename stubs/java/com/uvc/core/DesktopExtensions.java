// Stand-in for the host client's desktop extensions: the window that hosts dialogs and the system's file icons.
package com.uvc.core;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class DesktopExtensions {
    private final AbstractApplication app;

    DesktopExtensions(AbstractApplication app) {
        this.app = app;
    }

    /** The window holding c, or the main frame when c is in none. */
    public Component getGlassPaneParent(Component c) {
        Window w = c == null ? null : (c instanceof Window ? (Window)c : SwingUtilities.getWindowAncestor(c));
        return w != null ? w : app.getMainFrame();
    }

    /** The system's icon for f, scaled to size pixels; null if the system has none. */
    public Icon getNativeFileIcon(File f, int size) {
        if (f == null || !f.exists()) {
            return null;
        }
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(f);
        if (icon == null || icon.getIconWidth() == size || !(icon instanceof ImageIcon)) {
            return icon;
        }
        return new ImageIcon(((ImageIcon)icon).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }
}
