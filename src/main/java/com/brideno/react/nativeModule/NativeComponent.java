/*
 * Bridges two actions started from React's JavaScript: purchaseProduct notes the product and the
 * waiting promise before the store flow launches, and downloadAudio starts Mp3Downloader on a
 * loaded video's audio.
 */
package com.brideno.react.nativeModule;

import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.facebook.react.bridge.Promise;

import java.util.HashSet;
import java.util.Set;

/**
 * The native module React's JavaScript calls: the purchase and audio download it starts, and what
 * the app reads of them.
 */
public class NativeComponent {
    // download ids whose progress React's JavaScript follows
    public static final Set<String> poolAudioListenerFromRN = new HashSet<>();

    // the answer React's JavaScript waits for after starting a purchase: resolved when a purchase
    // completes, rejected when the flow ends without one
    public static Promise promiseBilling;

    public static void purchaseProduct(String productId, Promise promise) {
        LVATabUtilities.productBeingPurchased = productId;
        // Replaces the earlier promise, so a second purchase started before the first ends leaves
        // only the newest to answer.
        promiseBilling = promise;
        BillingHandler.getInstance().launchPurchaseFlow(productId);
    }

    // the video's audio, downloaded as the podcast player would play it; React hears its progress
    public static void downloadAudio(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        Audio audio = video == null ? null : AudioHelper.parse(video);
        // An unknown video id, or a video AudioHelper gives no audio for, ends here silently.
        if (audio == null) return;
        // Added before the download starts so its first progress already counts; the set keeps one
        // entry per id.
        poolAudioListenerFromRN.add(audio.getDownloadId());
        Mp3Downloader.getInstance().startDownload(audio);
    }
}
