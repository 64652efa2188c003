package com.bytedance.sdk.dp.proguard.widget2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Mirrors the Fragment lifecycle without being a Fragment: getActivity, getArguments and
 * getResources are final there, and BaseWidget defines its own. SupportWidgetFragment and
 * NativeWidgetFragment forward their callbacks to these methods.
 */
public abstract class BaseWidgetHost {

    /**
     * The host of a fragment re-created by the system through the no-arg constructor: it does
     * nothing and its onCreateView returns null, as a Fragment's own does.
     */
    static final BaseWidgetHost NONE = new BaseWidgetHost() {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return null;
        }

        @Override
        public Resources getResources() {
            return null;
        }
    };

    /** Kept here until a wrapping fragment exists to hold them. */
    private Bundle arguments;

    public void onAttach(Context context) {
    }

    @Nullable
    public abstract View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState);

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    protected void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void setUserVisibleHint(boolean isVisible) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    @Nullable
    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(@Nullable Bundle bundle) {
        arguments = bundle;
    }

    public abstract Resources getResources();
}
