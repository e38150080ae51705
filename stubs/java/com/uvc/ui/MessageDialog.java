// Stand-in for the host client's message dialog: JOptionPane messages and callback questions.
package com.uvc.ui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class MessageDialog extends JOptionPane {
    /** A modal message with an OK button (messageType as JOptionPane has it). */
    public static void show(Component parent, String message, String title, int messageType) {
        OptionPane.showMessage(parent, message, title, messageType, true);
    }

    /**
     * A question dialog; the chosen button (0 = yes/OK, -1 = closed) goes to
     * listener.onProgress(actionCode, button) on the event thread.
     */
    public static void showCallbackDialog(Frame parent, String message, String title, int optionType, int messageType,
            int actionCode, ProgressListener listener, boolean modal) {
        OptionPane.show(parent, message, title, optionType, messageType, modal,
                button -> {
                    if (listener != null) {
                        listener.onProgress(actionCode, button);
                    }
                });
    }
}
