package com.ss.ttm.player;

/**
 * Stand-in for the video engine's playback parameters (com.ss.ttm.player, not available here).
 * The engine stand-in decodes nothing and plays by the clock; the speed set here scales that clock.
 */
public class PlaybackParams {

    private float speed = 1.0f;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
