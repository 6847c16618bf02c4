/*
 * Stand-in for the unserved Baidu face SDK: follows the faces of successive frames by track id and reports each face
 * to the track listener; a face meets the criteria once it was found in at least two frames in a row.
 */
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.HashMap;
import java.util.Map;

public class FaceFilter {
    private static final int MIN_FRAMES = 2;

    private OnTrackListener listener;
    private Map<Integer, Integer> framesById = new HashMap<>();

    public FaceFilter() {
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.listener = listener;
    }

    public void filter(FaceInfo[] infos, ImageFrame frame) {
        Map<Integer, Integer> seen = new HashMap<>();
        if (infos != null) {
            for (FaceInfo info : infos) {
                if (info == null) {
                    continue;
                }
                Integer before = framesById.get(info.face_id);
                int frames = before == null ? 1 : before + 1;
                seen.put(info.face_id, frames);
                if (listener != null) {
                    listener.onTrack(new TrackedModel(info, frame, frames >= MIN_FRAMES));
                }
            }
        }
        framesById = seen;
    }

    public interface OnTrackListener {
        void onTrack(TrackedModel trackedModel);
    }

    public static class TrackedModel {
        private final FaceInfo info;
        private final ImageFrame frame;
        private final boolean meetsCriteria;

        TrackedModel(FaceInfo info, ImageFrame frame, boolean meetsCriteria) {
            this.info = info;
            this.frame = frame;
            this.meetsCriteria = meetsCriteria;
        }

        public boolean meetCriteria() {
            return meetsCriteria;
        }

        /** The face cut from its frame, or null when the frame holds no pixels of it. */
        public Bitmap cropFace() {
            if (frame == null || frame.getArgb() == null) {
                return null;
            }
            return FaceCropper.getFace(frame.getArgb(), info, frame.getWidth());
        }
    }
}
