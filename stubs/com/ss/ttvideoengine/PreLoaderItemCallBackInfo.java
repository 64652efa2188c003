package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

/**
 * Stand-in for what the video engine reports about a preload task (the engine is not available
 * here). Keys: 2 success, 3 failed, 4 model fetched, 5 canceled.
 */
public class PreLoaderItemCallBackInfo {

    public VideoModel fetchVideoModel;
    public DataLoaderHelper.DataLoaderTaskProgressInfo preloadDataInfo;

    private final int key;

    PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
