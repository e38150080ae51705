// Stand-in for the host client's colour parser: "#rrggbb", "0xrrggbb", a decimal RGB value or bare hex.
package util;

import java.awt.Color;

public class ColorParser {
    /** The colour written in s, or null when s is null, empty or not a colour. */
    public static Color parse(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim();
        try {
            if (t.startsWith("#")) {
                return new Color(Integer.parseInt(t.substring(1), 16));
            }
            if (t.startsWith("0x") || t.startsWith("0X")) {
                return new Color(Integer.parseInt(t.substring(2), 16));
            }
            try {
                return new Color(Integer.parseInt(t));
            } catch (NumberFormatException notDecimal) {
                return new Color(Integer.parseInt(t, 16));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
