// Stand-in for the host client's message dialog helpers: a JOptionPane message with an OK button.
package com.uvc.ui;

import java.awt.Component;

public class MessageDialogs {
    public static void showMessage(Component parent, String message, String title, int messageType, boolean modal) {
        OptionPane.showMessage(parent, message, title, messageType, modal);
    }
}
