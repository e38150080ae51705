// Stand-in for the host client's system helpers: runtime version numbers and an interruptible sleep.
package com.uvc.utils;

public class SystemUtils {
    /** The Java version times ten as the host counts it: 1.6 is 160, 17 is 170. */
    public static int getJavaVersion() {
        return Runtime.version().feature() * 10;
    }

    /** The version of the platform the client runs on, in the same scale as getJavaVersion. */
    public static int getPlatformVersion() {
        return getJavaVersion();
    }

    /** Sleeps ms milliseconds; false when interrupted. */
    public static boolean sleep(int ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
