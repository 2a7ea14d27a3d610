/*
 * A plain two-value tag with no behaviour of its own.
 */
package com.brideno.refactor.download.data;

/**
 * Where an item's file is downloaded: with the videos, or as an mp3 of the mp3 downloader.
 */
public enum DataDownloadType {
    VIDEO, MP3
}
