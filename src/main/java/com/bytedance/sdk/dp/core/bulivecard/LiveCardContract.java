/*
 * Ties the live card presenter to its view, which receives each loaded page through onDataLoaded,
 * flagged as either a refresh or an append.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

import java.util.List;

public interface LiveCardContract {

    interface Presenter extends PresenterContract.Presenter {
    }

    /**
     * The side the presenter delivers pages to.
     */
    interface View extends PresenterContract.View {

        void onDataLoaded(boolean refresh, List data);
    }

    interface LiveCardView extends View {
    }
}
