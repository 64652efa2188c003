package com.ss.ttvideoengine;

/**
 * Stand-in for the video engine's resolution choice (the engine is not available here). The
 * stand-in decodes nothing, so every resolution plays the same clock.
 */
public enum Resolution {
    SuperHigh
}
