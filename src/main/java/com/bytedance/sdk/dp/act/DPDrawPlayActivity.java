/*
 * Opens a full-screen vertical video feed page hosted in a DrawFragment. Each static start method
 * stores its arguments in pending static fields, tags them with an entry code from 1 to 5, and
 * starts the activity through the application context. onCreate copies those statics into instance
 * fields and clears most of them, so each launch's data is taken once. checkFrom closes the screen
 * on any other code. The fragment then gets the ad settings and listeners plus page data built
 * from the copied fields. The window is made immersive, and the hash of the params object is
 * passed to AdManager.release when the activity is destroyed.
 */
package com.bytedance.sdk.dp.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.analytics.DrawFragment;
import com.bytedance.sdk.dp.proguard.analytics.DrawParamsBuilder;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NotchUtils;

import java.util.List;

public class DPDrawPlayActivity extends BaseActivity {

    /**
     * Entry code 1: one feed item with both ad code ids and both listeners.
     */
    public static void startWithFeed(FeedItem feed, String codeId, String nativeCodeId,
                                     String scene, IDPDrawListener listener, IDPAdListener adListener, float topPadding) {
        pendingFeed = feed;
        pendingCodeId = codeId;
        pendingNativeCodeId = nativeCodeId;
        pendingFrom = 1;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingTopPadding = topPadding;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry code 2: a list of items with a user id; this path sets no native ad id, no ad listener
     * and no index.
     */
    public static void startWithFeedList(List<FeedItem> list, String userId, String codeId, String scene,
                                         IDPDrawListener listener, float topPadding) {
        pendingFeedList = list;
        pendingCodeId = codeId;
        pendingUserId = userId;
        pendingScene = scene;
        pendingFrom = 2;
        pendingDrawListener = listener;
        pendingTopPadding = topPadding;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry code 3: a list plus the index of the item to open first, with both ad ids and both
     * listeners.
     */
    public static void startWithFeedListAt(List<FeedItem> list, String codeId, String nativeCodeId, int index,
                                           String scene, IDPDrawListener listener, IDPAdListener adListener, float topPadding) {
        pendingFeedList = list;
        pendingCodeId = codeId;
        pendingNativeCodeId = nativeCodeId;
        pendingFrom = 3;
        pendingIndex = index;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingTopPadding = topPadding;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry code 4: one item, with the same arguments as startWithFeed.
     */
    public static void startFromSingleCard(FeedItem feed, String codeId, String nativeCodeId, String scene,
                                           IDPDrawListener listener, IDPAdListener adListener, float topPadding) {
        pendingFeed = feed;
        pendingCodeId = codeId;
        pendingNativeCodeId = nativeCodeId;
        pendingScene = scene;
        pendingFrom = 4;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingTopPadding = topPadding;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry code 5: the same arguments as startFromSingleCard; only the code differs, and setFrom
     * passes it on to the page params.
     */
    public static void startFromSingleCardForNews(FeedItem feed, String codeId, String nativeCodeId, String scene,
                                                  IDPDrawListener listener, IDPAdListener adListener, float topPadding) {
        pendingFeed = feed;
        pendingCodeId = codeId;
        pendingNativeCodeId = nativeCodeId;
        pendingScene = scene;
        pendingFrom = 5;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingTopPadding = topPadding;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private FeedItem feed;
    private String codeId;
    private String nativeCodeId;
    private List<FeedItem> feedList;
    private int index;
    private int from;
    private String userId;
    private String scene;
    private IDPDrawListener drawListener;
    private IDPAdListener adListener;
    private float topPadding;

    /**
     * Hand-off slots between a static start call and the next onCreate. They are shared by the
     * whole process, so if two start calls run before the activity is created, only the later
     * call's values are seen.
     */
    private static FeedItem pendingFeed;
    private static String pendingCodeId;
    private static String pendingNativeCodeId;
    private static List<FeedItem> pendingFeedList;
    private static int pendingIndex;
    private static int pendingFrom;
    private static String pendingUserId;
    private static String pendingScene;
    private static IDPDrawListener pendingDrawListener;
    private static IDPAdListener pendingAdListener;
    private static float pendingTopPadding;

    private DrawFragment drawFragment;
    /**
     * Hash of the params object given to the fragment, used as the key for AdManager.release in
     * onDestroy.
     */
    private int paramsHash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        feed = pendingFeed;
        codeId = pendingCodeId;
        nativeCodeId = pendingNativeCodeId;
        from = pendingFrom;
        scene = pendingScene;
        feedList = pendingFeedList;
        index = pendingIndex;
        drawListener = pendingDrawListener;
        adListener = pendingAdListener;
        topPadding = pendingTopPadding;
        userId = pendingUserId;

        // Clearing the slots drops the references to the caller's items and listeners. Because
        // pendingFrom returns to 0, an instance recreated later without a new start call fails
        // checkFrom and closes.
        pendingFeed = null;
        pendingCodeId = null;
        pendingNativeCodeId = null;
        pendingFrom = 0;
        pendingFeedList = null;
        pendingIndex = 0;
        pendingDrawListener = null;
        pendingAdListener = null;
        pendingScene = null;
        pendingUserId = null;
        if (!checkFrom()) {
            finish();
            return;
        }
        // A failure to set keep-screen-on is swallowed so the page still opens.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable ignored) {
        }
        initDrawFragment();
        // commitAllowingStateLoss lets the fragment be added even after state was saved; the
        // transaction is then not kept if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_draw_play_frame, drawFragment.getFragment()).commitAllowingStateLoss();
        // The frame gets top padding only when the window is fully full-screen on a notched
        // display; see applyNotchPadding.
        applyNotchPadding(findViewById(R.id.ttdp_draw_play_frame));
    }

    @Override
    protected void setupWindow(@Nullable Window window) {
        setImmersiveWindow();
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_draw_play;
    }

    /**
     * Moves the content below the notch. The top padding is set to the notch height only when the
     * window has FLAG_FULLSCREEN, the decor has SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and the display
     * has a notch. Any exception leaves the view unpadded.
     */
    private void applyNotchPadding(View rootView) {
        if (rootView == null) {
            return;
        }
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            // Padding is added only when all three checks hold.
            boolean windowFull = ClipboardUtils.hasWindowFlag(window, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            boolean layoutFull = ClipboardUtils.hasWindowSystemUiFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            boolean notchScreen = NotchUtils.isNotchScreen(this);
            if (!windowFull || !layoutFull || !notchScreen) {
                return;
            }
            rootView.setPadding(0, NotchUtils.getNotchHeight(this), 0, 0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 支持刘海屏，直接平推进刘海区域;如果不支持刘海屏，会有黑边出现
     */
    private void setImmersiveWindow() {
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // On Android P and later, SHORT_EDGES lets the window lay out into the cutout area;
            // earlier versions keep the default mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
            // The two full-screen flags are ORed into the current visibility so that flags already
            // set are kept.
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        } catch (Throwable ignored) {
        }
    }

    private void initDrawFragment() {
        drawFragment = new DrawFragment();
        drawFragment.getFragment();
        // The params object built here is the one that is hashed and the one the fragment
        // receives, so the release key matches what the fragment was given.
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                .adCodeId(codeId).nativeAdCodeId(nativeCodeId)
                .hideClose(false, null)
                .listener(drawListener).adListener(adListener)
                .reportTopPadding(topPadding);
        drawFragment.setDrawParams(params);
        paramsHash = params.hashCode();
        // The params still reference the listener; the field is cleared so the activity holds no
        // second reference.
        drawListener = null;
        // The page params carry the entry code and the index along with the other copied fields.
        drawFragment.setPageParams(DrawParamsBuilder.create().setFeedList(feedList).setFeed(feed)
                .setCodeId(codeId).setNativeCodeId(nativeCodeId).setFrom(from).setUserId(userId)
                .setScene(scene).setIndex(index));
    }

    /**
     * Codes 1 to 5 pass. A 0 means no start method ran since the last onCreate cleared the slots.
     */
    private boolean checkFrom() {
        if (from != 1 && from != 2 && from != 3 && from != 4 && from != 5) {
            LogUtils.debug("DPDrawPlayActivity", "check error: from=" + feed);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when onCreate finished early, and paramsHash is then still 0.
        AdManager.getInstance().release(paramsHash);
    }

    @Override
    public void onBackPressed() {
        // If the fragment reports that it cannot handle back, the press is dropped and the screen
        // stays open. A null fragment, after an early finish, lets back proceed.
        if (drawFragment != null && !drawFragment.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
