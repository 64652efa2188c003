package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

/**
 * Adds nothing to PresenterContract.Presenter.
 */
public interface ReportClickListener extends PresenterContract.Presenter{

}
