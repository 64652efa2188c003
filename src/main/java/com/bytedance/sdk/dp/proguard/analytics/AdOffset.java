/*
 * Immutable holder of one int interval, created only through build since the constructor is
 * private.
 */
package com.bytedance.sdk.dp.proguard.analytics;

/**
 * Description: 广告间隔阀值，每隔多少个内容展示一条广告（0 表示总是展示），随广告请求一起传递
 */
public final class AdOffset {
    private final int offset;

    private AdOffset(int offset) {
        this.offset = offset;
    }

    public static AdOffset build(int offset) {
        return new AdOffset(offset);
    }
}
