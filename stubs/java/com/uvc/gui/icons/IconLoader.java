// Stand-in for the host client's icon loader: named icons from the classpath, else a blank 16x16 placeholder.
package com.uvc.gui.icons;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class IconLoader {
    private static final Map<String, ImageIcon> CACHE = new HashMap<>();

    /**
     * The icon named like "FileStore/Open" or "Calendar16": Icons/name.png, Icons/Basic/name.png or
     * name.png on the classpath; a blank 16x16 icon described by the name when there is none.
     */
    public static synchronized ImageIcon getIcon(String name) {
        ImageIcon icon = CACHE.get(name);
        if (icon == null) {
            URL url = find(name);
            if (url != null) {
                icon = new ImageIcon(url, name);
            } else {
                icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
            }
            CACHE.put(name, icon);
        }
        return icon;
    }

    /** As getIcon(name); the host's flag chooses its small variant, which here is the same file. */
    public static ImageIcon getIcon(String name, boolean small) {
        return getIcon(name);
    }

    private static URL find(String name) {
        ClassLoader cl = IconLoader.class.getClassLoader();
        for (String path : new String[] { "Icons/" + name + ".png", "Icons/Basic/" + name + ".png", name + ".png" }) {
            URL url = cl.getResource(path);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
