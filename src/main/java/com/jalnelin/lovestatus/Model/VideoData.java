/*
 * Plain holder for one video. The adapter reads its duration in milliseconds, path and name
 * through the getters; id and dateTaken are reached only as public fields.
 */
package com.jalnelin.lovestatus.Model;

/**
 * One video of the app's list: its file, title, duration in milliseconds and media-store row.
 */
public class VideoData {

    public long videoDuration;
    public String videoFullPath;
    public String videoName;
    public String id;
    public long dateTaken;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoFullPath() {
        return videoFullPath;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
