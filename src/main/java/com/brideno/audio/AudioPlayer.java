/*
 * Contract for a player of one Audio at a time: starting and switching items, pause, resume and
 * stop, seeking and 15-second-style skipping, system music volume and audio focus, plus queries
 * for state, position, duration, the current item and notification artwork.
 */
package com.brideno.audio;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public interface AudioPlayer {
    boolean play(Audio audio);
    void setVolume(int volume);

    int getVolume();

    Bitmap getBitmapToShowInNotifition();

    int getMaxVolume();
    void pause();
    void stopInNotification();
    void resume();
    void enableBackgroundAudio();
    void disableBackgroundAudio();
    int getAudioState();
    void stop();
    void backward();
    void forward();
    void release();
    boolean isPlaying();
    Audio getAudio();
    MediaPlayer getMediaPlayer();
    boolean isPlaying(String id);
    int getPositionTimeAudio();
    int getTotalTimeAudio();
    void seekTo(int msec);
    boolean isMatchCurrentIdAudio(String id);
}
