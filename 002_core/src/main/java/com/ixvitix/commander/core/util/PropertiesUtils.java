/*
 * Reads typed values from java.util.Properties, each with a default supplied by the caller. It
 * also stores a Dimension as two keys, name.width and name.height, and reads it back. The lax
 * readers never throw on bad text: an unparsable value is logged at warn level and the default is
 * returned, while an absent key returns the default without logging.
 */
package com.ixvitix.commander.core.util;

import java.awt.Dimension;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PropertiesUtils {

    private static final Logger log = LoggerFactory.getLogger(PropertiesUtils.class);

    private PropertiesUtils() {
    }

    public static Boolean getBoolean(Properties p, String name, Boolean defaultValue) {
        String stringValue = p.getProperty(name);
        // Boolean.valueOf treats only "true", in any case, as true. Any other text that is
        // present, such as "yes", gives false, not the default.
        if (stringValue != null)
            return Boolean.valueOf(stringValue);
        return defaultValue;
    }


    public static Integer getLaxInteger(Properties p, String name, Integer defaultValue) {
        String stringValue = p.getProperty(name);
        if (stringValue != null)
            try {
                return Integer.valueOf(stringValue);
            }
            catch (NumberFormatException ex) {
                log.warn("Failed to parse integer [{}], returning default", stringValue);
                return defaultValue;
            }
        return defaultValue;
    }


    public static Double getLaxDouble(Properties p, String name, Double defaultValue) {
        String stringValue = p.getProperty(name);
        if (stringValue != null)
            try {
                // parseDouble trims surrounding whitespace but Integer.valueOf does not. So " 3 "
                // gives 3.0 from getLaxDouble but the default from getLaxInteger.
                return Double.parseDouble(stringValue);
            }
            catch (NumberFormatException ex) {
                log.warn("Failed to parse double [{}], returning default", stringValue);
                return defaultValue;
            }
        return defaultValue;
    }


    public static void putWhDimension(Properties p, String name, Dimension dimension) {
        // For example, name "window" with an 800x600 dimension writes window.width=800 and
        // window.height=600, the keys that getLaxWhDimension reads back.
        p.setProperty(name + ".width", Integer.toString(dimension.width));
        p.setProperty(name + ".height", Integer.toString(dimension.height));
    }

    public static Dimension getLaxWhDimension(Properties p, String name, Dimension defaultDimension) {
        String stringWidth = p.getProperty(name + ".width");
        String stringHeight = p.getProperty(name + ".height");
        // When both keys are missing the setting was never stored, so the default is returned
        // without a warning. When only one key is present, the pair is treated as broken and
        // logged.
        if (stringWidth == null && stringHeight == null)
            return defaultDimension;
        if (stringWidth == null || stringHeight == null) {
            log.warn("One of width/height components is missing, returning default");
            return defaultDimension;
        }
        int width, height;
        try {
            width = Integer.parseInt(stringWidth);
        }
        catch (NumberFormatException ex) {
            log.warn("Failed to parse width [{}], returning default", stringWidth);
            return defaultDimension;
        }
        try {
            height = Integer.parseInt(stringHeight);
        }
        catch (NumberFormatException ex) {
            log.warn("Failed to parse height [{}], returning default", stringHeight);
            return defaultDimension;
        }
        // There is no range check, so negative values are returned exactly as stored.
        return new Dimension(width, height);
    }

}
