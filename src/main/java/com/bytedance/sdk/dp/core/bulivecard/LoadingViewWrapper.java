/*
 * Wraps a single view and forwards the show, loading and empty queries to CardViewFactory, which
 * holds the logic. create builds a new loading view from text and size, while wrap adopts an
 * existing view.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.proguard.card.CardViewFactory;

public class LoadingViewWrapper {

    private View view;

    private LoadingViewWrapper(View view) {
        this.view = view;
    }

    public static LoadingViewWrapper create(Context context, String text, int width, int height, int margin) {
        return new LoadingViewWrapper(CardViewFactory.createLoadingView(context, text, width, height, margin));
    }

    public static LoadingViewWrapper wrap(View view) {
        return new LoadingViewWrapper(view);
    }

    public void show() {
        CardViewFactory.showLoading(view);
    }

    /**
     * Returns LiveData from CardViewFactory, so callers observe loading changes rather than
     * reading a single value.
     */
    public LiveData<Boolean> isLoading() {
        return CardViewFactory.isLoading(view);
    }

    public LiveData<Boolean> isEmpty() {
        return CardViewFactory.isEmpty(view);
    }

    @Nullable
    public View getView() {
        return view;
    }
}
