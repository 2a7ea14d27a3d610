/*
 * Holds one audio's id, title, stream URL, image URL and download type, all fixed at construction.
 * The downloader reads it through IParamDownload, which uses the id as the download id and urlPlay
 * as the address to fetch. The player and screens read the image and type through the plain
 * getters.
 */
package com.brideno.audio;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.Serializable;

/**
 * An audio the player plays and the mp3 downloader fetches. Serializable: the podcast screen
 * keeps it in its arguments.
 */
public class Audio implements IParamDownload, Serializable {
    private final String id;
    private final String title;
    private final String urlPlay;
    private final String urlImage;
    private final DataDownloadType dataDownloadType;

    public Audio(String id, String title, String urlPlay, String urlImage, DataDownloadType dataDownloadType) {
        this.id = id;
        this.title = title;
        this.urlPlay = urlPlay;
        this.urlImage = urlImage;
        this.dataDownloadType = dataDownloadType;
    }

    @Override
    public String getDownloadId() { return id; }

    @Override
    public String getUrlPlay() { return urlPlay; }

    @Override
    public String getTitle() { return title; }

    public String getUrlImage() { return urlImage; }

    public DataDownloadType getDataDownloadType() { return dataDownloadType; }
}
