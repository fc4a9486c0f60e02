// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import java.util.Locale;

/** A network video stream; its protocol follows from the URL's scheme. */
public interface StreamMedia extends Media {

    enum Protocol {
        UDP("udp"), SRT("srt"), RTSP("rtsp"), RTMP("rtmp"), NDI("ndi"), NOT_SUPPORTED(null);

        private final String scheme;

        Protocol(String scheme) {
            this.scheme = scheme;
        }

        /** The protocol of a URL such as {@code srt://127.0.0.1:9000}; NOT_SUPPORTED for anything else. */
        public static Protocol detect(String url) {
            if (url != null) {
                String lower = url.trim().toLowerCase(Locale.ROOT);
                for (Protocol p : values()) {
                    if (p.scheme != null && lower.startsWith(p.scheme + "://") && lower.length() > p.scheme.length() + 3) {
                        return p;
                    }
                }
                if (lower.startsWith("rtmps://") && lower.length() > 8) {
                    return RTMP;
                }
            }
            return NOT_SUPPORTED;
        }
    }

    enum Transport {
        UDP, TCP
    }

    String getUrl();

    void setUrl(String url);

    Protocol getProtocol();

    Transport getTransport();

    void setTransport(Transport transport);

    /** Receive buffer in bytes, 0 for the player's default. */
    int getBufferSize();

    void setBufferSize(int bytes);

    /** Packets held to put them back in order, 0..1000. */
    int getReorderQueueSize();

    void setReorderQueueSize(int packets);
}
