// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** SPX graphics layers rendered by the player. */
public interface SpxMedia extends Media {

    enum ProgramOrPreview {
        PROGRAM, PREVIEW
    }

    int getPreferredWidth();

    void setPreferredWidth(int width);

    int getPreferredHeight();

    void setPreferredHeight(int height);

    SpxLayers getSpxLayers();

    void setSpxLayers(SpxLayers layers);

    ProgramOrPreview getIsProgramOrPreview();

    void setIsProgramOrPreview(ProgramOrPreview programOrPreview);
}
