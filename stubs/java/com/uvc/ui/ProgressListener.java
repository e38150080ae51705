// Stand-in for the host client's progress listener: told which button of a callback dialog was chosen.
package com.uvc.ui;

public interface ProgressListener {
    /** button is the index of the chosen button, 0 being yes/OK; -1 when the dialog was closed. */
    void onProgress(int actionCode, int button);
}
