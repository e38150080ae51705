// Stand-in for the host client's option pane: JOptionPane dialogs whose chosen button goes to a callback.
package com.uvc.ui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.function.IntConsumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OptionPane extends JOptionPane {
    /**
     * A question dialog (optionType and messageType as JOptionPane has them); the chosen button
     * (0 = yes/OK, -1 = closed) goes to listener.handleAction(actionCode, button) on the event thread.
     */
    public static void showDialog(Component parent, Object message, String title, int optionType, int messageType,
            int actionCode, DialogResultListener listener, boolean modal) {
        show(parent, message, title, optionType, messageType, modal,
                button -> {
                    if (listener != null) {
                        listener.handleAction(actionCode, button);
                    }
                });
    }

    /** A message with an OK button. */
    public static void showMessage(Component parent, String message, String title, int messageType, boolean modal) {
        show(parent, message, title, DEFAULT_OPTION, messageType, modal, null);
    }

    /**
     * Shows a plain JOptionPane dialog on the event thread (later, when called from another thread)
     * and passes the chosen button index to onClose: after the dialog closes when modal, on hiding
     * otherwise.
     */
    static void show(Component parent, Object message, String title, int optionType, int messageType, boolean modal,
            IntConsumer onClose) {
        Runnable r = () -> {
            JOptionPane pane = new JOptionPane(message, messageType, optionType);
            JDialog dialog = pane.createDialog(parent, title);
            if (modal) {
                dialog.setVisible(true);
                dialog.dispose();
                if (onClose != null) {
                    onClose.accept(chosenButton(pane));
                }
            } else {
                dialog.setModal(false);
                dialog.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentHidden(ComponentEvent e) {
                        dialog.removeComponentListener(this);
                        dialog.dispose();
                        if (onClose != null) {
                            onClose.accept(chosenButton(pane));
                        }
                    }
                });
                dialog.setVisible(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private static int chosenButton(JOptionPane pane) {
        Object value = pane.getValue();
        return value instanceof Integer ? (Integer)value : CLOSED_OPTION;
    }
}
