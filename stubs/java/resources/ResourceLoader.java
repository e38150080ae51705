// Stand-in for the host client's resource loader: locale bundles from the classpath and the host's own text lists.
package resources;

import java.util.ResourceBundle;

public class ResourceLoader {
    /** The bundle named like "Resources/LocaleInfo" (Resources/LocaleInfo.properties on the classpath). */
    public static ResourceBundle getBundle(String name) {
        return ResourceBundle.getBundle(name.replace('/', '.'));
    }

    /** The host's text list named key (only "FontSizeText" here); an empty list for an unknown key. */
    public static String[] getStringArray(String key) {
        return "FontSizeText".equals(key) ? new String[] { "Small", "Medium", "Large", "Larger", "Largest" } : new String[0];
    }
}
