/*
 * Collects key-value details in insertion order and writes them with the next error to Logcat,
 * then clears them. Both methods lock the class. A repeated key keeps its first position but takes
 * the new value.
 */
package com.brideno.utilities;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs a caught error together with the context values added before it.
 */
public class IssueLoggingReport {
    private static final Map<String, String> details = new LinkedHashMap<>();

    public static synchronized void addLoggingError(String key, String value) {
        details.put(key, value);
    }

    public static synchronized void logReportIssue(Throwable error) {
        Log.e("BRIDENO", "issue " + details, error);
        details.clear();
    }
}
