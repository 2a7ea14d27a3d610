package com.brideno.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.refactor.download.data.IParamDownload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A video (or audio or PDF item) of the app, with its files, chapters and resources.
 */
public class Video implements IItem, IParamDownload, Parcelable {
    private String videoId;
    private String tag;
    private String originalFilename;
    private String title;
    private String subtitle;
    private String description;
    private String thumbnailSource;
    private String previewVideoId;
    private String durationSeconds;
    private String productId;
    private String dataSource;
    private String sourceId;
    private String type;
    private int tabItemPosition;
    private boolean published;
    private String instructionalVideoId;
    private int accessibleInApp;
    private String jWPlayerId;
    private Map<String, File> files;
    private Map<String, Chapter> chapters;
    private List<Resource> resources;
    private String timestampLiveStream;
    private String thumbnails;
    private String smallThumbnail;
    private Set<String> sourceProductIDs;
    private long fileSize;

    public Video() {
    }

    // a video crosses to another screen with what the screens read of it
    protected Video(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        dataSource = in.readString();
        type = in.readString();
        timestampLiveStream = in.readString();
    }

    public boolean isCheck(BrowseResponse browseResponse) {
        return browseResponse != null && videoId != null && videoId.equals(browseResponse.itemId);
    }

    public String getId() { return videoId; }

    public String getVideoId() { return videoId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getOriginalFilename() { return originalFilename; }

    public void setOriginalFilename(String originalFilename) { this.originalFilename = originalFilename; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public void setThumbnailSource(String thumbnailSource) { this.thumbnailSource = thumbnailSource; }

    public String getPreviewVideoId() { return previewVideoId; }

    public void setPreviewVideoId(String previewVideoId) { this.previewVideoId = previewVideoId; }

    public String getDurationSeconds() { return durationSeconds; }

    public void setDurationSeconds(String durationSeconds) { this.durationSeconds = durationSeconds; }

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getDataSource() { return dataSource; }

    public void setDataSource(String dataSource) { this.dataSource = dataSource; }

    public String getSourceId() { return sourceId; }

    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public void setTabItemPosition(int tabItemPosition) { this.tabItemPosition = tabItemPosition; }

    public void setPublished(boolean published) { this.published = published; }

    public void setInstructionalVideoId(String instructionalVideoId) { this.instructionalVideoId = instructionalVideoId; }

    public void setAccessibleInApp(int accessibleInApp) { this.accessibleInApp = accessibleInApp; }

    public void setJWPlayerId(String jWPlayerId) { this.jWPlayerId = jWPlayerId; }

    public void setFiles(Map<String, File> files) { this.files = files; }

    public void setChapters(Map<String, Chapter> chapters) { this.chapters = chapters; }

    public List<Resource> getResources() { return resources; }

    public void setResources(List<Resource> resources) { this.resources = resources; }

    public void setTimestampLiveStream(String timestampLiveStream) { this.timestampLiveStream = timestampLiveStream; }

    // the LiveEventStartDate ("yyyy-MM-dd HH:mm:ss", UTC) in epoch milliseconds, 0 when there is none
    public long getTimestampLiveStream() {
        if (TextUtils.isEmpty(timestampLiveStream)) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(timestampLiveStream).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails; }

    public void setSmallThumbnail(String smallThumbnail) { this.smallThumbnail = smallThumbnail; }

    // "small" gives the small thumbnail, any other size the medium one
    public String getThumbnailURI(String size) {
        return "small".equals(size) ? smallThumbnail : thumbnails;
    }

    public Set<String> getSourceProductIDs() { return sourceProductIDs; }

    public void setSourceProductIDs(Set<String> sourceProductIDs) { this.sourceProductIDs = sourceProductIDs; }

    public String getHlsFileUrl() { return getFileUrl("HLS"); }

    public String getLDFileUrl() { return getFileUrl("LD"); }

    public String getSDFileUrl() { return getFileUrl("SD"); }

    public String getHDFileUrl() { return getFileUrl("HD"); }

    public String getDownloadId() { return videoId; }

    // the file a download fetches: HD, else SD, LD, then the audio file
    public String getUrlPlay() {
        for (String fileType : new String[]{"HD", "SD", "LD", "Audio"}) {
            if (!getFileUrl(fileType).isEmpty()) return getFileUrl(fileType);
        }
        return "";
    }

    // the size of the downloaded file, -1 when the server did not say
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    // the URL of the first file of that type, "" when the video has none
    private String getFileUrl(String fileType) {
        if (files != null) {
            for (File file : files.values()) {
                if (fileType.equalsIgnoreCase(file.getType()) && file.getUrl() != null) return file.getUrl();
            }
        }
        return "";
    }

    public boolean isAudio() {
        return "audio".equalsIgnoreCase(type) || hasExtension(".mp3", ".m4a", ".wav", ".aac");
    }

    public boolean isPdfFile() {
        return "pdf".equalsIgnoreCase(type) || hasExtension(".pdf");
    }

    private boolean hasExtension(String... extensions) {
        if (originalFilename == null) return false;
        String name = originalFilename.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith(extension)) return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(dataSource);
        dest.writeString(type);
        dest.writeString(timestampLiveStream);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) { return new Video(in); }

        @Override
        public Video[] newArray(int size) { return new Video[size]; }
    };

    // the URL of the audio file, "" when the item has none
    public String getAudioFileUrl() { return getFileUrl("Audio"); }
}
