/*
 * Element handed to the host for a loaded video card. It keeps the loaded items, params, card
 * type, ad request and scene, and builds the card view from them on request. destroy releases the
 * ads that AdManager holds under params.hashCode(), the widget hash the controller put on its ad
 * requests.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;

import android.view.View;

import java.util.List;

class VideoCardElement implements IDPElement {

    private DPWidgetVideoCardParams params;
    private List<Object> extraItems;
    private List<Object> items;
    private AdRequest adRequest;
    private int cardType;
    private String scene;

    public VideoCardElement(List<Object> extraItems,
                            List<Object> items,
                            DPWidgetVideoCardParams params,
                            int cardType,
                            AdRequest adRequest,
                            String scene) {
        this.extraItems = extraItems;
        this.items = items;
        this.adRequest = adRequest;
        this.cardType = cardType;
        this.params = params;
        this.scene = scene;
    }

    @Override
    public View getView() {
        // Each call creates a new VideoCardView from the same lists; that view inserts a header
        // and footer into items, so the stored list is changed by the call.
        return VideoCardView.create(AppContext.getContext(), params, extraItems,
                items, cardType, adRequest, scene);
    }

    @Override
    public String getTitle() {
        // The card exposes no title, user, comment count or publish time; these getters return
        // empty values.
        return "";
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public void destroy() {
        if (params != null) {
            AdManager.getInstance().release(params.hashCode());
        }
    }
}
