/*
 * Records through MP3Utils with Robolectric's ShadowAudioRecord as the microphone, then checks the
 * saved file. The file must be over 500 bytes and begin with the MPEG audio frame sync bits. The
 * length from stopRecord must be at least 600, and the last level reported to the listener must be
 * above 70. The source is cleared after each test so it does not leak into others.
 */
package com.norlatix.common.media.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MP3UtilsTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneIntoAnMp3File() throws Exception {
        // The microphone hears a loud 440 Hz tone; the clock moves only when the test moves it.
        final CountDownLatch heard = new CountDownLatch(50);
        final CountDownLatch heardMore = new CountDownLatch(60);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each read hands back at most 160 samples, and n counts on across reads so the
                // sine wave stays continuous. At the formula's 16000 samples a second, one read is
                // 10 ms of sound.
                int count = Math.min(sizeInShorts, 160);
                for (int i = 0; i < count; i++, n++) {
                    // An amplitude of 12000 stays within the short range of 32767 while keeping
                    // the tone loud.
                    audioData[offsetInShorts + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                }
                heard.countDown();
                heardMore.countDown();
                return count;
            }
        });
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio/recoder.mp3");
        MP3Utils recorder = new MP3Utils(mp3.getPath());
        final List<Double> levels = new ArrayList<>();
        recorder.setOnAudioStatusUpdateListener((db, time) -> levels.add(db));
        recorder.startRecord();
        // Fifty reads show that the recording thread is pulling audio before the test moves the
        // main looper's clock.
        assertTrue(heard.await(30, TimeUnit.SECONDS));
        // Moving the main looper clock by 600 ms runs the timed work posted there, and the later
        // reads let recording go on past that time before stopRecord.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(heardMore.await(30, TimeUnit.SECONDS));
        long length = recorder.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(length >= 600);
        byte[] data = Files.readAllBytes(mp3.toPath());
        assertTrue(data.length > 500);
        assertEquals((byte) 0xFF, data[0]);
        assertEquals(0xE0, data[1] & 0xE0);
        assertTrue(!levels.isEmpty() && levels.get(levels.size() - 1) > 70);
    }
}
