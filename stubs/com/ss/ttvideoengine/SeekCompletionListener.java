package com.ss.ttvideoengine;

/**
 * Stand-in for the video engine's seek listener (the engine is not available here). The engine
 * stand-in decodes nothing and plays by the clock; a seek moves that clock.
 */
public interface SeekCompletionListener {

    void onCompletion(boolean success);
}
