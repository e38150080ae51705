// Stand-in for the host client's resource loader: locale bundles from the classpath and the host's own text lists.
package resources;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceLoader {
    /** Text lists the host itself keeps. */
    private static final Map<String, String[]> HOST_ARRAYS = new HashMap<>();

    static {
        HOST_ARRAYS.put("FontSizeText", new String[] { "Small", "Medium", "Large", "Larger", "Largest" });
    }

    /** The bundle named like "Resources/LocaleInfo" (Resources/LocaleInfo.properties on the classpath). */
    public static ResourceBundle getBundle(String name) {
        return ResourceBundle.getBundle(name.replace('/', '.'));
    }

    /** A copy of the host's text list named key; an empty list for an unknown key. */
    public static String[] getStringArray(String key) {
        String[] a = HOST_ARRAYS.get(key);
        return a == null ? new String[0] : a.clone();
    }
}
