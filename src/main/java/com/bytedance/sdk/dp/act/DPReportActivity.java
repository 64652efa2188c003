/*
 * Hosts a ReportFragment in its own screen. start launches the activity and stores the draw
 * params, scene type, item id, feed and result callback in static fields. onCreate closes at once
 * when the params are absent; otherwise it builds the fragment from those statics. The fragment's
 * result is passed to the callback, and the screen then finishes.
 */
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.ReportFragment;
import com.bytedance.sdk.dp.proguard.widget2.BaseWidget;

public class DPReportActivity extends BaseActivity {

    public static void start(DPWidgetDrawParams params, int fromType, String feedId, @Nullable FeedItem feed, ReportResultCallback callback) {
        Intent intent = new Intent(AppContext.getContext(), DPReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        DPReportActivity.sParams = params;
        DPReportActivity.sFromType = fromType;
        DPReportActivity.sItemId = feedId;
        DPReportActivity.sFeed = feed;
        DPReportActivity.sCallback = callback;
    }

    /**
     * Shared by all instances; a second start call overwrites the values from the first.
     */
    private static int sFromType;
    private static String sItemId;
    private static DPWidgetDrawParams sParams;
    private static FeedItem sFeed;
    private static ReportResultCallback sCallback;


    @Override
    protected void setupWindow(@Nullable Window window) {
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_activity_report;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics are gone when the system recreates this screen in a new process.
        if (sParams == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The top padding is set to 0 on the caller's own params object, so the caller sees that
        // value afterwards.
        sParams.reportTopPadding(0);
        ReportFragment fragment = ReportFragment.newInstance(true)
                .setDrawParams(sParams)
                .setScene(sFromType)
                .setListener(new ReportFragment.ReportListener() {
                    @Override
                    public void onReportShown(BaseWidget reportWidget) {
                    }

                    @Override
                    public void onReportHidden(BaseWidget reportWidget) {
                    }

                    // The report result goes to the callback, true on success and false on failure,
                    // and then the activity closes.
                    @Override
                    public void onReportResult(boolean success) {
                        // The callback gets the fragment's success flag unchanged, and the screen
                        // closes after either result.
                        if (!success) {
                            sCallback.onResult(false);
                        } else {
                            sCallback.onResult(true);
                        }
                        finish();
                    }
                });
        // Report data is set only when there is a feed; without a feed the item id is not passed
        // either.
        if (sFeed != null) {
            fragment.setReportData(sItemId, sFeed);
        }
        // The fragment is placed even if state was already saved, as in the other screens here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_container, fragment.getFragment()).commitAllowingStateLoss();
    }

    /**
     * Receives the report fragment's success flag: true on success, false on failure.
     */
    public interface ReportResultCallback {
        void onResult(boolean result);
    }
}
