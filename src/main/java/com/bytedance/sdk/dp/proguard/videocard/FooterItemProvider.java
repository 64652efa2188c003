/*
 * Drives the footer card of the strip. Once bound, it listens on the event bus for
 * RefreshProgressEvent and turns the swipe progress into the footer's progress view, its text and
 * a short pulse. The listener reads the views captured by the latest bindView, and the refreshing
 * flag limits the pulse to one per crossing of the 0.5 threshold.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.videocard.DPRVideoCardRefreshView;
import com.bytedance.sdk.dp.proguard.events.RefreshProgressEvent;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FooterModel;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

class FooterItemProvider extends ItemBinder {

    private DPRVideoCardRefreshView refreshView;
    private TextView footerText;
    /**
     * True while the last progress was at least 0.5; cleared when progress drops below it.
     */
    private boolean refreshing;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_video_card_item_footer;
    }

    @Override
    public boolean matchesItem(Object model, int pos) {
        return model instanceof FooterModel;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object model, int pos) {
        if (holder == null) {
            return;
        }
        footerText = holder.findView(R.id.ttdp_video_card_footer_text);
        refreshView = holder.findView(R.id.ttdp_video_card_footer_load_view);
        // Unregistering first keeps the listener registered once, even when the footer is bound
        // again.
        EventBus.getInstance().unregister(progressListener);
        EventBus.getInstance().register(progressListener);
    }

    private EventListener progressListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof RefreshProgressEvent) {
                float progress = ((RefreshProgressEvent) event).getProgress();
                // Values above 1 are clamped, so 1.13 shows as a full progress view.
                if (progress > 1) {
                    progress = 1;
                }
                refreshView.setProgress(progress);
                // At 0.5 or more the text switches to the refresh string and pulses only on the
                // first such event: 0.7 pulses, a following 0.8 does not, and a drop to 0.3
                // restores the load text and rearms the pulse.
                if (progress >= 0.5f) {
                    footerText.setText(R.string.ttdp_video_card_refresh_text);
                    if (refreshing) {
                        return;
                    }
                    startScaleAnimation();
                    refreshing = true;
                } else {
                    footerText.setText(R.string.ttdp_video_card_load_text);
                    refreshing = false;
                }
            }
        }
    };

    private void startScaleAnimation() {
        ScaleAnimation animation;
        // Scales the text to 110% about its centre, given in pixels from its current size, over
        // 200 ms. With no fill-after, the text returns to normal size when the animation ends.
        animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                footerText.getWidth() / 2f, footerText.getHeight() / 2f);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        footerText.startAnimation(animation);
    }
}
