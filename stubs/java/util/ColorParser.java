// Stand-in for the host client's colour parser: "#rrggbb", "0xrrggbb" or a decimal RGB value, as Color.decode reads them.
package util;

import java.awt.Color;

public class ColorParser {
    /** The colour written in s, or null when s is null, empty or not a colour. */
    public static Color parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Color.decode(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
