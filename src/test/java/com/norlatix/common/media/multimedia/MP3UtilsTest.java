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

@RunWith(RobolectricTestRunner.class)
public class MP3UtilsTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneIntoAnMp3File() throws Exception {
        // The microphone hears a loud 440 Hz tone, 10 ms per read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int count = Math.min(sizeInShorts, 160);
                for (int i = 0; i < count; i++, n++) {
                    audioData[offsetInShorts + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return count;
            }
        });
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio/recoder.mp3");
        MP3Utils recorder = new MP3Utils(mp3.getPath());
        final List<Double> levels = new ArrayList<>();
        recorder.setOnAudioStatusUpdateListener((db, time) -> levels.add(db));
        recorder.startRecord();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(100);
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
