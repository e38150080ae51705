// Stand-in for the host client's Swing extensions: plain toggle buttons, scroll panes and directory choosers.
package com.uvc.swingext;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class SwingPluggableExtensions {
    public static AbstractButton createToggleButton(Action action) {
        return new JToggleButton(action);
    }

    public static JScrollPane createScrollPane() {
        return new JScrollPane();
    }

    /**
     * Shows a directory chooser starting at dir. On approval the listener gets an
     * "ApproveSelection" event whose source is the chooser, so getSelectedFile() is the directory.
     */
    public static void showDirectoryChooser(String dir, Component parent, String approveText, String title,
            ActionListener listener, Component dialogParent) {
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(title);
        chooser.addActionListener(listener);
        chooser.showDialog(dialogParent != null ? dialogParent : parent, approveText);
    }

    /** As showDirectoryChooser, over the dialog that owns rootPane. */
    public static void browseForDirectory(String dir, Component parent, String approveText, String title,
            ActionListener listener, JRootPane rootPane) {
        showDirectoryChooser(dir, parent, approveText, title, listener, rootPane != null ? rootPane : parent);
    }
}
