/*
 * Captures microphone audio and encodes it to MP3 on a dedicated thread. startRecord opens the
 * AudioRecord and starts that thread. The thread owns the recorder, the encoder and the file: it
 * encodes each block it reads and posts loudness to the main thread. Once the volatile recording
 * flag drops, it flushes and releases everything. stopRecord clears the flag and joins the thread,
 * so the MP3 is complete when it returns.
 */
package com.norlatix.common.media.multimedia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records mono 16-bit PCM from the microphone (AudioRecord) and encodes it into an MP3 file at
 * path with the LAME port jump3r, while the listener hears the loudness about 10 times a second.
 * Needs the RECORD_AUDIO permission.
 */
public class MP3Utils implements AudioRecoder {

    private static final String TAG = "MP3Utils";
    /**
     * Used as both the input and the output rate; at mono 16-bit this is 32000 bytes of PCM per
     * second.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Constant bitrate in kbps, which is about 4000 bytes of MP3 per second.
     */
    private static final int BIT_RATE = 32;
    private static final long UPDATE_INTERVAL_MS = 100;

    private final String path;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnAudioStatusUpdateListener listener;
    /**
     * Written on the caller's thread and read by the encoding loop, hence volatile.
     */
    private volatile boolean recording;
    private Thread thread;
    private long startTime;

    public MP3Utils(String path) {
        this.path = path;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRecord() {
        if (recording) {
            return;
        }
        // SAMPLE_RATE / 5 is 3200 bytes, which is 1600 samples or 100 ms at 16 kHz, so each read
        // covers at least one update interval.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "no microphone", e);
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Halved because bufferSize counts bytes and each 16-bit sample takes two.
                encode(record, bufferSize / 2);
            }
        }, TAG);
        thread.start();
    }

    @Override
    public long stopRecord() {
        if (!recording) {
            return 0;
        }
        recording = false;
        try {
            // Waits until the loop has left its current read and the flush and close have
            // finished.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return SystemClock.elapsedRealtime() - startTime;
    }

    private void encode(AudioRecord record, int samples) {
        short[] pcm = new short[samples];
        int[] pcmInt = new int[samples];
        // 1.25 times the samples plus 7200 bytes bounds LAME's output for one call; 1600 samples
        // give 9200 bytes.
        byte[] mp3 = new byte[(int) (1.25 * samples) + 7200];
        Encoder encoder = new Encoder();
        long lastUpdate = 0;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            while (recording) {
                int read = record.read(pcm, 0, samples);
                // Empty or failed reads are skipped, and the loop only ends once stopRecord clears
                // recording.
                if (read <= 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    // Shifting by 16 scales the 16-bit sample to the full int range that
                    // lame_encode_buffer_int takes.
                    pcmInt[i] = pcm[i] << 16;
                    // Each square is at most 32768 squared (2^30), so the int product fits before
                    // it is added to the double sum.
                    sum += pcm[i] * pcm[i];
                }
                // The same buffer is passed for both channels; len is the number of MP3 bytes
                // produced, which can be 0 while LAME still buffers input.
                int len = encoder.lame.lame_encode_buffer_int(encoder.gfp, pcmInt, pcmInt, read, mp3, 0, mp3.length);
                if (len > 0) {
                    out.write(mp3, 0, len);
                }
                long now = SystemClock.elapsedRealtime();
                if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                    lastUpdate = now;
                    double meanSquare = sum / read;
                    // Mean square in dB: a mean square of 1,000,000 gives 60, and full scale
                    // (about 2^30) gives about 90. A value of 1 or less gives 0 instead of a
                    // negative or infinite log.
                    postUpdate(meanSquare > 1 ? 10 * Math.log10(meanSquare) : 0, now - startTime);
                }
            }
            // Drains the frames LAME still holds, so the file ends with the last audio.
            int len = encoder.lame.lame_encode_flush(encoder.gfp, mp3, 0, mp3.length);
            if (len > 0) {
                out.write(mp3, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "write " + path, e);
        } finally {
            // Runs even after a write failure, so this thread always frees the encoder and the
            // microphone.
            encoder.lame.lame_close(encoder.gfp);
            record.stop();
            record.release();
        }
    }

    private void postUpdate(final double db, final long time) {
        // Copied once, so the posted Runnable calls the listener that was current at this moment
        // even if it is replaced later.
        final OnAudioStatusUpdateListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onUpdate(db, time);
            }
        });
    }

    /**
     * One LAME encoder: jump3r's modules wired together, set for mono CBR at SAMPLE_RATE.
     */
    private static class Encoder {
        final Lame lame = new Lame();
        final LameGlobalFlags gfp;

        Encoder() {
            GetAudio gaud = new GetAudio();
            GainAnalysis ga = new GainAnalysis();
            BitStream bs = new BitStream();
            Presets p = new Presets();
            QuantizePVT qupvt = new QuantizePVT();
            Quantize qu = new Quantize();
            VBRTag vbr = new VBRTag();
            Version ver = new Version();
            ID3Tag id3 = new ID3Tag();
            Reservoir rv = new Reservoir();
            Takehiro tak = new Takehiro();
            Parse parse = new Parse();
            MPGLib mpg = new MPGLib();
            Interface intf = new Interface();
            Common common = new Common();
            // Each setModules call hands a module the collaborators it uses, and all of this
            // wiring is done before lame_init runs.
            lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
            bs.setModules(ga, mpg, ver, vbr);
            id3.setModules(bs, ver);
            p.setModules(lame);
            qu.setModules(bs, rv, qupvt, tak);
            qupvt.setModules(tak, rv, lame.enc.psy);
            rv.setModules(bs);
            tak.setModules(qupvt);
            vbr.setModules(lame, bs, ver);
            gaud.setModules(parse, mpg);
            parse.setModules(ver, id3, p);
            mpg.setModules(intf, common);
            intf.setModules(vbr, common);

            // Flags set after lame_init take effect through lame_init_params at the end.
            gfp = lame.lame_init();
            gfp.num_channels = 1;
            gfp.in_samplerate = SAMPLE_RATE;
            gfp.out_samplerate = SAMPLE_RATE;
            gfp.mode = MPEGMode.MONO;
            gfp.VBR = VbrMode.vbr_off;
            gfp.brate = BIT_RATE;
            gfp.quality = 5;
            id3.id3tag_init(gfp);
            // Turned off after the tag is initialised, so no ID3 tag is added automatically.
            gfp.write_id3tag_automatic = false;
            gfp.findReplayGain = false;
            lame.lame_init_params(gfp);
        }
    }
}
