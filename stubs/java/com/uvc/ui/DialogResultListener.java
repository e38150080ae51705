// Stand-in for the host client's dialog result listener: told which button closed a dialog.
package com.uvc.ui;

public interface DialogResultListener {
    /** button is the index of the chosen button, 0 being yes/OK; -1 when the dialog was closed. */
    void handleAction(int actionCode, int button);
}
