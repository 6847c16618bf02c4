/*
 * Checks that GlobalUtils.setNfcSilence, with LwyContext set to the application, turns the system,
 * ring, music, alarm, notification and DTMF streams down to volume 0. Each stream starts at volume
 * 5, so any stream the call leaves alone fails the check.
 */
package com.norlatix.common.os;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.norlatix.common.LwyContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilsTest {

    @Test
    public void nfcSilenceTurnsTheStreamsDown() {
        Application app = RuntimeEnvironment.getApplication();
        LwyContext.init(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] streams = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF};
        for (int stream : streams) {
            // Flags of 0 change the volume without showing the volume UI or playing a sound.
            audio.setStreamVolume(stream, 5, 0);
        }

        GlobalUtils.setNfcSilence();

        for (int stream : streams) {
            assertEquals(0, audio.getStreamVolume(stream));
        }
    }
}
