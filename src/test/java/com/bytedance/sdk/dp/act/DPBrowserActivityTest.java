package com.bytedance.sdk.dp.act;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPBrowserActivityTest {

    private static final String URL = "http://127.0.0.1:9/article/1";

    /**
     * Start loads the URL; a failure of that URL shows the error view and retry loads it
     * again; the close button steps back through history, then finishes.
     */
    @Test
    public void loadsShowsErrorRetriesAndStepsBackBeforeClosing() {
        AppContext.init(RuntimeEnvironment.getApplication());
        DPBrowserActivity.start(URL);
        DPBrowserActivity activity = ServerRule.opened(DPBrowserActivity.class).get();

        WebView web = activity.findViewById(R.id.ttdp_browser_web);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        View errorView = activity.findViewById(R.id.ttdp_browser_error_view);
        assertEquals(View.GONE, errorView.getVisibility());

        // A failing sub-resource leaves the page alone; a failing page shows the error view.
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "offline", URL + "/logo.png");
        assertEquals(View.GONE, errorView.getVisibility());
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "offline", URL);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        web.loadUrl("about:blank");
        assertTrue(errorView.findViewById(R.id.ttdp_error_retry).performClick());
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        shadowWeb.getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, errorView.getVisibility());

        // With history behind the page, close steps back; with none left, it finishes.
        View close = activity.findViewById(R.id.ttdp_browser_close);
        shadowWeb.setCanGoBack(true);
        close.performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWeb.setCanGoBack(false);
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
