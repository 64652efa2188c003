/*
 * Turns the public widget-factory calls into concrete widgets, fragments and controller calls.
 * Almost every method follows the same path: a null params argument is replaced by the type's
 * obtain() default, ad code IDs are applied to it (live cards skip this step), the result is
 * logged, and the params go either into a new widget or fragment that is returned, or into a card,
 * news or push controller. The last three methods pass log events to LogUploader, store a user in
 * AppConfig, and read API parameters. The class holds no state of its own.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.bulivecard.DPLiveCardFragment;
import com.bytedance.sdk.dp.proguard.adconfig.AdCodeApplier;
import com.bytedance.sdk.dp.proguard.adconfig.NativeAdFactory;
import com.bytedance.sdk.dp.proguard.analytics.DrawFragment;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.app.LogUploader;
import com.bytedance.sdk.dp.proguard.grid.GridWidget;
import com.bytedance.sdk.dp.proguard.nativenews.NativeNewsController;
import com.bytedance.sdk.dp.proguard.news.NewsOneTabWidget;
import com.bytedance.sdk.dp.proguard.news.NewsTabsWidget;
import com.bytedance.sdk.dp.proguard.singlecard.VideoSingleCardController;
import com.bytedance.sdk.dp.proguard.util.ApiParams;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.PushHelper;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardController;

import org.json.JSONObject;

public final class DPWidgetFactoryProxy implements IDPWidgetFactory {

    private static final String TAG = "DPWidgetFactoryProxy";

    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        // Logs only whether the caller passed params, before the default replaces a null; the
        // second log shows the params after defaults and ad codes are in place.
        LogUtils.debug(TAG, "create draw params: " + (params != null));
        if (params == null) {
            params = DPWidgetDrawParams.obtain();
        }
        // Ad code IDs are written into params before the fragment receives them, so the fragment
        // gets the updated object.
        AdCodeApplier.applyDrawCodeIds(params);
        LogUtils.debug(TAG, "create draw params: " + params.toString());
        DrawFragment fragment = new DrawFragment();
        fragment.setDrawParams(params);
        return fragment;
    }

    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        LogUtils.debug(TAG, "create grid params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        AdCodeApplier.applyGridCodeIds(params);
        LogUtils.debug(TAG, "create grid params: " + params.toString());
        // Each call builds a new widget, so two calls with the same params give two independent
        // widgets that share that params object.
        GridWidget widget = new GridWidget();
        widget.setGridParams(params);
        return widget;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        LogUtils.debug(TAG, "create news tabs params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        // Tabs, one-tab, push, native news and detail all apply news code IDs to the same
        // DPWidgetNewsParams type.
        AdCodeApplier.applyNewsCodeIds(params);
        LogUtils.debug(TAG, "create news tabs params: " + params.toString());
        NewsTabsWidget widget = new NewsTabsWidget();
        widget.setNewsParams(params);
        return widget;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        LogUtils.debug(TAG, "create news one tab params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.applyNewsCodeIds(params);
        LogUtils.debug(TAG, "create news one tab params: " + params.toString());
        NewsOneTabWidget widget = new NewsOneTabWidget();
        widget.setNewsParams(params);
        return widget;
    }

    @Override
    public IDPWidget createLiveCard(@Nullable DPWidgetLiveCardParams params) {
        LogUtils.debug(TAG, "create live card params: " + (params != null));
        if (params == null) {
            params = DPWidgetLiveCardParams.obtain();
        }
        // Live cards are the only case here with no AdCodeApplier step; the defaulted params go
        // straight to the fragment.
        LogUtils.debug(TAG, "create live card params: " + params.toString());
        DPLiveCardFragment fragment = new DPLiveCardFragment();
        fragment.setCardParams(params);
        return fragment;
    }

    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {
        LogUtils.debug(TAG, "push news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.applyNewsCodeIds(params);
        LogUtils.debug(TAG, "push news params: " + params.toString());
        // Returns nothing; the caller gets no widget, and PushHelper handles opening the news.
        PushHelper.openNewsFromPush(params);
    }

    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params,
                              @Nullable Callback callback) {
        LogUtils.debug(TAG, "load video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeApplier.applyVideoCardCodeIds(params);
        LogUtils.debug(TAG, "load video card params: " + params.toString());
        // loadVideoCard and loadSmallVideoCard follow the same path and differ only in the last
        // argument to loadCard, 1 here and 2 in the small variant. A new controller is created for
        // each call, and a null callback is passed on unchanged.
        VideoCardController.newInstance().loadCard(params, callback, 1);
    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params,
                                   @Nullable Callback callback) {
        LogUtils.debug(TAG, "load small video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeApplier.applyVideoCardCodeIds(params);
        LogUtils.debug(TAG, "load small video card params: " + params.toString());
        VideoCardController.newInstance().loadCard(params, callback, 2);
    }

    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params,
                                    @Nullable Callback callback) {
        LogUtils.debug(TAG, "load video single card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeApplier.applyVideoSingleCardCodeIds(params);
        LogUtils.debug(TAG, "load video single card params: " + params.toString());
        // Same pattern as the video cards: a new VideoSingleCardController per call, with 0 here
        // and 1 in the news variant as the only difference.
        VideoSingleCardController.newInstance().loadCard(params, callback, 0);
    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params,
                                         @Nullable Callback callback) {
        LogUtils.debug(TAG, "load video single card news params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeApplier.applyVideoSingleCardCodeIds(params);
        LogUtils.debug(TAG, "load video single card news params: " + params.toString());
        VideoSingleCardController.newInstance().loadCard(params, callback,
                1);
    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params,
                               @Nullable IDPNativeData.DPNativeDataListener listener) {
        LogUtils.debug(TAG, "load native news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.applyNewsCodeIds(params);
        LogUtils.debug(TAG, "load native news params: " + params.toString());
        // Unlike the card loaders, native news uses the shared instance from getInstance() rather
        // than a new controller.
        NativeNewsController.getInstance().loadNews(params, listener);
    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long groupId, String category) {
        LogUtils.debug(TAG, "enter news detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeApplier.applyNewsCodeIds(params);
        LogUtils.debug(TAG, "enter news detail params: " + params.toString());
        // groupId and category are not checked here and go to openDetail as given, together with
        // the defaulted params.
        NativeNewsController.getInstance().openDetail(params, groupId, category);
    }

    @Override
    public void uploadLog(String type, String event, JSONObject json) {
        LogUtils.debug(TAG, "uploadLog: " + type + ", event = " + event + ", json = " + json);
        // No argument is checked; type, event and json, null or not, go to the uploader as given.
        LogUploader.getInstance().upload(type, event, json);
    }

    @Override
    public void notifyUserInfo(@NonNull DPUser user) {
        // The annotation is not enforced at runtime, so a null user is still checked for and
        // ignored with a log entry.
        if (user == null) {
            LogUtils.debug(TAG, "notifyUserInfo: user is null");
            return;
        }
        LogUtils.debug(TAG, "notifyUserInfo: " + user.toString());
        // A user id of zero or below, such as 0 or -1, leaves AppConfig.user unchanged and skips
        // the ad refresh.
        if (user.getUserId() <= 0) {
            LogUtils.debug(TAG, "notifyUserInfo: user id <= 0");
            return;
        }
        // AppConfig.user is replaced before refreshAds() is called, and only for a user with a
        // positive id.
        AppConfig.user = user;
        NativeAdFactory.refreshAds();
    }

    @Override
    public String getApiParams() {
        // Returns whatever the shared ApiParams instance holds; nothing is built or cached here.
        return ApiParams.getInstance().getParams();
    }

}
