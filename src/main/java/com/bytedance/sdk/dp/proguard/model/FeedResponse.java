package com.bytedance.sdk.dp.proguard.model;

/**
 * Footer part of a FeedState, and home of the channels a scene is configured with.
 */
public class FeedResponse {

    /**
     * One configured channel of a scene: a feed, a short-video card ("sv") or a short-video draw
     * page ("sv_draw"); the label is its page key (category).
     */
    public static class Channel {
        private final String type;
        private final String label;

        public Channel(String type, String label) {
            this.type = type;
            this.label = label;
        }

        public boolean isFeed() {
            return "feed".equals(type);
        }

        public boolean isSv() {
            return "sv".equals(type);
        }

        public boolean isSvDraw() {
            return "sv_draw".equals(type);
        }

        public String getLabel() {
            return label;
        }
    }
}
