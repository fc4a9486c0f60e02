/*
 * Keeps the four user interface fonts in this module's NbPreferences node as strings of the form
 * name///style///size, and turns them back into FontUIResource objects when read. Each setter
 * serializes the font and passes it to the inherited string setter, which compares it against the
 * stored or serialized default text and fires a property change only on a real change. Each getter
 * reads the raw string with a null default, so an absent, empty or malformed value falls back to
 * the matching default font. The element scale is derived from the default font's size.
 */
package com.ixvitix.commander.common.configuration;

import java.awt.Font;
import java.util.prefs.Preferences;

import javax.swing.plaf.FontUIResource;

import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Configuration of IXVITIX Commander user interface fonts using Netbeans
 * NbPreferences for persistence.
 *
 */
@ServiceProvider(service = FontConfiguration.class)
public class NbPreferencesFontConfiguration extends AbstractPreferencesConfiguration implements FontConfiguration {

    private static final Logger log = LoggerFactory.getLogger(NbPreferencesFontConfiguration.class);

    /**
     * fontToString uses SERIALIZATION_COMPONENT_SEPARATOR, declared below, but as a compile-time
     * constant it is already set when these initializers run; these strings serve as the old value
     * when nothing is stored, so setting a default font then fires no event.
     */
    private static final String LARGE_FONT_AS_STRING = fontToString(FontConfiguration.DEFAULT_LARGE_FONT);
    private static final String DEFAULT_FONT_AS_STRING = fontToString(FontConfiguration.DEFAULT_FONT);
    private static final String MONOSPACE_FONT_AS_STRING = fontToString(FontConfiguration.DEFAULT_MONOSPACE_FONT);
    private static final String LARGE_MONOSPACE_FONT_AS_STRING = fontToString(FontConfiguration.DEFAULT_LARGE_MONOSPACE_FONT);
    private static final String SERIALIZATION_COMPONENT_SEPARATOR = "///";
    private static final int NUMBER_OF_FONT_SERIALIZATION_SPLIT_RESULTS = 3;

    /**
     * Strict parser: throws IllegalArgumentException for null, a wrong component count or a
     * non-numeric style or size.
     */
    private static FontUIResource getFontFromString(String fontString) {
        if (fontString == null) {
            throw new IllegalArgumentException("Null font string");
        }
        // String.split drops trailing empty parts, so "Dialog///0///" yields two components and is
        // rejected, while "Dialog///0///12" yields Dialog, 0 and 12.
        final String[] split = fontString.split(SERIALIZATION_COMPONENT_SEPARATOR);
        if (split.length != NUMBER_OF_FONT_SERIALIZATION_SPLIT_RESULTS) {
            throw new IllegalArgumentException("Invalid font string " + fontString);
        }
        try {
            final String name = split[0];
            final int style = Integer.parseInt(split[1]);
            final int size = Integer.parseInt(split[2]);
            return new FontUIResource(name, style, size);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid number in font string " + fontString + ". Error: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Lenient counterpart used by the getters: null or empty returns the default silently, and
     * other parse failures are logged and also return the default, so reads never throw on bad
     * stored text.
     */
    private static FontUIResource getFontFromStringOrDefault(String fontString, FontUIResource defaultValue) {
        if (fontString == null || fontString.length() == 0) {
            return defaultValue;
        }
        final String[] split = fontString.split(SERIALIZATION_COMPONENT_SEPARATOR);
        if (split.length != NUMBER_OF_FONT_SERIALIZATION_SPLIT_RESULTS) {
            log.error("Implemetation bug? Splitting font string ["
                    + fontString + "] returned unexpected number of items. Expected "
                    + NUMBER_OF_FONT_SERIALIZATION_SPLIT_RESULTS + " got " + split.length + " components.");
            return defaultValue;
        }
        try {
            final String name = split[0];
            final int style = Integer.parseInt(split[1]);
            final int size = Integer.parseInt(split[2]);
            return new FontUIResource(name, style, size);
        } catch (NumberFormatException ex) {
            log.error("Implemetation bug? Font string parsing error: " + ex.toString());
            return defaultValue;
        }
    }

    /**
     * Example: DEFAULT_LARGE_FONT becomes "Dialog///0///12", since Font.PLAIN is 0; a name
     * containing /// would split into more than three parts and read back as the default.
     */
    private static String fontToString(Font font) {
        StringBuilder sb = new StringBuilder();
        sb.append(font.getName());
        sb.append(SERIALIZATION_COMPONENT_SEPARATOR);
        sb.append(font.getStyle());
        sb.append(SERIALIZATION_COMPONENT_SEPARATOR);
        sb.append(font.getSize());
        return sb.toString();
    }

    @Override
    protected Preferences getPreferencesNode() {
        // All four font properties share the node for the module of the FontConfiguration
        // interface.
        return NbPreferences.forModule(FontConfiguration.class);
    }

    @Override
    public void resetRemembered() {
        // Does nothing in this implementation 
    }

    @Override
    public void restoreDefaults() {
        // Every font, including the large monospace font, is reset to its default here.
        setLargeFont(DEFAULT_LARGE_FONT);
        setDefaultFont(DEFAULT_FONT);
        setMonospaceFont(DEFAULT_MONOSPACE_FONT);
        setLargeMonospaceFont(DEFAULT_LARGE_MONOSPACE_FONT);
        resetRemembered();
    }

    @Override
    public FontUIResource getDefaultFont() {
        // Passing null as the preference default lets the parser tell a missing key from a stored
        // value and substitute the typed default.
        return getFontFromStringOrDefault(getStringValue(PROPERTY_DEFAULT_FONT, null), DEFAULT_FONT);
    }

    @Override
    public void setDefaultFont(FontUIResource font) {
        // fontToString dereferences the font, so a null argument throws NullPointerException
        // before anything is stored.
        setStringValue(PROPERTY_DEFAULT_FONT, DEFAULT_FONT_AS_STRING, fontToString(font));
    }

    @Override
    public FontUIResource getLargeFont() {
        return getFontFromStringOrDefault(getStringValue(PROPERTY_LARGE_FONT, null), DEFAULT_LARGE_FONT);
    }

    @Override
    public void setLargeFont(FontUIResource font) {
        setStringValue(PROPERTY_LARGE_FONT, LARGE_FONT_AS_STRING, fontToString(font));
    }

    @Override
    public FontUIResource getMonospaceFont() {
        return getFontFromStringOrDefault(getStringValue(PROPERTY_MONOSPACE_FONT, null), DEFAULT_MONOSPACE_FONT);
    }

    @Override
    public void setMonospaceFont(FontUIResource font) {
        setStringValue(PROPERTY_MONOSPACE_FONT, MONOSPACE_FONT_AS_STRING, fontToString(font));
    }

    @Override
    public FontUIResource getLargeMonospaceFont() {
        return getFontFromStringOrDefault(getStringValue(PROPERTY_LARGE_MONOSPACE_FONT, null), DEFAULT_LARGE_MONOSPACE_FONT);
    }

    @Override
    public void setLargeMonospaceFont(FontUIResource font) {
        setStringValue(PROPERTY_LARGE_MONOSPACE_FONT, LARGE_MONOSPACE_FONT_AS_STRING, fontToString(font));
    }

    @Override
    public double getUIElementScale() {
        // The casts keep the division in floating point: a 15-point default font gives 15/10 = 1.5
        // rather than 1, and a 10-point font gives 1.0.
        return ((double)getDefaultFont().getSize())/(double)DEFAULT_FONT_SIZE;
    }
    

}
