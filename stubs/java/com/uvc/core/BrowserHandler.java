// Stand-in for the host client's browser/mail handler: shows the mail it was asked to send instead of sending it.
package com.uvc.core;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BrowserHandler {
    /** The attachments of the last sendMail call, or null before the first. */
    public MailRequest lastMail;

    public static class MailRequest {
        public final List attachments;

        MailRequest(List attachments) {
            this.attachments = attachments;
        }
    }

    private final AbstractApplication app;

    BrowserHandler(AbstractApplication app) {
        this.app = app;
    }

    /** Records the mail and shows what it holds: recipients, subject and the attached files. */
    public void sendMail(Component parent, List recipients, String subject, String body, List attachments,
            boolean showEditor, boolean sendNow) {
        lastMail = new MailRequest(attachments);
        StringBuilder text = new StringBuilder("Mail (not sent by the stand-in host)\n");
        text.append("To: ").append(recipients).append('\n');
        text.append("Subject: ").append(subject).append('\n');
        text.append("Files:\n");
        for (Object a : attachments) {
            text.append("  ").append(((shared.files.SharedFile)a).getLocalPath()).append('\n');
        }
        System.out.println(text);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> {
                JDialog d = new JOptionPane(text.toString(), JOptionPane.INFORMATION_MESSAGE)
                        .createDialog(parent != null ? parent : app.getMainFrame(), "Send mail");
                d.setModal(false);
                d.setVisible(true);
            });
        }
    }
}
