// Stand-in for the host client's number helpers: parsing with a fallback.
package com.uvc.utils;

public class NumberUtils {
    /** The int in s (trimmed), or def when s is null or not a number. */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
