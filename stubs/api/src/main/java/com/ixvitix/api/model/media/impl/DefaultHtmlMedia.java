// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.MediaType;

public class DefaultHtmlMedia extends AbstractMedia implements HtmlMedia {

    public DefaultHtmlMedia() {
        super(null);
        define("html", String.class, "");
        define("preferredWidth", Integer.class, 1920);
        define("preferredHeight", Integer.class, 1080);
    }

    @Override
    public MediaType getType() {
        return MediaType.HTML;
    }

    @Override
    public String getRemoteFile() {
        return "HTML";
    }

    @Override
    public String getHtml() {
        return get("html");
    }

    @Override
    public void setHtml(String html) {
        setProperty("html", html);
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
