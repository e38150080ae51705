// Stand-in for the host client's SignalLock: a latch that is set or cleared and waited on with a timeout.
package com.uvc;

public class SignalLock {
    private boolean signaled;

    public SignalLock() {
    }

    public synchronized void setSignaled(boolean signaled) {
        this.signaled = signaled;
        if (signaled) {
            notifyAll();
        }
    }

    public synchronized void signal() {
        setSignaled(true);
    }

    /** Waits until signalled or ms milliseconds pass; true when signalled. */
    public synchronized boolean waitFor(int ms) {
        long end = System.currentTimeMillis() + ms;
        while (!signaled) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return signaled;
            }
        }
        return true;
    }
}
