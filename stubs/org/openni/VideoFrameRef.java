/* Stand-in for the unserved OpenNI SDK: one frame read from a VideoStream; its bytes as the sensor delivered them. */
package org.openni;

import java.nio.ByteBuffer;

public class VideoFrameRef {
    private final byte[] data;

    VideoFrameRef(byte[] data) {
        this.data = data;
    }

    public ByteBuffer getData() {
        return ByteBuffer.wrap(data);
    }

    /** Gives the frame back to its stream; the stand-in's frames are heap copies, so nothing is held. */
    public void release() {
    }
}
