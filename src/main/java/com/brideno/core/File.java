/*
 * A plain holder for one encoded file of a video, in which every value, the size included, is
 * text. Only the type and URL can be read back; the other fields are kept as given.
 */
package com.brideno.core;

/**
 * One encoding of a video (HLS, LD, SD, HD, audio ...) with its URL.
 */
public class File {
    private String videoFileId;
    private String videoId;
    private String type;
    private String url;
    private String size;
    private String languageDisplayName;
    private String languageCode;

    public void setVideoFileId(String videoFileId) { this.videoFileId = videoFileId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    /**
     * Returns the URL exactly as stored, without checking or completing it.
     */
    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public void setSize(String size) { this.size = size; }

    public void setLanguageDisplayName(String languageDisplayName) { this.languageDisplayName = languageDisplayName; }

    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
}
