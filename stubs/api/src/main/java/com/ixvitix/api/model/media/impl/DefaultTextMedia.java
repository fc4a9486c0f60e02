// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.TextMedia;
import java.awt.Color;

public class DefaultTextMedia extends AbstractMedia implements TextMedia {

    public DefaultTextMedia() {
        super(null);
        define("text", String.class, "");
        define("font_family", FontFamily.class, FontFamily.SANS_SERIF);
        define("font_style", FontStyle.class, FontStyle.PLAIN);
        define("font_size", Integer.class, 48);
        define("font_color", Color.class, Color.WHITE);
        define("scroll_direction", ScrollDirection.class, ScrollDirection.NONE);
        define("scroll_speed", Integer.class, 100);
        define("scroll_bounce", Boolean.class, false);
        define("preferredWidth", Integer.class, 1920);
        define("preferredHeight", Integer.class, 1080);
    }

    @Override
    public MediaType getType() {
        return MediaType.TEXT;
    }

    @Override
    public String getText() {
        return get("text");
    }

    @Override
    public void setText(String text) {
        setProperty("text", text);
    }

    @Override
    public FontFamily getFontFamily() {
        return get("font_family");
    }

    @Override
    public void setFontFamily(FontFamily family) {
        setProperty("font_family", family);
    }

    @Override
    public FontStyle getFontStyle() {
        return get("font_style");
    }

    @Override
    public void setFontStyle(FontStyle style) {
        setProperty("font_style", style);
    }

    @Override
    public int getFontSize() {
        return get("font_size");
    }

    @Override
    public void setFontSize(int size) {
        setProperty("font_size", size);
    }

    @Override
    public Color getFontColor() {
        return get("font_color");
    }

    @Override
    public void setFontColor(Color color) {
        setProperty("font_color", color);
    }

    @Override
    public ScrollDirection getScrollDirection() {
        return get("scroll_direction");
    }

    @Override
    public void setScrollDirection(ScrollDirection direction) {
        setProperty("scroll_direction", direction);
    }

    @Override
    public int getScrollSpeed() {
        return get("scroll_speed");
    }

    @Override
    public void setScrollSpeed(int speed) {
        setProperty("scroll_speed", speed);
    }

    @Override
    public boolean getScrollBounce() {
        return get("scroll_bounce");
    }

    @Override
    public void setScrollBounce(boolean bounce) {
        setProperty("scroll_bounce", bounce);
    }

    @Override
    public int getPreferredWidth() {
        return get("preferredWidth");
    }

    @Override
    public void setPreferredWidth(int width) {
        setProperty("preferredWidth", width);
    }

    @Override
    public int getPreferredHeight() {
        return get("preferredHeight");
    }

    @Override
    public void setPreferredHeight(int height) {
        setProperty("preferredHeight", height);
    }
}
