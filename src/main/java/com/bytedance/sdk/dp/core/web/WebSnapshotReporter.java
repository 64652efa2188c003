package com.bytedance.sdk.dp.core.web;

import android.graphics.Bitmap;

import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Reports how much of a web page's snapshot is still plain background, so pages that stayed blank
 * can be told apart from pages that rendered.
 */
public class WebSnapshotReporter {

    private static volatile WebSnapshotReporter instance;

    private WebSnapshotReporter() {
    }

    public static WebSnapshotReporter getInstance() {
        if (instance == null) {
            synchronized (WebSnapshotReporter.class) {
                if (instance == null) {
                    instance = new WebSnapshotReporter();
                }
            }
        }
        return instance;
    }

    public static Builder builder(String scene) {
        return new Builder(scene);
    }

    /**
     * Without a snapshot nothing is reported. The blank rate is the share of sampled pixels that
     * equal the background colour, in percent.
     */
    public void report(Builder builder) {
        if (builder == null || builder.snapshot == null || builder.snapshot.isRecycled()) {
            return;
        }
        int blankRate = blankRate(builder.snapshot, builder.bgColor);
        EventLogBuilder log = EventLogBuilder.create(builder.category, "web_snapshot", builder.scene)
                .addParam("blank_rate", blankRate)
                .addParam("is_blank", blankRate >= 95 ? 1 : 0)
                .addParam("duration", builder.duration);
        if (builder.feed != null) {
            log.addParam("group_id", builder.feed.getGroupId());
        }
        log.report();
    }

    private static int blankRate(Bitmap bitmap, int bgColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return 100;
        }
        // Every 4th pixel in both directions is enough to tell a blank page from a rendered one.
        int step = 4;
        int total = 0;
        int blank = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                total++;
                if (bitmap.getPixel(x, y) == bgColor) {
                    blank++;
                }
            }
        }
        return blank * 100 / total;
    }

    public static class Builder {
        private final String scene;
        private Bitmap snapshot;
        private int bgColor;
        private FeedItem feed;
        private String category;
        private long duration;

        private Builder(String scene) {
            this.scene = scene;
        }

        public Builder snapshot(Bitmap snapshot) {
            this.snapshot = snapshot;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder feed(FeedItem feed) {
            this.feed = feed;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }
    }
}
