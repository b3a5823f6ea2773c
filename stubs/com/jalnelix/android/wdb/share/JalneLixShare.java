package com.jalnelix.android.wdb.share;

/**
 * Stand-in for the maker's in-app "moment" share (not available here): holds what the caller built;
 * {@link JalneLixShareHelper#toShare} sends it.
 */
public class JalneLixShare {
    final String content;
    final FixTag tag;
    final String picUrl;
    final String jumpUrl;

    JalneLixShare(Builder builder) {
        content = builder.content;
        tag = builder.tag;
        picUrl = builder.picUrl;
        jumpUrl = builder.jumpUrl;
    }

    public static class Builder {
        private String content;
        private FixTag tag;
        private String picUrl;
        private String jumpUrl;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTag(FixTag tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        public JalneLixShare build() {
            return new JalneLixShare(this);
        }
    }

    /** A topic tag attached to the moment. */
    public static class FixTag {
        final String id;
        final String name;

        private FixTag(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public static FixTag getShareTag(String id, String name) {
            return new FixTag(id, name);
        }
    }
}
