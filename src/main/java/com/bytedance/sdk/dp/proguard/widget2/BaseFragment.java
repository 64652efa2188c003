package com.bytedance.sdk.dp.proguard.widget2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Base of the SDK's own pages. Pages give their content in getLayoutId and their presenter in
 * createPresenter; the hooks run in this order: initData, initView, createPresenter, onInit.
 */
public abstract class BaseFragment<P extends PresenterContract.Presenter> extends BaseWidget {

    protected P presenter;
    protected Context context;

    /** True from onViewCreated to onDestroyView. */
    private boolean viewAlive = false;
    private boolean firstVisible = true;

    /** The page's content: a View or a layout resource id. */
    protected Object getLayoutId() {
        return null;
    }

    @Override
    protected Object createContent() {
        return getLayoutId();
    }

    @Override
    protected void initView(View view) {
    }

    protected P createPresenter() {
        return null;
    }

    /**
     * Runs after initData and initView: the presenter is built from what initData prepared, and
     * the page is attached to it before onInit uses it.
     */
    @Override
    protected void bindData() {
        presenter = createPresenter();
        if (presenter instanceof BaseFragmentPresenter && this instanceof PresenterContract.View) {
            ((BaseFragmentPresenter) presenter).attachView((PresenterContract.View) this);
        }
        onInit();
    }

    protected void onInit() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewAlive = true;
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The first time the page becomes visible with its view built, onFirstVisible runs once.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (firstVisible && viewAlive) {
            firstVisible = false;
            onFirstVisible();
        }
    }

    protected void onFirstVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
        // A report finished while the page was covered shows its result now.
        showReportResult();
    }

    public void resume() {
    }

    public void showReportResult() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewAlive = false;
        if (presenter instanceof BaseFragmentPresenter) {
            ((BaseFragmentPresenter) presenter).detachView();
        }
        onViewDestroy();
    }

    public void onViewDestroy() {
    }

    /** The view of the wrapping fragment, or null before it is created and after it is destroyed. */
    @Nullable
    public View getView() {
        if (supportFragment != null) {
            return supportFragment.getView();
        }
        if (frameworkFragment != null) {
            return frameworkFragment.getView();
        }
        return null;
    }

    /** The context of the page's content view. */
    public Context getViewContext() {
        return contentView != null ? contentView.getContext() : getContext();
    }

    /** True while the view exists and the wrapping fragment is added. */
    public boolean isActive() {
        return viewAlive && isFragmentAdded();
    }
}
