// Stand-in for the host client's PreferenceProperties: a sectioned key/value store kept in a properties file.
package com.uvc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PreferenceProperties {
    private final Properties props = new Properties();

    public PreferenceProperties() {
    }

    public synchronized void load(File f) {
        props.clear();
        if (f == null || !f.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(f)) {
            props.load(in);
        } catch (IOException e) {
            UVCLogger.logException(e, "Cannot read " + f, false);
        }
    }

    public synchronized void save(File f) {
        File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            props.store(out, null);
        } catch (IOException e) {
            UVCLogger.logException(e, "Cannot write " + f, false);
        }
    }

    private static String key(String section, String key) {
        return section == null ? key : section + "." + key;
    }

    public synchronized String getValue(String section, String key) {
        return props.getProperty(key(section, key));
    }

    public synchronized String getValue(String section, String key, String def) {
        return props.getProperty(key(section, key), def);
    }

    public int getIntValue(String section, String key, int def) {
        return NumberUtils.parseInt(getValue(section, key), def);
    }

    public synchronized void setValue(String section, String key, String value) {
        if (value == null) {
            props.remove(key(section, key));
        } else {
            props.setProperty(key(section, key), value);
        }
    }

    public void setIntValue(String section, String key, int value) {
        setValue(section, key, Integer.toString(value));
    }

    public String getProperty(String section, String key) {
        return getValue(section, key);
    }

    public String getProperty(String section, String key, String def) {
        return getValue(section, key, def);
    }

    public void setProperty(String section, String key, String value) {
        setValue(section, key, value);
    }
}
