package com.bytedance.sdk.dp.proguard.adconfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.widget.Widget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 原生广告挂件工厂，为 Draw 页面创建一个展示原生广告的挂件，用户变化后重新请求广告
 * <p>
 * The widget asks for ads of the configured draw native code id, for the user in AppConfig.user.
 * It stays hidden until an ad is there.
 */
public class NativeAdFactory {
    private static final List<WeakReference<NativeAdWidget>> WIDGETS = new ArrayList<>();

    /**
     * True when a draw native code id is configured.
     */
    public static boolean isAvailable() {
        DPSdkConfig config = AppConfig.config;
        return config != null && !TextUtils.isEmpty(config.drawNativeCodeId);
    }

    /**
     * @return a new widget, or null when no native code id is configured
     */
    public static Widget create(Context context) {
        if (context == null || !isAvailable()) {
            return null;
        }
        NativeAdWidget widget = new NativeAdWidget(context, AppConfig.config.drawNativeCodeId);
        synchronized (WIDGETS) {
            WIDGETS.add(new WeakReference<>(widget));
        }
        widget.refresh();
        return widget;
    }

    /**
     * Asks again for the ads of every widget still in use, so they are for the current user.
     */
    public static void refreshAds() {
        List<NativeAdWidget> live = new ArrayList<>();
        synchronized (WIDGETS) {
            Iterator<WeakReference<NativeAdWidget>> it = WIDGETS.iterator();
            while (it.hasNext()) {
                NativeAdWidget widget = it.next().get();
                if (widget == null) {
                    it.remove();
                } else {
                    live.add(widget);
                }
            }
        }
        for (NativeAdWidget widget : live) {
            widget.refresh();
        }
    }

    private static class NativeAdWidget implements Widget {
        private final FrameLayout root;
        private final TextView label;
        private final AdRequest request;
        private AdView adView;
        private Listener listener;

        NativeAdWidget(Context context, String codeId) {
            root = new FrameLayout(context);
            root.setVisibility(View.GONE);
            label = new TextView(context);
            root.addView(label);
            request = AdRequest.create("").setCodeId(codeId).setWidgetHash(System.identityHashCode(this));
        }

        /**
         * Shows the next loaded ad, or asks for one when none is loaded.
         */
        void refresh() {
            AdView next = AdManager.getInstance().getAd(request);
            if (next == null) {
                AdManager.getInstance().load(4, request, null);
                return;
            }
            if (adView != null) {
                root.removeView(adView.getView());
                adView.destroy();
            }
            adView = next;
            if (adView.getView() != null) {
                root.addView(adView.getView());
            }
            root.setVisibility(View.VISIBLE);
            adView.render(null, null);
        }

        @Override
        public View getView() {
            return root;
        }

        @Override
        public void setHint(String hint) {
            label.setHint(hint);
        }

        @Override
        public void setText(String text) {
            label.setText(text);
        }

        @Override
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isShown() {
            return root.isShown();
        }
    }
}
