/*
 * Lets a widget be shown through either a support-library fragment or a framework fragment,
 * created on first request by getFragment or getFragment2, while this class supplies the view and
 * the lifecycle behaviour. onCreateView wraps the subclass content in a root layout with an
 * overlay container, and onViewCreated then runs initData, initView and bindData in that order.
 * Activity, context, arguments and child fragment managers come from whichever fragment exists,
 * with the support fragment checked first. Visibility changes from the hint, the hidden state,
 * resume and pause all end up in the onVisible and onInvisible hooks.
 */
package com.bytedance.sdk.dp.proguard.widget2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;
import com.bytedance.sdk.dp.proguard.app.AppContext;

/**
 * 组件对外接口，抽象出几个常用方法。其中每个组件的主要内容`View`作为fragment的内容
 */
public abstract class BaseWidget extends BaseWidgetHost implements IDPWidget {

    /**
     * Full-size overlay placed above contentView. It is null until onCreateView runs, so
     * addContentView does nothing before that.
     */
    protected FrameLayout container;
    protected View contentView;

    /** 生成作为fragment内容的View */
    protected abstract Object createContent();

    /** 初始化数据 */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /** 初始化View */
    protected abstract void initView(View view);

    /** 绑定数据 */
    protected abstract void bindData();

    protected void addContentView(View view) {
        if (view == null || container == null) {
            return;
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected android.support.v4.app.Fragment supportFragment;
    protected android.app.Fragment frameworkFragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A result that is not a View must be an Integer layout resource id, otherwise the cast
        // throws.
        Object content = createContent();
        if (content instanceof View) {
            contentView = (View) content;
        } else {
            // Inflated with attachToRoot false, because it is added to the root layout just below.
            contentView = inflater.inflate((int) content, container, false);
        }

        // Child order matters: contentView goes in first and the container second, so anything
        // added through addContentView draws on top of the content.
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.addView(contentView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        this.container = new FrameLayout(inflater.getContext());
        frameLayout.addView(this.container);

        return frameLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initView and bindData, so views can be built from the loaded data.
        // initView receives contentView, not the root wrapper.
        initData(savedInstanceState);
        initView(contentView);
        bindData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity makes the cast throw; the error is swallowed and the
        // cached activity is left as it was.
        try {
            activity = (Activity) context;
        } catch (Throwable ignored) {
        }
    }

    private boolean loaded = false;
    /**
     * true by default, so the first onResume reports visible unless a hint or hidden change said
     * otherwise.
     */
    private boolean visible = true;

    @Override
    public void refresh() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void destroy() {

    }

    private Activity activity;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Toasts tied to the activity are cancelled before the cached activity is cleared; a later
        // getActivity fetches it again from the fragment.
        ToastUtils.cancelAll(getActivity());

        activity = null;
    }

    public boolean hasSupportFragment() {
        return supportFragment != null;
    }

    public boolean isFragmentAdded() {
        if (supportFragment != null) {
            return supportFragment.isAdded();
        }
        if (frameworkFragment != null) {
            return frameworkFragment.isAdded();
        }
        return false;
    }

    public Activity getActivity() {
        // Cached on first use. The support fragment is asked before the framework one, and null is
        // returned while neither has an activity.
        if (activity == null) {
            if (supportFragment != null) {
                activity = supportFragment.getActivity();
            } else if (frameworkFragment != null) {
                activity = frameworkFragment.getActivity();
            }
        }

        return activity;
    }

    public Context getContext() {
        // Fallback order: the support fragment context, then the framework fragment context (its
        // activity before API 23), then the cached activity, then the application context from
        // AppContext.
        Context context = null;
        if (supportFragment != null) {
            context = supportFragment.getContext();
        } else if (frameworkFragment != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = frameworkFragment.getContext();
            } else {
                context = frameworkFragment.getActivity();
            }
        }

        if (context != null) {
            return context;
        }

        return activity != null ? activity : AppContext.getContext();
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Searches contentView only, so views added to the overlay container are not found;
        // onCreateView must have run first.
        return (T) contentView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Both hint and hidden changes update the flag that onResume reads and fire the matching
        // hook at once.
        visible = isVisible;
        if (isVisible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume fires onVisible only if the last hint or hidden change left the widget visible.
        // onPause always fires onInvisible, so onInvisible can run more than once in a row.
        if (visible) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    @Nullable
    public Bundle getArguments() {
        // Arguments come from the wrapping fragment when one exists; setArguments writes them both
        // to this object and to that fragment.
        if (supportFragment != null) {
            return supportFragment.getArguments();
        } else if (frameworkFragment != null) {
            return frameworkFragment.getArguments();
        } else {
            return super.getArguments();
        }
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        if (supportFragment != null) {
            supportFragment.setArguments(bundle);
        } else if (frameworkFragment != null) {
            frameworkFragment.setArguments(bundle);
        }
    }

    @Override
    public Resources getResources() {
        // Uses getContext, so it follows the same fallback chain.
        return getContext().getResources();
    }

    protected FragmentManager getSupportChildFragmentManager() {
        if (supportFragment != null) {
            return supportFragment.getChildFragmentManager();
        }
        return null;
    }

    protected android.app.FragmentManager getNativeChildFragmentManager() {
        if (frameworkFragment != null) {
            // Framework fragments have child fragment managers only from API 17; on earlier
            // versions the fragment's own manager is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return frameworkFragment.getChildFragmentManager();
            } else {
                return frameworkFragment.getFragmentManager();
            }
        }
        return null;
    }

    @Override
    @NonNull
    public Fragment getFragment() {
        // Creates the SupportWidgetFragment once and keeps it; an existing fragment of that type
        // is rebound to this widget on every call.
        if (supportFragment != null) {
            if (supportFragment instanceof SupportWidgetFragment) {
                ((SupportWidgetFragment) supportFragment).setWidget(this);
            }
            return supportFragment;
        }

        SupportWidgetFragment fragment = new SupportWidgetFragment();
        fragment.setWidget(this);
        supportFragment = fragment;
        return supportFragment;
    }

    @Override
    @NonNull
    public android.app.Fragment getFragment2() {
        // Works like getFragment for the framework fragment. Once both fragments exist, the
        // support fragment wins in getActivity, getContext and getArguments.
        if (frameworkFragment != null) {
            if (frameworkFragment instanceof NativeWidgetFragment) {
                ((NativeWidgetFragment) frameworkFragment).setWidget(this);
            }

            return frameworkFragment;
        }

        NativeWidgetFragment fragment = new NativeWidgetFragment();
        fragment.setWidget(this);
        frameworkFragment = fragment;
        return frameworkFragment;
    }

    @Nullable
    @Override
    public Fragment getReportFragment() {
        return null;
    }

    @Nullable
    @Override
    public android.app.Fragment getReportFragment2() {
        return null;
    }

    @Override
    public void setAwakeData(String data) {

    }

}
