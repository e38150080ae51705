// Stand-in for the host client's action factory: actions named from a bundle that send their command to a listener.
package com.uvc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.uvc.utils.LocaleUtils;

public class ActionFactory {
    /** An action titled with key from bundle that sends command (the same string) to listener. */
    public static Action createAction(String bundle, String key, String command, ActionListener listener) {
        return new CommandAction(LocaleUtils.getString(bundle, key), command, listener);
    }

    /** As createAction, for a link button. */
    public static Action createLinkAction(String bundle, String key, String command, ActionListener listener) {
        return createAction(bundle, key, command, listener);
    }

    /** As createAction, with tooltipKey from bundle as its tooltip. */
    public static Action createToolbarAction(String bundle, String key, String tooltipKey, String command,
            ActionListener listener) {
        Action a = createAction(bundle, key, command, listener);
        a.putValue(Action.SHORT_DESCRIPTION, LocaleUtils.getString(bundle, tooltipKey));
        return a;
    }

    private static class CommandAction extends AbstractAction {
        private final String command;
        private final ActionListener listener;

        CommandAction(String name, String command, ActionListener listener) {
            super(name);
            this.command = command;
            this.listener = listener;
            putValue(ACTION_COMMAND_KEY, command);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), command, e.getWhen(), e.getModifiers()));
        }
    }
}
