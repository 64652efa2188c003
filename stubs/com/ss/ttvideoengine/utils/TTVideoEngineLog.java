package com.ss.ttvideoengine.utils;

import android.util.Log;

/**
 * Stand-in for the video engine's log switch (the engine is not available here). Once turned on,
 * the engine stand-in logs what its clock does.
 */
public class TTVideoEngineLog {

    private static boolean on;

    public static void turnOn(int level, int enable) {
        on = enable != 0;
    }

    public static void d(String tag, String msg) {
        if (on) {
            Log.d(tag, msg);
        }
    }
}
