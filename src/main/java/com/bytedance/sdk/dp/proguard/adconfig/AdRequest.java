package com.bytedance.sdk.dp.proguard.adconfig;

import com.bytedance.sdk.dp.proguard.analytics.AdOffset;

/**
 * Description: 广告请求参数，描述一个广告位（代码位、所属组件、尺寸），支持链式调用
 * <p>
 * Callers name the same setter differently; each alias delegates to one setter.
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

    public static AdRequest of(String scene) {
        return create(scene);
    }

    public static AdRequest obtain(String scene) {
        return create(scene);
    }

    public static AdRequest builder(String scene) {
        return create(scene);
    }

    public AdRequest setCodeId(String codeId) {
        this.codeId = codeId == null ? "" : codeId;
        return this;
    }

    public AdRequest setAdCodeId(String codeId) {
        return setCodeId(codeId);
    }

    public AdRequest setWidgetHash(int widgetHash) {
        this.widgetHash = widgetHash;
        return this;
    }

    public AdRequest setParamsHash(int paramsHash) {
        return setWidgetHash(paramsHash);
    }

    public AdRequest setCardId(int cardId) {
        return setWidgetHash(cardId);
    }

    public AdRequest setId(int id) {
        return setWidgetHash(id);
    }

    /**
     * The page category (for example "saas_live_square_sati") the ad is shown in.
     */
    public AdRequest setCategory(String category) {
        this.category = category;
        return this;
    }

    public AdRequest setSlotType(String slotType) {
        return setCategory(slotType);
    }

    /**
     * The video card passes its resolved scene name, which is the card's category.
     */
    public AdRequest setScene(String scene) {
        return setCategory(scene);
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

    public AdRequest setOffsetParams(AdOffset offset) {
        return setOffset(offset);
    }

    public String getCodeId() {
        return codeId;
    }

    /**
     * The ad slot id reported to the host, that is the code id.
     */
    public String getId() {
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
