package com.ss.ttvideoengine;

/**
 * Stand-in for the video engine's sample-aspect-ratio listener (the engine is not available here).
 * The engine stand-in decodes nothing, so it has no pixel aspect ratio to report and never calls it.
 */
public interface SARChangeListener {

    void onSARChanged(int num, int den);
}
