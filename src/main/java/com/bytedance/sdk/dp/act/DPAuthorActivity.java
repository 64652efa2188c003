/*
 * Full-screen activity that shows an author page in a WebView and links it to the draw-play
 * screen. launch puts the feed item and draw listener in static fields and the url, ad code, scene
 * and padding in Intent extras; initData takes both and clears the statics, and the activity
 * finishes when the url is empty. A JsBridge lets the page open DPDrawPlayActivity with one item
 * or a loaded list, restyle the title bar and status bar, and request like state, while
 * diggListener pushes like changes from the EventBus to the page. Back and close first step back
 * through WebView history and finish only when there is none.
 */
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPBackView;
import com.bytedance.sdk.dp.core.view.DPErrorView;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bytedance.sdk.dp.core.web.WebViewSetup;
import com.bytedance.sdk.dp.proguard.analytics.DiggCache;
import com.bytedance.sdk.dp.proguard.events.DiggEvent;
import com.bytedance.sdk.dp.proguard.jsbridge.JsBridge;
import com.bytedance.sdk.dp.proguard.jsbridge.JsCallback;
import com.bytedance.sdk.dp.proguard.jsbridge.JsMessage;
import com.bytedance.sdk.dp.proguard.jsbridge.JsResponse;
import com.bytedance.sdk.dp.proguard.webclient.WebChromeClientImpl;
import com.bytedance.sdk.dp.proguard.webclient.WebViewCallback;
import com.bytedance.sdk.dp.proguard.webclient.WebViewClientImpl;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.StatusBarUtils;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放页进入作者详情页
 */
public class DPAuthorActivity extends BaseActivity {

    private static final String TAG = "DPAuthorActivity";

    /**
     * Hand-off slots for objects the Intent does not carry; launch fills them and initData reads
     * and clears them, so each launch is consumed once.
     */
    private static FeedItem pendingItem;
    private static IDPDrawListener pendingDrawListener;

    private String url;
    private String adCodeId;
    private String thirdScene;
    private FeedItem item;
    private String sceneId;
    private IDPDrawListener drawListener;
    /**
     * Passed on unchanged to DPDrawPlayActivity; 64 is the default when the extra is missing.
     */
    private float reportTopPadding;

    private DPWebView webView;
    private DPBackView backView;
    private DPErrorView errorView;

    private JsBridge jsBridge;

    public static void launch(FeedItem item, String url, String adCodeId, String thirdScene,
                              IDPDrawListener drawListener, float reportTopPadding) {
        DPAuthorActivity.pendingItem = item;
        DPAuthorActivity.pendingDrawListener = drawListener;

        Intent intent = new Intent(AppContext.getContext(), DPAuthorActivity.class);
        // Needed because the activity is started from the application context and not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        intent.putExtra("key_ad_code_id", adCodeId);
        intent.putExtra("key_third_scene", thirdScene);
        intent.putExtra("key_report_top_padding", reportTopPadding);
        AppContext.getContext().startActivity(intent);
    }

    private EventListener diggListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof DiggEvent) {
                DiggEvent diggEvent = (DiggEvent) event;
                // Pushes every DiggEvent to the page, with user_digg sent as 1 or 0; the page gets
                // the same fields from handleEvent.
                JsResponse.create().put("group_id_str", String.valueOf(diggEvent.getGroupId()))
                        .put("digg_count", diggEvent.getDiggCount())
                        .put("user_digg", diggEvent.isUserDigg() ? 1 : 0)
                        .put("type", "ies_video")
                        .send("on_diggChange", jsBridge);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Entry animation: the new page slides in from the right while the old one stays in place.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // When initData fails, the activity finishes before the listener is registered and before
        // any view is set up.
        if (!initData()) {
            LogUtils.debug(TAG, "initData error then call finish");
            finish();
            return;
        }
        EventBus.getInstance().register(diggListener);
        initViews();
    }

    @Override
    protected void setupWindow(@Nullable Window window) {
        StatusBarUtils.setLightIcons(this);
        StatusBarUtils.setStatusBarColor(this,
                getResources().getColor(R.color.ttdp_draw_author_activity_bg)); // change status bar color
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_author;
    }

    private boolean initData() {
        // Statics are cleared even when initData then fails, so a stale item never reaches a later
        // launch.
        item = pendingItem;
        drawListener = pendingDrawListener;
        pendingItem = null;
        pendingDrawListener = null;
        // sceneId stays null when there is no item or no user info; it is only passed on to
        // DPDrawPlayActivity.
        if (item != null && item.getUserInfo() != null) {
            sceneId = item.getUserInfo().getUserId();
        }
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.debug(TAG, "initData error: intent=null");
            return false;
        }
        url = intent.getStringExtra("key_url");
        adCodeId = intent.getStringExtra("key_ad_code_id");
        thirdScene = intent.getStringExtra("key_third_scene");
        reportTopPadding = intent.getFloatExtra("key_report_top_padding", 64);
        // The url is the only value that must be present; the ad code and scene may be null.
        return !TextUtils.isEmpty(url);
    }

    private void initViews() {
        // Adds a view from DPEventCallback to the overlay container from BaseActivity, on top of
        // the layout.
        addToContainer(DPEventCallback.createView(this, DPLuck.SCENE_AUTHOR));
        backView = findViewById(R.id.ttdp_author_close);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button steps back in page history first and finishes only when there
                // is nothing to go back to.
                if (tryGoBack()) {
                    finish();
                }
            }
        });
        errorView = findViewById(R.id.ttdp_author_error_view);
        errorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        errorView.setTipText(getString(R.string.ttdp_str_author_page_error));
        errorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setBtnTvColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the original url only when the network is up; otherwise it shows a
                // toast and the error view stays.
                if (NetworkUtils.isNetworkAvailable(DPAuthorActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(DPAuthorActivity.this,
                            getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });

        webView = findViewById(R.id.ttdp_author_browser);
        initWebView();
    }

    private void initWebView() {
        // Zero is a fully transparent color, so the layout's background shows through until the
        // page draws.
        webView.setBackgroundColor(0);
        // JavaScript is on because the page talks to the app through the bridge; caching is off.
        WebViewSetup.with(this).enableJavaScript(true).enableCache(false).apply(webView);
        webView.setWebViewClient(new WebViewClientImpl(webViewCallback));
        webView.setWebChromeClient(new WebChromeClientImpl(webViewCallback));
        jsBridge = JsBridge.create(webView)
                .setCallback(jsCallback);
        // With no network at start the page is never loaded and only the error view shows, until
        // retry succeeds.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorView.setErrorVisible(true);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns true when the caller should close, meaning there is no WebView or no history;
     * otherwise it goes back one page and returns false.
     */
    private boolean tryGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    private WebViewCallback webViewCallback = new WebViewCallback() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            // Any page that finishes loading hides the error view, including a later one after a
            // retry.
            errorView.setErrorVisible(false);
        }

        @Override
        protected void onReceivedError(String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            LogUtils.debug(TAG, "author load error: " + errorCode + ", " + description);
            // only an error of the author page itself shows the error view
            if (url == null || !url.equals(DPAuthorActivity.this.url)) {
                return;
            }
            if (errorView != null) {
                errorView.setErrorVisible(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus events from reaching a bridge that is about to be released.
        EventBus.getInstance().unregister(diggListener);
        if (jsBridge != null) {
            jsBridge.release();
        }
        destroyWebViews(webView);
        // Cleared so that tryGoBack returns true after destroy instead of touching a destroyed
        // WebView.
        webView = null;
    }


    @Override
    public void finish() {
        super.finish();
        // Exit animation, paired with the one in onCreate: the page slides out to the right.
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the close button: system back only closes the activity when the WebView has
        // no history left.
        if (tryGoBack()) {
            super.onBackPressed();
        }
    }

    private JsCallback jsCallback = new JsCallback() {
        @Override
        public void handleCall(String method, JsMessage message) {
            // Opens the draw player with a one-item list, that item marked current; a message that
            // fails to parse is ignored.
            if ("jumpToSmallVideo".equals(method)) {
                FeedItem item = ResponseParser.parseFeedItem(message.params);
                if (item == null) {
                    return;
                }
                item.setCurrent(true);
                List<FeedItem> itemList = new ArrayList<>();
                itemList.add(item);
                DPDrawPlayActivity.startWithFeedList(itemList, sceneId, adCodeId, thirdScene, drawListener, reportTopPadding);
            } else if ("jumpToSmallVideoWithLoadedList".equals(method)) {
                List<FeedItem> itemList = new ArrayList<>();
                // pos is the index in loadedList whose item gets setCurrent(true). When pos is
                // absent or negative, the last entry is used; for example, with 5 entries, index
                // 4. Entries that fail to parse are skipped, but pos still counts raw array
                // positions.
                int pos = JsonUtils.optInt(message.params, "pos", -1);
                JSONArray array = JsonUtils.optJSONArray(message.params, "loadedList");
                int arrayLength = array.length();
                if (pos < 0) {
                    pos = arrayLength - 1;
                }
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    FeedItem item = ResponseParser.parseFeedItem(obj);
                    if (item != null) {
                        item.setCurrent(i == pos);
                        itemList.add(item);
                    }
                }
                // Starts the player even when no entry parsed, in which case the list is empty.
                DPDrawPlayActivity.startWithFeedList(itemList, sceneId, adCodeId, thirdScene, drawListener, reportTopPadding);
            } else if ("setTitleBar".equals(method)) {
                try {
                    // Missing fields fall back to a dark text color and a white background.
                    String fontColor = JsonUtils.optString(message.params, "fontColor", "#191919");
                    String bgColor = JsonUtils.optString(message.params, "bgColor", "#ffffff");
                    int colorInt = ScreenUtils.parseColor(fontColor);
                    int bgColorInt = ScreenUtils.parseColor(bgColor);
                    if (backView != null) {
                        backView.setLineColor(colorInt);
                    }
                    StatusBarUtils.setStatusBarColor(DPAuthorActivity.this, bgColorInt);
                    // Standard luma weights on the background: white gives 255, so icons turn
                    // dark; a background of 51, 51, 51 gives 51, so icons stay light.
                    final double grayLevel = Color.red(bgColorInt) * 0.299F + Color.green(bgColorInt) * 0.587 + Color.blue(bgColorInt) * 0.114F;
                    if (grayLevel >= 192) { // setting the status bar icons dark
                        StatusBarUtils.setDarkIcons(DPAuthorActivity.this);
                    } else { // setting the status bar icons white
                        StatusBarUtils.setLightIcons(DPAuthorActivity.this);
                    }
                } catch (Throwable e) {
                    // A bad color string or any other failure is only logged, and the title bar
                    // keeps its current look.
                    LogUtils.debug(TAG, "set title bar error: ", e);
                }
            }
        }

        @Override
        public void handleEvent(String method, JsMessage message) {
            // Answers the page with this activity's item, in the same fields that diggListener
            // sends; without an item there is nothing to answer.
            if ("on_diggChange".equals(method) && item != null) {
                JsResponse.create().put("group_id_str", String.valueOf(item.getGroupId()))
                        .put("digg_count", item.getDiggCount())
                        .put("user_digg", item.isLiked() || DiggCache.isDigged(item.getGroupId()) ? 1 : 0)
                        .put("type", "ies_video")
                        .send("on_diggChange", jsBridge);
            }
        }
    };
}
