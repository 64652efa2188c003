package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

/**
 * Stand-in for the video engine's preload task of a video model (the engine is not available
 * here): which video, how many bytes to preload, and who hears the outcome.
 */
public class PreloaderVideoModelItem {

    public Resolution mResolution;

    final VideoModel videoModel;
    final long preloadSize;
    IPreLoaderItemCallBackListener listener;

    public PreloaderVideoModelItem(VideoModel videoModel, Resolution resolution, long preloadSize, boolean flag) {
        // flag changes nothing in the stand-in.
        this.videoModel = videoModel;
        this.mResolution = resolution;
        this.preloadSize = preloadSize;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        this.listener = listener;
    }
}
