package com.brideno.refactor.exoPlayer.data;

/**
 * A track of the playing video (a quality, an audio or a subtitle track) that the viewer selected;
 * details screens are told of it through onSelected.
 */
public class TrackInfo {
}
