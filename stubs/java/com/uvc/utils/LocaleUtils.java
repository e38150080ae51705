// Stand-in for the host client's locale text lookup: a key in a named bundle, or the key itself.
package com.uvc.utils;

import java.util.MissingResourceException;

import resources.ResourceLoader;

public class LocaleUtils {
    /** The host's own bundle, used by getText. */
    static final String MAIN_BUNDLE = "Resources/MainPackage/LocaleInfo";

    /** The text for key in the bundle named like "Resources/LocaleInfo"; the key when there is none. */
    public static String getString(String bundleName, String key) {
        try {
            return ResourceLoader.getBundle(bundleName).getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            // The host's own bundle is not shipped with the stand-in: its keys are shown spaced.
            return MAIN_BUNDLE.equals(bundleName) ? key.replace('_', ' ') : key;
        }
    }

    /** The text for key in the host's own bundle. */
    public static String getText(String key) {
        return getString(MAIN_BUNDLE, key);
    }
}
