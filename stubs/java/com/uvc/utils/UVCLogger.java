// Stand-in for the host client's logger: writes to java.util.logging.
package com.uvc.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UVCLogger {
    public static final Level WARNING = Level.WARNING;
    private static final Logger LOG = Logger.getLogger("com.uvc");

    public static void debug(String msg) {
        LOG.fine(msg);
    }

    public static void log(Level level, String msg) {
        LOG.log(level, msg);
    }

    public static void log(Throwable t, String msg, boolean severe) {
        LOG.log(severe ? Level.SEVERE : Level.WARNING, msg, t);
    }

    public static void logException(Throwable t, String msg, boolean severe) {
        log(t, msg, severe);
    }
}
