package com.bytedance.sdk.dp.proguard.adconfig;

import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;

/**
 * Description: 广告事件上报，上报广告位未能填充
 */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    /**
     * A list position meant for an ad had no loaded ad. The request may be null.
     *
     * @param rowIndex the position in the list the ad was due at
     */
    public void reportFillFail(AdRequest request, int firstPos, int interval, int secondPos, int rowIndex) {
        create(request)
                .addParam("ad_first_pos", firstPos)
                .addParam("ad_follow_sep", interval)
                .addParam("ad_follow_pos", secondPos)
                .addParam("position", rowIndex)
                .report();
    }

    /**
     * The ad SDK answered a request without an ad.
     */
    void reportNoFill(AdRequest request, int code, String message) {
        create(request)
                .addParam("error_code", code)
                .addParam("error_msg", message)
                .report();
    }

    private static EventLogBuilder create(AdRequest request) {
        if (request == null) {
            return EventLogBuilder.create(null, "ad_fill_fail", null).addParam("ad_id", "");
        }
        return EventLogBuilder.create(request.getCategory(), "ad_fill_fail", request.getScene())
                .addParam("ad_id", request.getCodeId());
    }
}
