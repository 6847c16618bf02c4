/*
 * Contract for recorders: startRecord begins capture, and stopRecord ends it and reports the
 * duration.
 */
package com.norlatix.common.media.multimedia;

/**
 * A recorder from the microphone into a file.
 */
public interface AudioRecoder {

    void startRecord();

    /**
     * Ends the recording, and returns its length in ms.
     */
    long stopRecord();
}
