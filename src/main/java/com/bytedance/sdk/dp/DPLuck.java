/*
 * Five int scene ids from 1 to 5, one for each kind of screen that can carry the overlay; the
 * private constructor keeps the class from being instantiated.
 */
package com.bytedance.sdk.dp;

/**
 * 场景浮层的场景 id
 */
public final class DPLuck {

    public static final int SCENE_DRAW = 1;
    public static final int SCENE_PLAY_ACTIVITY = 2;
    public static final int SCENE_AUTHOR = 3;
    public static final int SCENE_NEWS_DETAIL_TEXT = 4;
    public static final int SCENE_NEWS_DETAIL_VIDEO = 5;

    private DPLuck() {
    }
}
