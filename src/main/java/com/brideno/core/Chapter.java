/*
 * A plain holder filled through one setter per field. Nothing here reads the values back or
 * converts them, so the start time and position stay as the text they were given.
 */
package com.brideno.core;

/**
 * A chapter mark of a video: its title and the time it starts at.
 */
public class Chapter {
    private String chapterId;
    private String appId;
    private String videoId;
    private String title;
    private String videoEntryTime;
    private String position;

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }

    public void setAppId(String appId) { this.appId = appId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public void setTitle(String title) { this.title = title; }

    public void setVideoEntryTime(String videoEntryTime) { this.videoEntryTime = videoEntryTime; }

    public void setPosition(String position) { this.position = position; }
}
