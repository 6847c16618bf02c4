/*
 * Keeps at most one MediaPlayer. Each startPlay releases the previous one first, and completion,
 * errors and stopping all go through playEndOrFail, which releases the player and clears the
 * field.
 */
package com.norlatix.common.media.utils;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one recording at a time with MediaPlayer. A path that is not absolute is taken in dir.
 */
public class AudioRecoderUtils {

    private final String dir;
    private MediaPlayer player;

    public AudioRecoderUtils(String dir) {
        this.dir = dir;
    }

    /**
     * Stops what is playing, then plays path; callBack hears the end or the failure.
     */
    public void startPlay(String path, final PlayCallBack callBack) {
        playEndOrFail();
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(dir, path);
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // Released before the callback, so the callback can start the next playback at
                // once.
                playEndOrFail();
                callBack.playSuccess();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                playEndOrFail();
                callBack.playError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(file.getPath());
            // prepare is synchronous, so the caller's thread waits until the file is opened and
            // ready.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            playEndOrFail();
            callBack.playError();
        }
    }

    /**
     * Stops and releases the player (nothing happens when none plays).
     */
    public void playEndOrFail() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
