/*
 * Builds paths under the app's private files dir for downloaded videos, one entry named by the
 * video id; both methods read LVATabUtilities.context, so it must be set before either is called.
 */
package com.brideno.helper;

import com.brideno.core.LVATabUtilities;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class Config {

    // a folder per downloaded video in the app's files dir
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        return new File(LVATabUtilities.context.getFilesDir(), videoId).getPath();
    }

    // where older versions kept a downloaded video: the file right in the files dir
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        return new File(LVATabUtilities.context.getFilesDir(), videoId).getPath();
    }
}
