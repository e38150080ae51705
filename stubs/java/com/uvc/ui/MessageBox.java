// Stand-in for the host client's message box: a JOptionPane message with an OK button.
package com.uvc.ui;

import java.awt.Component;

public class MessageBox {
    /** messageType as JOptionPane has it; modal waits for OK when called on the event thread. */
    public static void show(Component parent, String message, String title, int messageType, boolean modal) {
        OptionPane.showMessage(parent, message, title, messageType, modal);
    }
}
