package com.bytedance.sdk.dp.proguard.adconfig;

import com.bytedance.sdk.dp.proguard.analytics.AdOffset;

/**
 * Description: 广告请求参数，描述一个广告位（代码位、所属组件、尺寸），支持链式调用
 */
public class AdRequest {
    private String scene;
    private String codeId = "";
    private String category;
    /**
     * The hash of the widget params the ad belongs to; AdManager.release drops ads by it.
     */
    private int widgetHash;
    private int width;
    private int height;
    private int adCount = 1;
    private AdOffset offset;

    private AdRequest(String scene) {
        this.scene = scene;
    }

    /**
     * @param scene the scene the host gave the widget
     */
    public static AdRequest create(String scene) {
        return new AdRequest(scene);
    }

    public AdRequest setCodeId(String codeId) {
        this.codeId = codeId == null ? "" : codeId;
        return this;
    }

    public AdRequest setWidgetHash(int widgetHash) {
        this.widgetHash = widgetHash;
        return this;
    }

    /**
     * The page category (for example "saas_live_square_sati") the ad is shown in.
     */
    public AdRequest setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * @param width in dp
     */
    public AdRequest setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * @param height in dp; 0 lets the ad choose its height
     */
    public AdRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdRequest setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public AdRequest setOffset(AdOffset offset) {
        this.offset = offset;
        return this;
    }

    public String getCodeId() {
        return codeId;
    }

    String getScene() {
        return scene;
    }

    String getCategory() {
        return category;
    }

    int getWidgetHash() {
        return widgetHash;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getAdCount() {
        return adCount;
    }
}
