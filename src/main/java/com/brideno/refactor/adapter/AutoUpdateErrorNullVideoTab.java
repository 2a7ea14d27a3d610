/*
 * Callback for when a header's video is missing because no videos have loaded.
 */
package com.brideno.refactor.adapter;

/**
 * Told by a section header when its video is missing because no videos are loaded yet.
 */
public interface AutoUpdateErrorNullVideoTab {
    void onErrorNullVideo();
}
