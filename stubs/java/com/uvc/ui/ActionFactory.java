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
        Action a = new AbstractAction(LocaleUtils.getString(bundle, key)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
        a.putValue(Action.ACTION_COMMAND_KEY, command);
        return a;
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
}
