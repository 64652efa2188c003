/*
 * Each card exposes its view for the host to place, display data about its item, and destroy,
 * which the host calls when it is done with the card, as HostActivity.onDestroy does.
 */
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * 卡片组件，由 {@link IDPWidgetFactory.Callback} 交给接入方
 */
public interface IDPElement {

    View getView();

    String getTitle();

    String getUserName();

    int getCommentCount();

    long getPublishTime();

    void destroy();
}
