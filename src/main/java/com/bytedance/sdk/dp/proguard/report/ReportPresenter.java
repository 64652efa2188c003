/*
 * Presenter created by ReportFragment; it declares no members of its own.
 */
package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.widget2.BaseFragmentPresenter;

class ReportPresenter extends BaseFragmentPresenter<ReportView> implements ReportClickListener{

}
