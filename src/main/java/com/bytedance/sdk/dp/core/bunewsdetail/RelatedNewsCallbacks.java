/*
 * Groups the presenter and view contracts for related news; the view receives lists through
 * onLoaded and onAppended.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

import java.util.List;

interface RelatedNewsCallbacks {

    interface RelatedClickListener extends PresenterContract.Presenter {
    }

    interface RelatedListener extends PresenterContract.View {

        void onLoaded(List items);

        void onAppended(List items);
    }
}
