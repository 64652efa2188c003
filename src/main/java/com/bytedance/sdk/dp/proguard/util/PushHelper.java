/*
 * Opens the news detail screen for a push message after checking that the parameters and their
 * push group id are present, and logs which check failed otherwise.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;

/**
 * 推送相关工具
 */
public class PushHelper {

    /**
     * 通过推送打开新闻详情
     *
     * @param newsParams 推送的DPWidgetNewsParams，新闻id取自DPWidgetNewsParams.mPushGroupId
     */
    public static void openNewsFromPush(DPWidgetNewsParams newsParams) {
        if (newsParams == null) {
            LogUtils.error("PushHelper", "push error1: DPWidgetNewsParams=null");
            return;
        }
        if (TextUtils.isEmpty(newsParams.mPushGroupId)) {
            LogUtils.error("PushHelper", "push error2: group_id=null");
            return;
        }
        LogUtils.error("PushHelper", "push news jump successful: " + newsParams.mPushGroupId);
        // The push group id is passed as the category, the channel comes from the params, and no
        // item or related source is given; the messages above are logged at error level.
        DPNewsDetailActivity.start(DetailInfoBuilder.create()
                .setRelatedFrom(false, 0L)
                .setChannel(newsParams.mChannelCategory)
                .setItem(null)
                .setCategory(newsParams.mPushGroupId)
                .setParams(newsParams));
    }
}
