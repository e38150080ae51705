// Stand-in for the host client's file chooser factory: a UVCFileChooser that may start in a given directory.
package com.uvc.ui;

import java.awt.Component;
import java.io.File;

public class FileChooser extends UVCFileChooser {
    public FileChooser() {
    }

    /** A new chooser; filesOnly false lets directories be chosen as well. */
    public static FileChooser getInstance(Component parent, boolean filesOnly) {
        return getInstance(parent, filesOnly, null);
    }

    /** As getInstance(parent, filesOnly), starting in dir when it is given. */
    public static FileChooser getInstance(Component parent, boolean filesOnly, String dir) {
        FileChooser chooser = new FileChooser();
        chooser.setFileSelectionMode(filesOnly ? FILES_ONLY : FILES_AND_DIRECTORIES);
        if (dir != null) {
            chooser.setCurrentDirectory(new File(dir));
        }
        return chooser;
    }
}
