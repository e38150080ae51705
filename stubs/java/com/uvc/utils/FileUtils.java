// Stand-in for the host client's file helpers: copying, naming targets and following shortcut files.
package com.uvc.utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class FileUtils {
    /** Copies src over dest (keeping src's modified time); false when the copy fails. */
    public static boolean copyFile(File src, File dest) {
        try {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
            return true;
        } catch (IOException | RuntimeException e) {
            UVCLogger.logException(e, "Copy of " + src + " to " + dest + " failed", false);
            return false;
        }
    }

    /** The file name in dir; mkdirs creates dir when it is missing. */
    public static File resolveFile(String dir, String name, boolean mkdirs) {
        File d = new File(dir == null ? "." : dir);
        if (mkdirs) {
            d.mkdirs();
        }
        return new File(d, name);
    }

    /** A file in dir named name, or "base (n).ext" with the first n that does not exist yet. */
    public static File getUniqueFile(String dir, String name, boolean mkdirs) {
        File f = resolveFile(dir, name, mkdirs);
        if (!f.exists()) {
            return f;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; ; n++) {
            f = new File(f.getParentFile(), base + " (" + n + ")" + ext);
            if (!f.exists()) {
                return f;
            }
        }
    }

    public static boolean isWritable(File f) {
        return f.canWrite();
    }

    /** A .lnk or .url file is a shortcut. */
    public static boolean isShortcut(File f) {
        if (f == null) {
            return false;
        }
        String name = f.getName().toLowerCase();
        return name.endsWith(".lnk") || name.endsWith(".url");
    }

    /**
     * The existing file a shortcut points at, read from its text: a "URL=" line, a file: URI or a
     * plain path line. Null when no line names an existing file.
     */
    public static File resolveShortcut(File shortcut) {
        List<String> lines;
        try {
            lines = Files.readAllLines(shortcut.toPath(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return null;
        }
        for (String line : lines) {
            String s = line.trim();
            if (s.regionMatches(true, 0, "URL=", 0, 4)) {
                s = s.substring(4).trim();
            }
            if (s.isEmpty() || s.startsWith("[")) {
                continue;
            }
            File target;
            try {
                target = s.regionMatches(true, 0, "file:", 0, 5) ? new File(URI.create(s.replace(" ", "%20"))) : new File(s);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (target.isFile()) {
                return target;
            }
        }
        return null;
    }
}
