/*
 * Static helper around the TTVideoEngine video library. When the class loads, it installs host and
 * device-id providers. initEngine runs the global engine setup once, and createEngine, addTask and
 * the preload methods each call it before using the engine. The helper also turns a feed item's
 * media JSON into a VideoModel, which both the cache-size lookup and the model-based preload path
 * use. The preload path reports engine status changes to an optional PreloadCallback.
 */
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.card.CardViewFactory;
import com.bytedance.sdk.dp.proguard.device.DeviceIdCallback;
import com.bytedance.sdk.dp.proguard.host.HostInfo;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.network.PlayerNetClient;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;
import com.bytedance.sdk.dp.proguard.util.DeviceInfo;
import com.bytedance.sdk.dp.proguard.util.DidChecker;
import com.bytedance.sdk.dp.proguard.util.FileUtils;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VodManager {

    /**
     * Set only at the end of initEngine, after both setup blocks have run. Later calls then return
     * at once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static {
        // Runs when the class is first used, so any call on VodManager installs the providers
        // before doing its own work.
        initSdk();
    }

    /**
     * If CardViewFactory is ready, it is initialized unless AppConfig.engineConfig is null.
     * Otherwise a HostInfo provider is installed that returns a fixed region and empty channel and
     * extra on every call.
     * A device id provider that answers from DeviceInfo is installed with it.
     */
    public static void initSdk() {
        if (CardViewFactory.isReady()) {
            // If the factory is ready but engineConfig is null, this returns without installing
            // any provider.
            if (AppConfig.engineConfig == null) {
                return;
            }
            CardViewFactory.init();
        } else {
            HostInfo.setProvider(new HostInfo.Provider() {
                @Override
                public Context getContext() {
                    return AppContext.getContext();
                }

                @Override
                public String getAppId() {
                    return AppConfig.appId;
                }

                @Override
                public String getAppName() {
                    return ClipboardUtils.getAppName();
                }

                @Override
                public String getRegion() {
                    return "china";
                }

                @Override
                public String getChannel() {
                    return "";
                }

                @Override
                public String getExtra() {
                    return "";
                }
            });
            HostInfo.setDeviceIdProvider(new HostInfo.DeviceIdProvider() {
                @Override
                public String getDeviceId() {
                    return DeviceInfo.getDid();
                }

                @Override
                public void requestDeviceId(final DeviceIdCallback callback) {
                    DidChecker.getInstance().checkDid(new DidChecker.DidCallback() {
                        @Override
                        public void onResult(boolean valid) {
                            // The callback always receives the current DeviceInfo.getDid() value,
                            // whether the check reported it valid or not.
                            callback.onDeviceIdReady(DeviceInfo.getDid());
                        }
                    });
                }
            });
        }
    }

    public static void initEngine() {
        if (initialized.get()) {
            return;
        }
        if (AppConfig.debug) {
            TTVideoEngineLog.turnOn(1, 1);
        }
        try {
            Map<String, Object> appInfo = new HashMap<>();
            // appId is a String here. If it is not numeric, Integer.valueOf throws, and the catch
            // below logs the error and skips setAppInfo.
            appInfo.put("appid", Integer.valueOf(AppConfig.appId));
            appInfo.put("appname", ClipboardUtils.getAppName());
            appInfo.put("appchannel", "default_channel");
            appInfo.put("appversion", ClipboardUtils.getAppVersion());
            TTVideoEngine.setAppInfo(AppContext.getContext(), appInfo);
        } catch (Throwable throwable) {
            LogUtils.error("DPVodManager", "DPVod init error1: ", throwable);
        }

        try {
            // The cache directory and the limits are set before startDataLoader is called. Any
            // failure skips the rest of this block and is only logged. 200 * 1024 * 1024 equals
            // 209,715,200 bytes.
            TTVideoEngine.setStringValue(0, FileUtils.getVodDir(AppContext.getContext()).getAbsolutePath());
            TTVideoEngine.setIntValue(1, 200 * 1024 * 1024); // 200 MB cache limit
            TTVideoEngine.setIntValue(3, 151000);
            TTVideoEngine.setIntValue(2, 151000);
            TTVideoEngine.startDataLoader(AppContext.getContext());
        } catch (Throwable throwable) {
            LogUtils.error("DPVodManager", "DPVod init error2", throwable);
        }

        VideoEventManager.instance.setListener(new VideoEventListener() {
            @Override
            public void onEvent() {
                // drains the queued events; they are not used
                if (VideoEventManager.instance.popAllEvents() != null) {
                }
            }

            @Override
            public void onEventV2(String s) {

            }
        });
        // The flag is set even if either try block above failed, so a failed setup is not retried
        // on later calls.
        initialized.set(true);
        LogUtils.debug("DPVodManager", "DPVod init success");
    }

    /**
     * Global setup always runs before an engine is built. Each call returns a new, looping engine
     * that uses PlayerNetClient for networking, and the caller owns it.
     */
    public static TTVideoEngine createEngine() {
        initEngine();
        TTVideoEngine engine = new TTVideoEngine(AppContext.getContext(), 0);

        engine.configResolution(Resolution.SuperHigh);
        engine.setIntOption(4, 2);
        engine.setIntOption(7, 1);
        engine.setIntOption(216, 1);
        engine.setIntOption(204, 1);
        engine.setLooping(true);
        engine.setIntOption(160, 1);
        engine.setIntOption(21, 1);
        engine.setNetworkClient(new PlayerNetClient());
        engine.setSubTag("feedcoop");
        return engine;
    }

    /**
     * item must not be null. An item without media gives null.
     */
    public static VideoModel convertToVideoModel(FeedItem item) {
        if (item.getMedia() != null) {
            return convertToVideoModel(item.getMedia());
        }
        return null;
    }
    /**
     * Any failure while building the model, including a null videoInfo, is logged and gives null.
     */
    public static VideoModel convertToVideoModel(VideoInfo videoInfo) {
        try {
            VideoRef videoRef = new VideoRef();
            // The VideoRef is filled from the media's JSON. If the JSON cannot be read, this
            // throws, and the catch returns null.
            videoRef.extractFields(videoInfo.getJson());

            VideoModel vm = new VideoModel();
            vm.setVideoRef(videoRef);
            return vm;
        } catch (Throwable throwable) {
            LogUtils.debug("DPVodManager", "convert2VM error: ", throwable);
            return null;
        }
    }
    /**
     * Returns 0 for a null item, missing media, a failed conversion or any exception. Otherwise it
     * returns the engine's cached file size for the SuperHigh resolution.
     */
    public static long getCacheSize(FeedItem item) {
        try {
            if (item == null || item.getMedia() == null) {
                return 0;
            }
            VideoModel vm = convertToVideoModel(item);
            if (vm == null) {
                return 0;
            }
            return TTVideoEngine.getCacheFileSize(vm, Resolution.SuperHigh);
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * Makes sure global setup has run, then queues a preload task directly by key, video id, title
     * and the millis value.
     */
    public static void addTask(String key, String vid, String title, long millis) {
        initEngine();
        TTVideoEngine.addTask(key, vid, title, millis);
    }

    public static void preload(FeedItem item, long millis) {
        preloadWithCallback(item, millis, null);
    }
    /**
     * Does nothing unless item is non-null and millis > 0; for example, millis 0 returns at once.
     * Items with stats are queued by the first article's image URL and title, and on that path the
     * callback is never called. Items with only media go through a preloader item whose listener
     * reports to the callback. Any exception is swallowed without calling the callback.
     */
    public static void preloadWithCallback(FeedItem item, long millis, PreloadCallback callback) {
        if (item != null && millis > 0) {
            initEngine();
            try {
                if (item.getStats() != null) {
                    // If the article list is empty, get(0) throws, the catch below swallows it,
                    // and nothing is preloaded.
                    Article article = item.getStats().getItems().get(0);
                    TTVideoEngine.addTask(article.getImageUrl(), item.getVideoId(), article.getTitle(), millis);
                } else if (item.getMedia() != null) {
                    VideoModel videoModel = convertToVideoModel(item);
                    if (videoModel == null) {
                        return;
                    }
                    PreloaderVideoModelItem preloaderVideoModelItem;
                    preloaderVideoModelItem = new PreloaderVideoModelItem(videoModel, Resolution.SuperHigh, millis, false);
                    preloaderVideoModelItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                        @Override
                        public void preloadItemInfo(PreLoaderItemCallBackInfo info) {
                            if (info == null) {
                                return;
                            }
                            VideoModel fetchVideoModel = info.fetchVideoModel;
                            // The status number is read from info.getKey() and mapped by the
                            // switch below. Any status not listed is ignored.
                            int status = info.getKey();
                            LogUtils.debug("DPVodManager", "preload status: " + status + "， " + (fetchVideoModel == null ? "VMNULL" : fetchVideoModel.getJsonInfo()));
                            switch (status) {
                                case 4:
                                    if (fetchVideoModel == null) {
                                        return;
                                    }
                                    // Once a model has been fetched, the item's resolution is
                                    // replaced by what findDefaultResolution returns for that
                                    // model, with SuperHigh passed as the requested resolution.
                                    preloaderVideoModelItem.mResolution = TTVideoEngine.findDefaultResolution(info.fetchVideoModel, Resolution.SuperHigh);
                                    break;
                                case 3:
                                    LogUtils.debug("DPVodManager", "preload failed");
                                    // The failed status and the canceled status (case 5) both call
                                    // onPreloadFailed, so the caller cannot tell them apart.
                                    if (callback != null) {
                                        callback.onPreloadFailed(item);
                                    }
                                    break;
                                case 2:
                                    LogUtils.debug("DPVodManager", "preload success");
                                    String key = null;
                                    String videoId = null;
                                    String localPath = null;
                                    DataLoaderHelper.DataLoaderTaskProgressInfo progressInfo = info.preloadDataInfo;
                                    // Without preloadDataInfo, the key, video id and local path
                                    // stay null but the success callback is still called.
                                    if (progressInfo != null) {
                                        key = progressInfo.mKey;
                                        videoId = progressInfo.mVideoId;
                                        localPath = progressInfo.mLocalFilePath;
                                        long mMediaSize = progressInfo.mMediaSize;
                                        long mCacheSizeFromZero = progressInfo.mCacheSizeFromZero;
                                        LogUtils.debug("DPVodManager", "preload success2: " +
                                                videoId + ", " + key + ", " + localPath + ", " + mMediaSize + ", " + mCacheSizeFromZero + ", ");
                                    }
                                    if (callback != null) {
                                        callback.onPreloadSuccess(item, key, videoId, localPath);
                                    }
                                    break;
                                case 5:
                                    LogUtils.debug("DPVodManager", "preload canceled");
                                    if (callback != null) {
                                        callback.onPreloadFailed(item);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The listener is attached before the item is queued.
                    TTVideoEngine.addTask(preloaderVideoModelItem);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Gets the results of preloadWithCallback. The success call passes the item plus the cache
     * key, video id and local file path, any of which may be null.
     */
    public interface PreloadCallback {
        void onPreloadSuccess(FeedItem item, String key, String vid, String localPath);

        void onPreloadFailed(FeedItem item);
    }
}
