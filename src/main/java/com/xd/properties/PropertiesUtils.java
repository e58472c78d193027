package com.xd.properties;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a .properties file from the app's assets.
 */
public final class PropertiesUtils {

    private PropertiesUtils() {}

    /**
     * @return the properties, or null when the asset is missing or unreadable
     */
    public static Properties loadProperties(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (Exception e) {
            // Any failure, a missing file included, gives null instead of an exception.
            return null;
        }
    }
}
