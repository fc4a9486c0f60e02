// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.pnp.generated;

/** The PNP message types; hand-written in the style of generated protocol classes. */
public final class PNPCore {

    private PNPCore() {
    }

    /** The header of a PNP message: the handler it is for and the message id. */
    public static final class PNPHeader {

        private final String handler;
        private final long id;

        private PNPHeader(Builder b) {
            this.handler = b.handler;
            this.id = b.id;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getHandler() {
            return handler;
        }

        public long getId() {
            return id;
        }

        /** Builds a header; the handler is required. */
        public static final class Builder {

            private String handler;
            private long id;

            private Builder() {
            }

            public Builder setHandler(String handler) {
                this.handler = handler;
                return this;
            }

            public Builder setId(long id) {
                this.id = id;
                return this;
            }

            public PNPHeader build() {
                if (handler == null) {
                    throw new IllegalStateException("PNPHeader needs a handler");
                }
                return new PNPHeader(this);
            }
        }
    }
}
