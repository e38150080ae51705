// Stand-in for the host client's string helpers: splitting, plain replacing and file size text.
package com.uvc.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    /** Splits at every sep, keeping empty fields; null or "" gives an empty array. */
    public static String[] split(String s, char sep) {
        if (s == null || s.isEmpty()) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start)) {
            parts.add(s.substring(start, i));
            start = i + 1;
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Replaces every occurrence of find (taken literally). */
    public static String replace(String s, String find, String with) {
        if (s == null || find == null || find.isEmpty()) {
            return s;
        }
        return s.replace(find, with == null ? "" : with);
    }

    /** Size in bytes as text: bytes, KB, MB or GB; exact gives the byte count as well. */
    public static String formatSize(long size, boolean exact) {
        String text;
        if (size < 1024) {
            text = size + " bytes";
        } else if (size < 1024L * 1024) {
            text = String.format("%.1f KB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            text = String.format("%.1f MB", size / (1024.0 * 1024));
        } else {
            text = String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
        }
        if (exact && size >= 1024) {
            text += " (" + size + " bytes)";
        }
        return text;
    }
}
