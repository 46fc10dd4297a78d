package com.renvinor.frame.net;

/**
 * How BaseNetSupport sends a POST body: as a form (the default) or as the content type given.
 */
public class NetConfig {
    public static final String FORM = "application/x-www-form-urlencoded";

    private final String contentType;

    private NetConfig(Builder builder) {
        contentType = builder.contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private String contentType = FORM;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public NetConfig build() {
            return new NetConfig(this);
        }
    }
}
