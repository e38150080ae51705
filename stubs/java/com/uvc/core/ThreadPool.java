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
    /** Background tasks run one at a time, in the order asked for, so a later load is never overtaken. */
    private final ExecutorService taskQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "host-tasks");
        t.setDaemon(true);
        return t;
    });

    /** Runs task.run() on the task thread, then task.runSwingUpdate() on the event thread. */
    public void invokeInBackground(BackgroundTask task) {
        taskQueue.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            SwingUtilities.invokeLater(task::runSwingUpdate);
        });
    }

    /** A task's own helper work, on another worker thread. */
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
