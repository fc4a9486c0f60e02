// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** HTML text the player renders. */
public interface HtmlMedia extends Media {

    String getHtml();

    void setHtml(String html);

    int getPreferredWidth();

    void setPreferredWidth(int width);

    int getPreferredHeight();

    void setPreferredHeight(int height);
}
