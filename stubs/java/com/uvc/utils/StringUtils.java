// Stand-in for the host client's string helpers: splitting, plain replacing and file size text.
package com.uvc.utils;

import java.util.regex.Pattern;

public class StringUtils {
    /** Splits at every sep, keeping empty fields; null or "" gives an empty array. */
    public static String[] split(String s, char sep) {
        return s == null || s.isEmpty() ? new String[0] : s.split(Pattern.quote(String.valueOf(sep)), -1);
    }

    /** Replaces every occurrence of find (taken literally). */
    public static String replace(String s, String find, String with) {
        return s.replace(find, with);
    }

    /** Size in bytes as text: bytes, KB, MB or GB. */
    public static String formatSize(long size, boolean exact) {
        if (size < 1024) {
            return size + " bytes";
        } else if (size < 1024L * 1024) {
            return String.format("%.1f KB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format("%.1f MB", size / (1024.0 * 1024));
        }
        return String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
    }
}
