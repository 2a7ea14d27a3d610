/*
 * Turns a JSON array of video records into a GettingVideoData holding a map of Video objects keyed
 * by VideoId plus a list of ids that have a preview video. parseData overrides the base-class hook
 * and reads each element field by field into a Video. Each Video gets its File map, an optional
 * Chapter map, its Resource list and an optional set of source product ids, and is then handed to
 * a single TodayVideoHandler. The cache key and the tag both return "Videos". Any JSONException
 * abandons the whole array, logs the failure and returns null rather than a partial result.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GettingVideoDataUseCase extends GettingArrayResponseUseCase<GettingVideoData> {
    @Override
    protected String getNameCacheKey() {
        return "Videos";
    }

    @Override
    protected String getTag() {
        return "Videos";
    }

    @Override
    protected GettingVideoData parseData(JSONArray data) {
        // getString, getJSONObject and getJSONArray throw JSONException when a key is missing, so
        // a record lacking a required field such as Title, Files or Resources fails every video.
        // The optString, optInt and optJSONArray fields fall back to defaults instead.
        try {
            int nValues = data.length();
            // One handler is shared across the loop, so setupTodayTabItem sees every video in
            // array order.
            TodayVideoHandler mTodayTabHandler = new TodayVideoHandler();
            // The map is keyed by VideoId, so a later record with the same id replaces the earlier
            // Video.
            Map<String, Video> videos = new HashMap<String, Video>();
            ArrayList<String> videoIds = new ArrayList<String>();
            for (int i = 0; i < nValues; i++) {
                Video video = new Video();
                String videoId = data.getJSONObject(i).getString("VideoId");
                video.setVideoId(videoId);
                video.setTag(data.getJSONObject(i).optString("Tag"));
                video.setOriginalFilename(data.getJSONObject(i).getString("OriginalFilename"));
                video.setTitle(data.getJSONObject(i).getString("Title"));
                video.setSubtitle(data.getJSONObject(i).getString("Subtitle"));
                video.setDescription(data.getJSONObject(i).getString("Description"));
                video.setThumbnailSource(data.getJSONObject(i).getString("ThumbnailSource"));
                video.setPreviewVideoId(data.getJSONObject(i).getString("PreviewVideoId"));
                video.setDurationSeconds(data.getJSONObject(i).getString("DurationSeconds"));
                // For this one app id, a ProductId longer than five characters gets ".1" appended.
                // For example, "abcdef" becomes "abcdef.1", while "abcde" is kept unchanged.
                if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife") &&
                        data.getJSONObject(i).getString("ProductId").length() > 5) {
                    video.setProductId(data.getJSONObject(i).getString("ProductId") + ".1");
                } else {
                    video.setProductId(data.getJSONObject(i).getString("ProductId"));
                }
                video.setDataSource(data.getJSONObject(i).getString("DataSource"));
                video.setSourceId(data.getJSONObject(i).optString("SourceId"));
                String videoType = data.getJSONObject(i).getString("Type");
                video.setType(videoType);
                // The position is one-based, so array element 0 gets position 1.
                video.setTabItemPosition(i + 1);
                // Only the exact string "Published" counts; a missing key yields an empty string
                // and so false.
                boolean isPublished = data.getJSONObject(i).optString("Published").equals("Published");
                video.setPublished(isPublished);
                video.setInstructionalVideoId(data.getJSONObject(i).optString("InstructionalVideoId"));
                // When the key is missing or not numeric, the stored value is -2.
                video.setAccessibleInApp(data.getJSONObject(i).optInt("AccessibleInApp", -2));
                video.setJWPlayerId(data.getJSONObject(i).optString("JWPlayerId"));

                JSONArray files = data.getJSONObject(i).getJSONArray("Files");
                // Files are keyed by VideoFileId, which is optional. Several files without an id
                // share the same key, and only the last of them is kept.
                Map<String, File> mapFiles = new HashMap<String, File>();
                for (int j = 0; j < files.length(); j++) {
                    File file = new File();

                    JSONObject jFile = files.getJSONObject(j);

                    String videoFileId = jFile.optString("VideoFileId");
                    file.setVideoFileId(videoFileId);
                    file.setVideoId(videoId);
                    file.setType(jFile.getString("Type"));
                    file.setUrl(jFile.getString("URL"));
                    file.setSize(jFile.getString("Size"));
                    file.setLanguageDisplayName(jFile.optString("LanguageDisplayName"));
                    file.setLanguageCode(jFile.optString("LanguageCode"));

                    mapFiles.put(videoFileId, file);
                }
                video.setFiles(mapFiles);

                // Chapters are optional; when absent or empty, setChapters is never called and the
                // Video keeps whatever it had by default.
                JSONArray chapters = data.getJSONObject(i).optJSONArray("Chapters");
                if (chapters != null && chapters.length() > 0) {
                    Map<String, Chapter> chaptersMap = new HashMap<String, Chapter>();
                    for (int k = 0; k < chapters.length(); k++) {
                        Chapter chapter = new Chapter();
                        String chapterId = chapters.getJSONObject(k).getString("ChapterId");
                        chapter.setChapterId(chapterId);
                        chapter.setAppId(chapters.getJSONObject(k).getString("AppId"));
                        chapter.setVideoId(chapters.getJSONObject(k).getString("VideoId"));
                        chapter.setTitle(chapters.getJSONObject(k).getString("Title"));
                        chapter.setVideoEntryTime(chapters.getJSONObject(k).getString("VideoEntryTime"));
                        chapter.setPosition(chapters.getJSONObject(k).getString("Position"));
                        chaptersMap.put(chapterId, chapter);
                    }
                    video.setChapters(chaptersMap);
                }

                // Unlike Chapters, Resources is required. An empty array only skips setResources,
                // but a missing key throws and fails the whole parse.
                JSONArray resources = data.getJSONObject(i).getJSONArray("Resources");
                if (resources.length() > 0) {
                    List<Resource> listResources = new ArrayList<Resource>();
                    for (int j = 0; j < resources.length(); j++) {
                        Resource resource = new Resource();
                        // Each resource takes its parent id and parent type from the enclosing
                        // video rather than from its own JSON.
                        resource.setParentId(videoId);
                        resource.setParentType(videoType);
                        resource.setResourceId(resources.getJSONObject(j).getString("ResourceId"));
                        resource.setTitle(resources.getJSONObject(j).getString("Title"));
                        resource.setType(resources.getJSONObject(j).getString("Type"));
                        resource.setUrl(resources.getJSONObject(j).getString("Url"));

                        listResources.add(resource);
                    }
                    video.setResources(listResources);
                }

                JSONObject properties = data.getJSONObject(i).optJSONObject("Properties");
                if (properties != null) {
                    // The live-stream start is set only when Properties exists and the value is
                    // non-empty.
                    String jsonTimestampLiveStream = properties.optString("LiveEventStartDate");
                    if (!TextUtils.isEmpty(jsonTimestampLiveStream)) {
                        video.setTimestampLiveStream(jsonTimestampLiveStream);
                    }
                }

                JSONObject tJson = data.getJSONObject(i).optJSONObject("Thumbnails");

                if (tJson != null) {
                    video.setThumbnails(tJson.optString("medium"));
                    video.setSmallThumbnail(tJson.optString("small"));
                }

                // A video id is collected only when PreviewVideoId is none of these three values,
                // and ids stay in array order.
                if (!video.getPreviewVideoId().equals("") && !video.getPreviewVideoId().equals("-1") && !video.getPreviewVideoId().equals("0"))
                    videoIds.add(video.getVideoId());

                //handle today tab
                String dateUploaded = data.getJSONObject(i).optString("SourceDateUploaded");
                // This runs after the tag and all fields are set, so the handler sees the finished
                // Video; dateUploaded may be empty when the key is absent.
                mTodayTabHandler.setupTodayTabItem(video.getTag(), dateUploaded, video);
                JSONArray productIDs = data.getJSONObject(i).optJSONArray("SourceProductIDs");
                if (productIDs != null) {
                    int valueLength = productIDs.length();
                    if (valueLength > 0) {
                        // The set drops duplicate product ids, and it is attached only when the
                        // array has at least one entry.
                        Set<String> sources = new HashSet<>();
                        for (int index = 0; index < valueLength; index++) {
                            sources.add(productIDs.getString(index));
                        }
                        video.setSourceProductIDs(sources);
                    }
                }

                videos.put(videoId, video);

            }
            return new GettingVideoData(videos, videoIds);
        } catch (JSONException e) {
            // The tag is logged under the key "TAG" before the exception is reported. Execution
            // then falls through to return null, so callers get null for any malformed record.
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
        }
        return null;
    }
}
