// Stand-in for the host client's file chooser: a JFileChooser whose approve button fires "ApproveSelection" to its listeners.
package com.uvc.ui;

import java.awt.Component;

import javax.swing.JFileChooser;

public class UVCFileChooser extends JFileChooser {
    public UVCFileChooser() {
    }

    /** A new chooser; filesOnly false lets directories be chosen as well. */
    public static UVCFileChooser getInstance(Component parent, boolean filesOnly) {
        UVCFileChooser chooser = new UVCFileChooser();
        chooser.setFileSelectionMode(filesOnly ? FILES_ONLY : FILES_AND_DIRECTORIES);
        return chooser;
    }

    /** Shows the modal open dialog; the listeners hear the answer. */
    public int showUVCOpenDialog(Component parent) {
        return showOpenDialog(parent);
    }

    /** Shows the modal save dialog; the listeners hear the answer. */
    public int showUVCSaveDialog(Component parent, boolean modal) {
        return showSaveDialog(parent);
    }
}
