// Stand-in for the host client's error dialog: logs the detail and shows the message in a JOptionPane dialog.
package com.uvc.ui;

import java.awt.Component;

import com.uvc.utils.UVCLogger;

public class ErrorDialog {
    /** Shows at once, modal (on the event thread; later when built on another thread). */
    public ErrorDialog(Component parent, String message, String detail, String title, int messageType) {
        UVCLogger.log(UVCLogger.WARNING, message + (detail != null ? " (" + detail + ")" : ""));
        OptionPane.showMessage(parent, message, title, messageType, true);
    }
}
