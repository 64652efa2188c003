package com.bytedance.sdk.dp.proguard.adconfig;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Description: 一条已加载的广告，由 AdManager 取出后放入容器并渲染
 */
public class AdView {
    private final TTNativeExpressAd ad;

    AdView(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public View getView() {
        return ad.getExpressAdView();
    }

    /**
     * Renders the ad. Show, click and render errors reach the listener, and so do the choices of
     * the ad's dislike dialog, which opens over the given activity.
     */
    public void render(Activity activity, final AdLoadListener listener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
        if (activity != null) {
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    if (listener != null) {
                        listener.onSelected(position, value);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        ad.render();
    }

    public void destroy() {
        ad.destroy();
    }

    /**
     * Callers override different sets of these, so each has an empty body.
     */
    public abstract static class AdLoadListener {

        public void onShow() {
        }

        public void onClick() {
        }

        public void onError(int code, String message) {
        }

        /**
         * A dislike reason was chosen.
         */
        public void onSelected(int code, String message) {
        }

        /**
         * The dislike dialog was closed without a choice.
         */
        public void onCancel() {
        }
    }
}
