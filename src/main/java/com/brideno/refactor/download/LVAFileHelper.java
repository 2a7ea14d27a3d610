/*
 * Static helpers that turn a folder and a name into a File.
 */
package com.brideno.refactor.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Files of downloads.
 */
public class LVAFileHelper {

    public static File getFile(String parentDir, String fileName) {
        return new File(parentDir, fileName);
    }

    // the file, created empty with its folders when missing
    public static File createFile(String parentDir, String fileName) {
        File file = getFile(parentDir, fileName);
        try {
            file.getParentFile().mkdirs();
            // An existing file is left untouched. An IOException is only logged, and the File is
            // returned either way.
            file.createNewFile();
        } catch (IOException e) {
            Log.e("BRIDENO", "cannot create " + file, e);
        }
        return file;
    }
}
