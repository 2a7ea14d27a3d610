/*
 * Sends the watchlist or favourites refresh action as a broadcast limited to the app's package;
 * receivers listen for these two action strings.
 */
package com.brideno.utilities;

import android.content.Context;
import android.content.Intent;

import com.brideno.core.LVATabUtilities;

/**
 * Tells the app's screens that the customer's watchlist or favourites changed.
 */
public class SendBroadcast {
    public static final String REFRESH_WATCHLIST = "com.brideno.REFRESH_WATCHLIST";
    public static final String REFRESH_FAVOURITE = "com.brideno.REFRESH_FAVOURITE";

    public static void refreshWatchList() {
        send(REFRESH_WATCHLIST);
    }

    public static void refreshFavourite() {
        send(REFRESH_FAVOURITE);
    }

    // to the app's own package only
    private static void send(String action) {
        Context context = LVATabUtilities.context;
        // Until LVATabUtilities.context is set, nothing is sent and the caller is not told.
        if (context == null) return;
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
