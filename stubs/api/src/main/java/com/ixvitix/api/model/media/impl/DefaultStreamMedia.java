// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.StreamMedia;

public class DefaultStreamMedia extends AbstractMedia implements StreamMedia {

    public DefaultStreamMedia() {
        this(null, "");
    }

    public DefaultStreamMedia(String name, String url) {
        super(name);
        define("url", String.class, url);
        define("transport", Transport.class, Transport.UDP);
        define("bufferSize", Integer.class, 0);
        define("reorderQueueSize", Integer.class, 0);
    }

    @Override
    public MediaType getType() {
        return MediaType.STREAM;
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
    public Protocol getProtocol() {
        return Protocol.detect(getUrl());
    }

    @Override
    public Transport getTransport() {
        return get("transport");
    }

    @Override
    public void setTransport(Transport transport) {
        setProperty("transport", transport);
    }

    @Override
    public int getBufferSize() {
        return get("bufferSize");
    }

    @Override
    public void setBufferSize(int bytes) {
        setProperty("bufferSize", bytes);
    }

    @Override
    public int getReorderQueueSize() {
        return get("reorderQueueSize");
    }

    @Override
    public void setReorderQueueSize(int packets) {
        setProperty("reorderQueueSize", packets);
    }
}
