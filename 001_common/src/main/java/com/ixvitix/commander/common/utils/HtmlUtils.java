package com.ixvitix.commander.common.utils;

import java.awt.Color;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public final class HtmlUtils {

    private HtmlUtils() {
    }
    
    /**
     * Returns null and empty input unchanged. Otherwise replaces the five markup-significant
     * characters with entities, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
     */
    public static String escapeHTML(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        
        // Extra 16 chars of capacity leave room for a few entity expansions before the builder has
        // to grow.
        final StringBuilder builder = new StringBuilder(text.length() + 16);
        final CharacterIterator chit = new StringCharacterIterator(text);
        // The iterator returns DONE when it reaches the end; the empty string never gets here, so
        // first() always yields a real character.
        for (char c = chit.first(); c != CharacterIterator.DONE; c = chit.next()) {
            switch (c) {
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '\'':
                    builder.append("&#39;");
                    break;
                case '&':
                    builder.append("&amp;");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        
        return builder.toString();
    }
    
    /** 
     * Wraps HTML tag to highlight and/or bold a label text if given boolean values are true 
     * 
     * @param baseText plain base text, escaped for HTML by this method
     * @param highlight to define if base text should be highlighted with different color
     * @param bold to define if label should be bold
     * @return format wrapped text or escaped base text
     */
    @Deprecated
    public static String wrapHighlightBold(String baseText, boolean highlight, boolean bold) {
        // A null color means no highlight, so a false flag produces no font tag at all.
        final Color highlightColor = highlight ? new Color(111, 237, 120) : null;
        return wrapHighlightUnderlinedBold(baseText, highlightColor, false, bold);
    }
    
    public static String wrapHighlightUnderlinedBold(String baseText, Color highlightColor, boolean underlined, boolean bold) {
        return wrapHighlightUnderlinedBoldItalics(baseText, highlightColor, underlined, bold, false);
    }
    
    /**
     * Tags open as font, u, b, i and close in reverse order so the output stays properly nested.
     */
    public static String wrapHighlightUnderlinedBoldItalics(String baseText, Color highlightColor, boolean underlined, boolean bold, boolean italics) {
        final boolean highlight = (highlightColor != null);
        
        // Escape base text for HTML
        final String escapedBaseText = escapeHTML(baseText);
        
        // Check if base text requires formatting
        if (!bold && !underlined && !highlight && !italics) {
            return escapedBaseText;
        }
        
        final StringBuilder builder = new StringBuilder();
        
        if (highlight) {
            builder.append("<font color=\"").append(colorToHtmlCode(highlightColor)).append("\">");
        }
        if (underlined) {
            builder.append("<u>");
        }
        if (bold) {
            builder.append("<b>");
        }
        if (italics) {
            builder.append("<i>");
        }
            
        builder.append(escapedBaseText);
        
        if (italics) {
            builder.append("</i>");
        }
        if (bold) {
            builder.append("</b>");
        }
        if (underlined) {
            builder.append("</u>");
        }
        if (highlight) {
            builder.append("</font>");
        }     
        
        return builder.toString();
    }
    
    /**
     * Produces a lowercase "#rrggbb" string; Color(111, 237, 120) gives "#6fed78".
     */
    public static String colorToHtmlCode(Color color) {
        // mask out the alpha component to avoid sign extension
        String hexString = Integer.toHexString(color.getRGB() & 0x00FFFFFF); 
        // Without the padding, a color with a zero red component such as (0, 0, 255) would give
        // "ff" instead of "0000ff".
        hexString = StringUtils.leftPad(hexString, 6, '0');
        
        return '#' + hexString;
    }
    
    /**
     * Wraps the fragment unchanged and does not escape it.
     */
    public static String toHtml(String html) {
        return "<html>" + html + "</html>";
    }
    
    public static String toHtmlList(Collection collection) {
        return toHtml(toList(collection));
    }
    
    public static String toList(Collection collection) {
        // A null collection yields null, and each element goes through its toString without
        // escaping.
        return StringUtils.join(collection, "<br>");
    }
}
