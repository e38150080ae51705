// Stand-in for the host client's thread pool: runs tasks on worker threads and their Swing part on the event thread.
package com.uvc.core;

import com.uvc.ui.BackgroundTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

public class ThreadPool {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-worker");
        t.setDaemon(true);
        return t;
    });

    /** Runs task.run() on a worker thread, then task.runSwingUpdate() on the event thread. */
    public void invokeInBackground(BackgroundTask task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            SwingUtilities.invokeLater(task::runSwingUpdate);
        });
    }

    public void invokeInBackground(Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
