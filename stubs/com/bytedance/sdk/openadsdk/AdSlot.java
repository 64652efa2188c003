/*
 * Stand-in for the ad SDK's (com.bytedance.sdk.openadsdk) ad slot description, which
 * cannot be had here. Only the members the content SDK calls.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        /**
         * @param width  in dp
         * @param height in dp, 0 lets the ad choose
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
