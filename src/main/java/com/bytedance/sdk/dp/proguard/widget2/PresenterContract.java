package com.bytedance.sdk.dp.proguard.widget2;

/**
 * The two sides of a BaseFragment page: the presenter the page's clicks go to, and the page (view)
 * that receives the presenter's data.
 */
public interface PresenterContract {

    /** The presenter side; BaseFragmentPresenter implements it. */
    interface Presenter {
    }

    /** The page side; BaseFragment attaches itself to its presenter when it is one. */
    interface View {
    }
}
