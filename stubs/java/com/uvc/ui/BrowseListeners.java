// Stand-in for the host client's browse listeners: puts the path a chooser approves into a text field.
package com.uvc.ui;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

public class BrowseListeners {
    /** On "ApproveSelection" from a JFileChooser, field gets the chosen file's absolute path. */
    public static ActionListener getTextFieldBrowseListener(JTextComponent field) {
        return e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && e.getSource() instanceof JFileChooser) {
                File f = ((JFileChooser)e.getSource()).getSelectedFile();
                if (f != null) {
                    field.setText(f.getAbsolutePath());
                }
            }
        };
    }
}
