package com.ss.ttvideoengine.log;

/**
 * Stand-in for the video engine's playback-log listener (the engine is not available here).
 * onEvent says that events wait in VideoEventManager; onEventV2 is never called by the stand-in.
 */
public interface VideoEventListener {

    void onEvent();

    void onEventV2(String event);
}
