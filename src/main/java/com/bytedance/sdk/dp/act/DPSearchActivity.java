/*
 * Opens a browser-based search result page and reports how long the user stayed on it. launch
 * packs the URL and several tracking fields into an intent. parseUrlFromIntent copies those fields
 * into instance state before handing URL parsing to the parent. onResume stamps a start time, and
 * onPause reports a "stay_search_result" event with the elapsed time, then clears the stamp.
 */
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.os.SystemClock;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.app.AppContext;

public class DPSearchActivity extends DPBrowserActivity {

    private String category;
    private String enterFrom;
    private long groupId;
    private String wordsContent;
    private String groupType;
    private String scene;
    private String categoryName;
    private long resumeTime;

    public DPSearchActivity() {
    }

    public static void launch(String url, String category, String enterFrom,
                              long groupId, String wordsContent, String groupType,
                              String scene, String categoryName) {
        Intent intent = new Intent(AppContext.getContext(), DPSearchActivity.class);
        // Starting an activity from a context that is not an Activity requires this flag, and the
        // context here comes from AppContext rather than from a caller's Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        intent.putExtra("category", category);
        intent.putExtra("enter_from", enterFrom);
        intent.putExtra("group_id", groupId);
        intent.putExtra("words_content", wordsContent);
        intent.putExtra("group_type", groupType);
        intent.putExtra("scene", scene);
        intent.putExtra("category_name", categoryName);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_search;
    }

    @Override
    protected boolean parseUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.debug("DPSearchActivity", "initData error: intent=null");
            return false;
        }
        category = intent.getStringExtra("category");
        enterFrom = intent.getStringExtra("enter_from");
        // When the extra is absent, groupId becomes -1, and onPause reports that -1 unchanged.
        groupId = intent.getLongExtra("group_id",-1);
        wordsContent = intent.getStringExtra("words_content");
        groupType = intent.getStringExtra("group_type");
        scene = intent.getStringExtra("scene");
        categoryName = intent.getStringExtra("category_name");
        // The tracking fields are set whether or not the parent succeeds; only the parent's URL
        // parsing decides the return value.
        return super.parseUrlFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long duration = 0;
        // resumeTime is 0 before the first resume and after each pause, so a pause with no
        // matching resume reports a duration of 0 rather than time since boot.
        if (resumeTime > 0) {
            duration = SystemClock.elapsedRealtime() - resumeTime;
        }

        EventLogBuilder.create(category, "stay_search_result", scene)
            .addParam("group_id", groupId)
            .addParam("category_name", categoryName)
            .addParam("enter_from", enterFrom)
            .addParam("duration", duration)
            .addParam("words_content", wordsContent)
            .addParam("group_type", groupType)
            .report();
        // The reset makes the next pause measure only from the next resume. For example, resume at
        // 5000 ms and pause at 8000 ms reports a duration of 3000.
        resumeTime = 0L;
    }


}
