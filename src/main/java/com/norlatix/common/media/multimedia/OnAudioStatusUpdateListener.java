/*
 * Callback that MP3Utils posts through its main-thread Handler at most every 100 ms.
 */
package com.norlatix.common.media.multimedia;

/**
 * Progress of a recording, on the main thread: db is the loudness (0 to about 90), time the ms
 * recorded so far.
 */
public interface OnAudioStatusUpdateListener {

    void onUpdate(double db, long time);
}
