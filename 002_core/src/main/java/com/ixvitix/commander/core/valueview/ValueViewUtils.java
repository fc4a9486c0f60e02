package com.ixvitix.commander.core.valueview;

import com.ixvitix.commander.common.configuration.FontConfiguration;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

import org.openide.util.Lookup;

/**
 * Utility methods for ValueView handling.
 */
public class ValueViewUtils {

    /**
     * Static utility class; it is never instantiated.
     */
    private ValueViewUtils() {}

    /**
     * Returns the default preferred size for view labels based on the default font of the current font configuration,
     * or for font size 10 if no configuration is available.
     */
    public static Dimension getDefaultPreferredSizeForViewLabel() {
	// Falls back to font size 10 when no FontConfiguration is registered in the lookup.
	FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
	if (fontConfiguration == null) {
	    return getDefaultPreferredSizeForViewLabel(10);
	}
	return getDefaultPreferredSizeForViewLabel(fontConfiguration.getDefaultFont().getSize());
    }
    
    /**
     * Returns the default preferred size for a view label based on the font of the given label.
     * @param label
     *            the label
     * @return the preferred size
     */
    public static Dimension getDefaultPreferredSizeForViewLabel(JLabel label) {
	return getDefaultPreferredSizeForViewLabel(label.getFont());
    }

    /**
     * Returns the default preferred size for a view label using the given font, or font size 10 if the font is
     * <code>null</code>.
     * 
     * @param font
     *            the font
     * @return the preferred size
     */
    public static Dimension getDefaultPreferredSizeForViewLabel(Font font) {
	if(font==null) {
	    return getDefaultPreferredSizeForViewLabel(10);
	}
	return getDefaultPreferredSizeForViewLabel(font.getSize());
    }

    /**
     * Returns the default preferred size for a view label using the given font size.
     * 
     * @param fontSize
     *            the font size
     * @return the preferred size
     */
    public static Dimension getDefaultPreferredSizeForViewLabel(int fontSize) {
	// Size steps by font size: up to 12 gives 75x25, 13-14 gives 85x27, 15-18 gives 100x30,
	// anything larger 110x34. Zero or negative sizes fall into the first step.
	if (fontSize <= 12) {
	    return new Dimension(75, 25);
	}
	if (fontSize <= 14) {
	    return new Dimension(85, 27);
	}
	if (fontSize <= 18) {
	    return new Dimension(100, 30);
	}
	return new Dimension(110, 34);
    }
    
    /**
     * Returns a {@link Dimension} with the given width and the default view label height for the font.
     * @param font
     *            the font
     * @param desiredWidth
     *            the width to use
     * @return the preferred size
     */
    public static Dimension getDefaultPreferredSizeForViewLabelHeightOnly(Font font, int desiredWidth) {
	// A null font yields the size-10 height of 25.
	return new Dimension(desiredWidth, getDefaultPreferredSizeForViewLabel(font).height);
    }

}
