package com.ixvitix.commander.common.configuration;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 * Configuration of IXVITIX Commander user interface fonts
 *
 */
public interface FontConfiguration extends ConfigurationObject {
    static final String PROPERTY_LARGE_FONT = "LARGE_FONT";
    static final String PROPERTY_DEFAULT_FONT = "DEFAULT_FONT";
    static final String PROPERTY_MONOSPACE_FONT = "MONOSPACE_FONT";
    public static final String PROPERTY_LARGE_MONOSPACE_FONT = "LARGE_MONOSPACE_FONT";
    /**
     * Size that getUIElementScale treats as scale 1.0.
     */
    public static final int DEFAULT_FONT_SIZE = 10;
    public static final FontUIResource DEFAULT_FONT = new FontUIResource("Dialog", Font.PLAIN, DEFAULT_FONT_SIZE);
    /**
     * Derived sizes: large 12, monospace 12, large monospace 24 with the default size of 10.
     */
    public static final FontUIResource DEFAULT_LARGE_FONT = new FontUIResource("Dialog", Font.PLAIN, DEFAULT_FONT_SIZE + 2);
    public static final FontUIResource DEFAULT_MONOSPACE_FONT = new FontUIResource("Monospaced", Font.PLAIN, DEFAULT_FONT_SIZE + 2);
    /**
     * Large monospace is 10 + 14 = 24 points, twice the other enlarged fonts.
     */
    public static final FontUIResource DEFAULT_LARGE_MONOSPACE_FONT = new FontUIResource("Monospaced", Font.PLAIN, DEFAULT_FONT_SIZE + 14);

    /**
     * Get UI element scale based on basic font size, assuming 100% scaling = 10
     * point font
     *
     * @return UI element scaling
     */
    double getUIElementScale();

    /**
     * Default font used by the standard, medium sized UI elements
     *
     * @return default font
     */
    FontUIResource getDefaultFont();

    /**
     * Set the default for use of standard, medium sized UI elements
     *
     * @param font default font
     */
    void setDefaultFont(FontUIResource font);

    /**
     * Large font is used when larger text is needed
     *
     * @return large font
     */
    FontUIResource getLargeFont();

    /**
     * Set larger font size. Large font is used when larger text is needed
     *
     * @param font large font
     */
    void setLargeFont(FontUIResource font);

    /**
     * Mono space font is used when fixed width font is needed. Cue name field
     * uses monospace, for example.
     *
     * @return mono space font
     */
    FontUIResource getMonospaceFont();

    /**
     * Set mono space font. Mono space font is used when fixed width font is
     * needed. Cue name field uses monospace, for example.
     *
     * @param font mono space font
     */
    void setMonospaceFont(FontUIResource font);

    /**
     * Large mono space font is used when fixed width font with big letters is
     * needed, such as in time text fields.
     *
     * @return large mono space font
     */
    FontUIResource getLargeMonospaceFont();

    /**
     * Set large mono space font. Large mono space font is used when fixed width
     * font with big letters is needed, such as in time text fields.
     *
     * @param font large mono space font
     */
    void setLargeMonospaceFont(FontUIResource font);

}
