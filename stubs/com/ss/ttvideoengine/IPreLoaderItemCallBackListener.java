package com.ss.ttvideoengine;

/**
 * Stand-in for the video engine's preload-task listener (the engine is not available here). The
 * stand-in downloads nothing; it calls this on the main thread when a queued task ends.
 */
public interface IPreLoaderItemCallBackListener {

    void preloadItemInfo(PreLoaderItemCallBackInfo info);
}
