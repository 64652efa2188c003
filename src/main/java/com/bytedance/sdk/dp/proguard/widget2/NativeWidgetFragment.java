/*
 * Wraps a BaseWidget in a platform Fragment. Every lifecycle and visibility call first runs the
 * Fragment's own version, then the widget's method of the same name. The widget field starts as
 * BaseWidgetHost.NONE and is replaced by setWidget, which must run before the fragment attaches if
 * the widget is to see its whole lifecycle. A re-created fragment keeps NONE, so its onCreateView
 * returns null and it shows no view.
 */
package com.bytedance.sdk.dp.proguard.widget2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Platform Fragment that hosts a BaseWidget and forwards every lifecycle call to it. A
 * fragment re-created by the system through the no-arg constructor has no widget and shows
 * nothing.
 */
public class NativeWidgetFragment extends Fragment {

    /**
     * Starting with NONE rather than null lets each forwarding call run without a null check.
     */
    private BaseWidgetHost widget = BaseWidgetHost.NONE;

    public NativeWidgetFragment() {
    }

    void setWidget(BaseWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        widget.onAttach(context);
    }

    /**
     * Before API 23 the platform calls only this one; from API 23 onAttach(Context) also calls it,
     * so it forwards only on the older versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 22, for example, the platform calls only onAttach(Activity), so the widget is
        // told here. On API 23 and up, onAttach(Context) has already forwarded the call, and
        // forwarding again would attach the widget twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            widget.onAttach(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return widget.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        widget.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        widget.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        widget.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        widget.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        widget.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        widget.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        widget.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        widget.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        widget.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        widget.onHiddenChanged(hidden);
    }
}
