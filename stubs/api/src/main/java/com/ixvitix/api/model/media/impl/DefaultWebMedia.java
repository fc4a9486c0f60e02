// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.WebMedia;

public class DefaultWebMedia extends AbstractMedia implements WebMedia {

    public DefaultWebMedia() {
        super(null);
        define("url", String.class, "");
        define("preferredWidth", Integer.class, 1920);
        define("preferredHeight", Integer.class, 1080);
        define("reloadPeriod", Integer.class, 0);
        define("onloadendJs", String.class, "");
    }

    @Override
    public MediaType getType() {
        return MediaType.WEB;
    }

    @Override
    public String getRemoteFile() {
        return getUrl();
    }

    @Override
    public String getUrl() {
        return get("url");
    }

    @Override
    public void setUrl(String url) {
        setProperty("url", url);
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

    @Override
    public int getReloadPeriod() {
        return get("reloadPeriod");
    }

    @Override
    public void setReloadPeriod(int seconds) {
        setProperty("reloadPeriod", seconds);
    }

    @Override
    public String getOnLoadEndJs() {
        return get("onloadendJs");
    }

    @Override
    public void setOnLoadEndJs(String js) {
        setProperty("onloadendJs", js);
    }
}
