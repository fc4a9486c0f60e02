// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.SpxLayers;
import com.ixvitix.api.model.media.SpxMedia;

public class DefaultSpxMedia extends AbstractMedia implements SpxMedia {

    public DefaultSpxMedia() {
        super(null);
        define("preferredWidth", Integer.class, 1920);
        define("preferredHeight", Integer.class, 1080);
        define("spxLayers", SpxLayers.class, SpxLayers.single(1));
        define("programOrPreview", ProgramOrPreview.class, ProgramOrPreview.PROGRAM);
    }

    @Override
    public MediaType getType() {
        return MediaType.SPX;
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
    public SpxLayers getSpxLayers() {
        return get("spxLayers");
    }

    @Override
    public void setSpxLayers(SpxLayers layers) {
        setProperty("spxLayers", layers);
    }

    @Override
    public ProgramOrPreview getIsProgramOrPreview() {
        return get("programOrPreview");
    }

    @Override
    public void setIsProgramOrPreview(ProgramOrPreview programOrPreview) {
        setProperty("programOrPreview", programOrPreview);
    }
}
