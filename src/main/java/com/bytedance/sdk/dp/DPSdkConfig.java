package com.bytedance.sdk.dp;

/**
 * sdk 初始化配置
 * <p>
 * At init the whole object is kept as {@code AppConfig.config}; the request layer builds every URL
 * from {@link #serverUrl}, and the ad code ids below are copied into widget params by
 * AdCodeApplier when they are not empty.
 * </p>
 */
public final class DPSdkConfig {

    /**
     * 内容服务地址，例如 http://127.0.0.1:8080 ；sdk 没有内置地址
     */
    public String serverUrl;

    /**
     * 调试模式：打开 sdk 日志并检查依赖版本
     */
    public boolean debug;

    /**
     * 接口参数加密用的盐
     */
    public String keySalt;

    /**
     * 隐私控制，为空时使用默认实现
     */
    public IDPPrivacyController privacyController;

    public String drawCodeId;
    public String drawNativeCodeId;
    public String gridCodeId;
    public String gridDrawCodeId;
    public String gridDrawNativeCodeId;
    public String newsListCodeId;
    public String relatedCodeId;
    public String newsFirstCodeId;
    public String newsSecondCodeId;
    public String videoFirstCodeId;
    public String videoSecondCodeId;
    public String newsDrawCodeId;
    public String newsDrawNativeCodeId;
    public String videoCardCodeId;
    public String videoCardInnerCodeId;
    public String videoCardInnerNativeCodeId;

    private DPSdkConfig() {
    }

    @Override
    public String toString() {
        return "DPSdkConfig{" +
                "serverUrl='" + serverUrl + '\'' +
                ", debug=" + debug +
                ", drawCodeId='" + drawCodeId + '\'' +
                ", gridCodeId='" + gridCodeId + '\'' +
                ", newsListCodeId='" + newsListCodeId + '\'' +
                ", videoCardCodeId='" + videoCardCodeId + '\'' +
                '}';
    }

    /**
     * 配置构建器，ad code ids are public fields of the built config
     */
    public static final class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder serverUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder keySalt(String keySalt) {
            config.keySalt = keySalt;
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            config.privacyController = controller;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
