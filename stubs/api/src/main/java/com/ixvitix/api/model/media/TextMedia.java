// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import java.awt.Color;

/** A text the player renders, optionally scrolling. */
public interface TextMedia extends Media {

    enum FontFamily {
        SANS_SERIF, SERIF, MONOSPACE
    }

    enum FontStyle {
        PLAIN, BOLD, ITALIC, BOLD_ITALIC
    }

    enum ScrollDirection {
        NONE, LEFT, RIGHT, UP, DOWN
    }

    String getText();

    void setText(String text);

    FontFamily getFontFamily();

    void setFontFamily(FontFamily family);

    FontStyle getFontStyle();

    void setFontStyle(FontStyle style);

    int getFontSize();

    void setFontSize(int size);

    Color getFontColor();

    void setFontColor(Color color);

    ScrollDirection getScrollDirection();

    void setScrollDirection(ScrollDirection direction);

    /** Pixels per second. */
    int getScrollSpeed();

    void setScrollSpeed(int speed);

    boolean getScrollBounce();

    void setScrollBounce(boolean bounce);

    int getPreferredWidth();

    void setPreferredWidth(int width);

    int getPreferredHeight();

    void setPreferredHeight(int height);
}
