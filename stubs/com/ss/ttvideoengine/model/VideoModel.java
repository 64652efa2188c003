package com.ss.ttvideoengine.model;

/**
 * Stand-in for the video engine's video model (the engine is not available here): a holder of the
 * VideoRef the stand-in plays by.
 */
public class VideoModel {

    private VideoRef videoRef;

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }

    public String getJsonInfo() {
        return videoRef != null ? videoRef.toJson() : null;
    }
}
