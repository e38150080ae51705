// Stand-in for the host client's background task: work run off the event thread, then a Swing update on it.
package com.uvc.ui;

public interface BackgroundTask {
    /** Runs on a worker thread of the host's thread pool. */
    void run();

    /** Runs on the event dispatch thread after run() has returned. */
    void runSwingUpdate();
}
