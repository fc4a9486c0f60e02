// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** A web page the player renders in a browser window. */
public interface WebMedia extends Media {

    String getUrl();

    void setUrl(String url);

    int getPreferredWidth();

    void setPreferredWidth(int width);

    int getPreferredHeight();

    void setPreferredHeight(int height);

    /** Seconds between reloads, 0 for never. */
    int getReloadPeriod();

    void setReloadPeriod(int seconds);

    /** JavaScript run when a page has loaded. */
    String getOnLoadEndJs();

    void setOnLoadEndJs(String js);
}
