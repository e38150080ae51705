// Stand-in for the host client's desktop extensions: the window that hosts dialogs and the system's file icons.
package com.uvc.core;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class DesktopExtensions {
    private final AbstractApplication app;

    DesktopExtensions(AbstractApplication app) {
        this.app = app;
    }

    /** The window holding c, or the main frame when c is in none. */
    public Component getGlassPaneParent(Component c) {
        Window w = SwingUtilities.getWindowAncestor(c);
        return w != null ? w : app.getMainFrame();
    }

    /** The system's icon for f at size pixels; null if f does not exist. */
    public Icon getNativeFileIcon(File f, int size) {
        return FileSystemView.getFileSystemView().getSystemIcon(f, size, size);
    }
}
