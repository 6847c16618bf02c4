/*
 * Outcome of AudioRecoderUtils.startPlay: playSuccess when playback ends, playError on failure.
 */
package com.norlatix.common.media.utils;

public interface PlayCallBack {

    void playSuccess();

    void playError();
}
