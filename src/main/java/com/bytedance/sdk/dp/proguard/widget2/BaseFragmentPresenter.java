package com.bytedance.sdk.dp.proguard.widget2;

/**
 * Presenter of a BaseFragment page. The page is attached once the presenter is built and detached
 * when its view is destroyed, so view is null outside that span.
 */
public class BaseFragmentPresenter<V extends PresenterContract.View>
        implements PresenterContract.Presenter {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
