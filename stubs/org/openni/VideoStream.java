/*
 * Stand-in for the unserved OpenNI SDK: a stream of one sensor of the stand-in device. The device's frames come from
 * the host: deliverFrame hands a frame (bytes in the stream's pixel format) to every started stream of that sensor,
 * where OpenNI.waitForAnyStream sees it and readFrame returns it.
 */
package org.openni;

import java.util.ArrayList;
import java.util.List;

public class VideoStream {
    private static final List<VideoStream> STREAMS = new ArrayList<>();

    private final Device device;
    private final SensorType sensorType;
    private final SensorInfo sensorInfo;
    private VideoMode videoMode;
    private boolean started;
    private byte[] pending;

    private VideoStream(Device device, SensorType sensorType) {
        this.device = device;
        this.sensorType = sensorType;
        this.sensorInfo = new SensorInfo(sensorType);
        this.videoMode = sensorInfo.getSupportedVideoModes().get(0);
    }

    public static VideoStream create(Device device, SensorType sensorType) {
        if (device == null || !device.isOpen()) {
            throw new IllegalStateException("OpenNI: device not open");
        }
        VideoStream stream = new VideoStream(device, sensorType);
        synchronized (OpenNI.LOCK) {
            STREAMS.add(stream);
        }
        return stream;
    }

    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    public VideoMode getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(VideoMode videoMode) {
        // Any mode is taken here, and frames are never checked against it. OpenNI passes the mode
        // to the device and throws when the device refuses it.
        this.videoMode = videoMode;
    }

    public void start() {
        synchronized (OpenNI.LOCK) {
            started = true;
        }
    }

    public void stop() {
        synchronized (OpenNI.LOCK) {
            started = false;
            pending = null;
            OpenNI.LOCK.notifyAll();
        }
    }

    /** The next frame; waits for one while the stream runs. A stopped stream with no frame gives an empty one. */
    public VideoFrameRef readFrame() {
        synchronized (OpenNI.LOCK) {
            while (pending == null && started) {
                try {
                    OpenNI.LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            byte[] data = pending == null ? new byte[0] : pending;
            pending = null;
            return new VideoFrameRef(data);
        }
    }

    boolean hasFrame() {
        return pending != null;
    }

    /**
     * The host's side of the device: a frame of the given sensor (a copy of data is taken) for every started stream
     * of it. Returns how many streams took it.
     */
    public static int deliverFrame(SensorType sensorType, byte[] data) {
        synchronized (OpenNI.LOCK) {
            int taken = 0;
            for (VideoStream stream : STREAMS) {
                if (stream.started && stream.sensorType == sensorType) {
                    stream.pending = data.clone();
                    taken++;
                }
            }
            OpenNI.LOCK.notifyAll();
            return taken;
        }
    }

    static void stopAll(Device device) {
        synchronized (OpenNI.LOCK) {
            for (VideoStream stream : new ArrayList<>(STREAMS)) {
                if (stream.device == device) {
                    stream.started = false;
                    stream.pending = null;
                    STREAMS.remove(stream);
                }
            }
            OpenNI.LOCK.notifyAll();
        }
    }
}
