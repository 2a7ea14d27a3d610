/*
 * Lazily created singleton that reuses one MediaPlayer for every track. play either resumes the
 * already-loaded item or calls playAudio, which resets the player, picks a finished local download
 * or else the stream URL, and starts prepareAsync; onPrepared then starts playback and applies any
 * pending seek. Progress is tracked in audioState and announced through BroadcastAudioAction. An
 * error sets state 0, so that resume reloads the item and returns to its last position. When the
 * background-audio setting is off, audio focus is requested on play and resume and abandoned on
 * pause.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.VidApp.JSJClasses.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.mp3.Mp3Downloader;

import java.io.File;
import java.lang.ref.SoftReference;

public class AudioPlayerImpl implements AudioPlayer , MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Skip distance in milliseconds: 15000 ms is 15 seconds, for both backward and forward.
     */
    private static final int BACKWARD = 15000;
    private static final int FORWARD = 15000;

    /**
     * With looping off, reaching the end fires onCompletion.
     */
    private static final boolean isLooping = false;

    private static AudioPlayerImpl instance;

    private MediaPlayer mediaPlayer;
    private Audio audio;

    // State codes reported by getAudioState(): 0 error, 1 ready, 2 initial, 3 preparing,
    // 4 paused, 5 playing, 6 stopped, 7 completed
    private int audioState = 2;

    /**
     * Position in milliseconds to restore after the next prepare. resume sets it after an error,
     * onPrepared applies and clears it, and play resets it to 0.
     */
    private int timeSeekTo = 0;

    /**
     * A SoftReference lets the artwork be reclaimed under memory pressure, in which case the
     * getter returns null.
     */
    private SoftReference<Bitmap> bitmapToShowInNotifition;

    @Override
    public Bitmap getBitmapToShowInNotifition() {
        return this.bitmapToShowInNotifition != null ? this.bitmapToShowInNotifition.get() : null;
    }

    /**
     * All three callbacks go to this singleton. State is set to 3 even though no data source has
     * been set yet.
     */
    private void initMediaPlayer()  {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(isLooping);
        audioState = 3;
    }

    private AudioPlayerImpl() {
        initMediaPlayer();
    }

    public static AudioPlayer getInstance (){

        // The null check and the creation both happen under the interface's class lock, so
        // concurrent first calls build only one player.
        synchronized (AudioPlayer.class){
            if(instance == null)
                instance = new AudioPlayerImpl();
        }
        return instance;
    }

    @Override
    public boolean play(Audio audio) {
        if(audio == null)
            return false;

        timeSeekTo = 0;

        // A positive duration means something is loaded, and both URL and download id must match
        // for it to count as the same item. For example, calling play again while paused resumes
        // and returns true, and calling it while playing only rebroadcasts ready and returns
        // false.
        if( mediaPlayer.getDuration() > 0 && this.audio != null &&
                audio.getUrlPlay().equals(this.audio.getUrlPlay()) && audio.getDownloadId().equals(this.audio.getDownloadId()))
        {

            if(!isPlaying()) {
                resume();
                BroadcastAudioAction.sendReady(LVATabUtilities.context);
                if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                    Utilities.requestAnotherAudioPause(null);
                }
                return true;
            }
            BroadcastAudioAction.sendReady(LVATabUtilities.context);
            return false;
        }

        // Any other item is reloaded from the start.
        audioState = 3;
        return playAudio(audio);
    }

    private boolean playAudio(final Audio audioToBePlaying) {
        try {

            // stop and reset return the player to idle, since MediaPlayer accepts a new data
            // source only in that state.
            mediaPlayer.stop();
            mediaPlayer.reset();

            File file;

            // VIDEO downloads sit in a folder named by the download id, under a file with the same
            // name. Other types get their path from Mp3Downloader.
            if(audioToBePlaying.getDataDownloadType() == DataDownloadType.VIDEO){
                file =  new File(Config.getNewPathStorageDownloadedVideos(audioToBePlaying.getDownloadId()) + "/" + audioToBePlaying.getDownloadId());
            }
            else
                file =  Mp3Downloader.getInstance().getDownloadFile(audioToBePlaying);

            // A local file is used only if it exists and is not still downloading; otherwise the
            // URL is streamed when online. Offline with no file, onError runs, the method returns
            // false and the audio field stays unchanged.
            if(file.exists() && !Mp3Downloader.getInstance().isDownloadingResource(audioToBePlaying.getDownloadId())) {
                mediaPlayer.setDataSource(file.getPath());
            }
            else if(LVATabUtilities.isConnected()) {
                mediaPlayer.setDataSource(audioToBePlaying.getUrlPlay());
            }
            else{
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return false;
            }
            // The current item changes only after a data source was accepted.
            audio = audioToBePlaying;

            // Artwork loads asynchronously and can arrive after playback has started. It is
            // skipped when there is no context.
            if(LVATabUtilities.context!=null)
                Glide.with(LVATabUtilities.context)
                    .asBitmap()
                    .load(audioToBePlaying.getUrlImage())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmapToShowInNotifition = new SoftReference<>(resource);
                        }
                    });

            // Returns at once, and onPrepared or onError follows, so true means preparation
            // started, not that playback succeeded.
            mediaPlayer.prepareAsync();

            if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
                enableBackgroundAudio();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return false;
        }
    }

    @Override
    public void pause() {
        // Does nothing unless playing. Unlike stopInNotification, it also releases focus under the
        // background setting and updates the notification.
        if(mediaPlayer != null &&  mediaPlayer.isPlaying()) {
            BroadcastAudioAction.sendPause(LVATabUtilities.context);
            mediaPlayer.pause();
            audioState = 4;

            if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
                disableBackgroundAudio();

            if(LVATabUtilities.mainActivity != null)
                LVATabUtilities.mainActivity.pauseNotification();
        }
    }


    @Override
    public void stopInNotification() {
        if(mediaPlayer != null &&  mediaPlayer.isPlaying()) {
            BroadcastAudioAction.sendPause(LVATabUtilities.context);
            mediaPlayer.pause();
            audioState = 4;
        }
    }

    @Override
    public int getVolume() {
        // The volume methods act on the system music stream through the main activity, not on the
        // MediaPlayer.
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int volume)
    {
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);

        // Fixed-volume devices skip the change, and flags 0 means no volume UI is shown.
        if (!audioManager.isVolumeFixed()) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public int getMaxVolume()
    {
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void resume() {
        if(mediaPlayer != null) {

            // After an error the item is reloaded rather than started. For example, an error at
            // 42000 ms sets timeSeekTo to 42000, and onPrepared seeks there.
            if(audioState == 0){
                timeSeekTo = mediaPlayer.getCurrentPosition();
                playAudio(this.audio);
            }else {
                mediaPlayer.start();
                audioState = 5;
            }
        }

        if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
            enableBackgroundAudio();

        BroadcastAudioAction.sendResume(LVATabUtilities.context);
    }

    @Override
    public void enableBackgroundAudio() {
        AudioManager am = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }catch (Throwable ignored){}
    }

    @Override
    public void disableBackgroundAudio() {

        AudioManager am = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);

        try{
            am.abandonAudioFocus(this);
        }catch (Throwable ignored){}
    }

    @Override
    public int getAudioState() {
        return audioState;
    }

    @Override
    public void stop() {
        // Clearing audio makes the same-item test in play fail, so the next play reloads fully.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            audioState = 6;
        }
        audio = null;
        BroadcastAudioAction.sendPause(LVATabUtilities.context);
    }

    @Override
    public void backward() {

        if(mediaPlayer == null)
            return;

        int pos = mediaPlayer.getCurrentPosition();

        // Clamped at 0: from 10000 ms, 10000 - 15000 = -5000, which becomes 0.
        pos -= BACKWARD;

        if (pos < 0) {
            pos = 0;
        }

        seekTo(pos);

    }

    @Override
    public void forward() {

        if(mediaPlayer == null)
            return;

        int pos = mediaPlayer.getCurrentPosition();

        pos += FORWARD;

        // Clamped to the duration: 170000 + 15000 = 185000 on a 180000 ms track becomes 180000.
        if (pos >= mediaPlayer.getDuration()) {
            pos = mediaPlayer.getDuration();
        }

        seekTo(pos);

    }

    @Override
    public void release() {
        if(mediaPlayer != null) {
            // The native player is freed but the reference is kept, and the current item is
            // cleared.
            mediaPlayer.release();
            audio = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlaying(String id) {
        // Matches ignoring case, unlike the exact equals in isMatchCurrentIdAudio.
        return mediaPlayer != null && mediaPlayer.isPlaying() && id.equalsIgnoreCase(audio.getDownloadId());
    }

    @Override
    public int getPositionTimeAudio() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getTotalTimeAudio() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void seekTo(int msec) {
        if(mediaPlayer != null)
            mediaPlayer.seekTo(msec);
    }

    @Override
    public boolean isMatchCurrentIdAudio(String id) {
        return audio != null && audio.getDownloadId().equals(id);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the player itself reports an error, onError returning false makes MediaPlayer call
        // this next, so state 0 is kept instead of being overwritten with 7.
        if(audioState != 0)
            audioState = 7;

        BroadcastAudioAction.sendCompleted(LVATabUtilities.context);
        if(LVATabUtilities.mainActivity != null)
            LVATabUtilities.mainActivity.removeNotification();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // State 1 holds only until start. The seek runs after start and is then cleared, so later
        // prepares begin at 0.
        audioState = 1;

        mp.start();

        if (timeSeekTo > 0) {
            mediaPlayer.seekTo(timeSeekTo);
            timeSeekTo = 0;
        }

        audioState = 5;

        BroadcastAudioAction.sendReady(LVATabUtilities.context);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only unknown and server-died errors change state and show a dialog, whose text depends
        // on connectivity.
        if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            audioState = 0;
            BroadcastAudioAction.sendError(LVATabUtilities.context);
            if (!LVATabUtilities.isConnected())
                ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection), LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again), null);
            else
                ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.error), LVATabUtilities.mainActivity.getString(R.string.playback_failed), null);
        }
        return false;
    }

    @Override
    public void onAudioFocusChange(int audioFocusChange) {
        // Pause playback when audio focus is lost
        // Only a permanent focus loss pauses. Transient losses are ignored.
        if (audioFocusChange == AudioManager.AUDIOFOCUS_LOSS && AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().pause();
        }
    }
}
