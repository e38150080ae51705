// Stand-in for the host client's look helpers: whether the compact font setting is on.
package com.uvc.utils;

import javax.swing.UIManager;

public class LookUtils {
    /** True when the look-and-feel defaults ask for compact fonts ("uvc.compactFont"). */
    public static boolean useCompactFont() {
        return UIManager.getBoolean("uvc.compactFont");
    }
}
