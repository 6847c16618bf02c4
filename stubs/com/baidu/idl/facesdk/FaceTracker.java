/*
 * Stand-in for the unserved Baidu face SDK core: finds the largest face in an ARGB frame by a plain rule, as no served
 * package detects faces. The face is the largest connected region of skin-coloured pixels (R > 95, G > 40, B > 20,
 * max - min > 15, |R - G| > 15, R > G, R > B), sampled on a grid; it is a face when it is at least the minimum face
 * size wide, fills its inscribed ellipse to at least the not-face threshold (that fill is the confidence) and does
 * not touch the frame's edge. A face keeps its id while its centre moves less than its width between frames; it is
 * live (when live verification is on) when the same face's pixels change a little between frames.
 * Return codes: 0 face found; 5 low light (mean brightness below 40, when quality is checked); 6 no face; 7 face
 * touches the frame's edge; 10 face moved more than a fifth of its width since the last frame (keep still);
 * -1 a frame the tracker cannot read. Pose and occlusion are not seen by this rule.
 */
package com.baidu.idl.facesdk;

public class FaceTracker {
    private static final int GRID = 120;
    private static final int MIN_CELLS = 16;
    private static final int LOW_LIGHT = 40;
    private static final double LIVE_MIN_CHANGE = 1.0;

    private int minFaceSize = 40;
    private float notFaceThreshold = 0.5f;
    private boolean checkQuality = true;
    private boolean verifyLive;

    private FaceInfo[] faces;
    private int nextId;
    private FaceInfo last;
    private int[] lastLuma;
    private int lastStep;
    private int lastWidth;

    public enum ActionType {
        RECOGNIZE
    }

    public FaceTracker() {
    }

    public synchronized void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public synchronized void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    /** Pose limits (pitch, yaw, roll): the rule sees no pose, so no face is refused for it. */
    public synchronized void set_eulur_angle_thr(int pitch, int yaw, int roll) {
    }

    public synchronized void set_isVerifyLive(boolean verify) {
        verifyLive = verify;
    }

    public synchronized void set_notFace_thr(float threshold) {
        notFaceThreshold = threshold;
    }

    /** Occlusion limit: the rule sees no occlusion, so no face is refused for it. */
    public synchronized void set_occlu_thr(float threshold) {
    }

    /** The faces found by the last prepare call, or null when it found none. */
    public synchronized FaceInfo[] get_TrackedFaceInfo() {
        return faces;
    }

    public synchronized int prepare_max_face_data_for_verify(int[] argb, int height, int width, int imgType,
                                                             int actionType) {
        faces = null;
        if (argb == null || width <= 0 || height <= 0 || argb.length < width * height
                || imgType != FaceSDK.ImgType.ARGB.ordinal()) {
            last = null;
            return -1;
        }
        int step = Math.max(1, Math.min(width, height) / GRID);
        int gw = width / step;
        int gh = height / step;
        boolean[] skin = new boolean[gw * gh];
        int[] luma = new int[gw * gh];
        long lumaSum = 0;
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int c = argb[gy * step * width + gx * step];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                int i = gy * gw + gx;
                luma[i] = (299 * r + 587 * g + 114 * b) / 1000;
                lumaSum += luma[i];
                int max = Math.max(r, Math.max(g, b));
                int min = Math.min(r, Math.min(g, b));
                skin[i] = r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
            }
        }
        boolean lowLight = checkQuality && lumaSum < (long) LOW_LIGHT * gw * gh;

        int[] box = largestRegion(skin, gw, gh);
        if (box == null) {
            return noFace(lowLight ? 5 : 6);
        }
        int left = box[0] * step;
        int top = box[1] * step;
        int right = Math.min(width, (box[2] + 1) * step);
        int bottom = Math.min(height, (box[3] + 1) * step);
        float conf = ellipseFill(skin, gw, box);
        if (right - left < minFaceSize || conf < notFaceThreshold) {
            return noFace(lowLight ? 5 : 6);
        }
        if (box[0] == 0 || box[1] == 0 || box[2] == gw - 1 || box[3] == gh - 1) {
            return noFace(7);
        }

        int faceWidth = right - left;
        int cx = (left + right) / 2;
        int cy = (top + bottom) / 2;
        boolean sameFace = last != null && Math.hypot(cx - last.mCenter_x, cy - last.mCenter_y) < faceWidth;
        boolean moved = sameFace && Math.hypot(cx - last.mCenter_x, cy - last.mCenter_y) > faceWidth / 5.0;
        boolean live = verifyLive && sameFace && !moved && step == lastStep && width == lastWidth
                && meanChange(luma, lastLuma, gw, box) >= LIVE_MIN_CHANGE;
        int id = sameFace ? last.face_id : nextId++;
        FaceInfo face = new FaceInfo(id, left, top, right, bottom, conf, live);
        faces = new FaceInfo[] {face};
        last = face;
        lastLuma = luma;
        lastStep = step;
        lastWidth = width;
        if (lowLight) {
            return 5;
        }
        return moved ? 10 : 0;
    }

    private int noFace(int code) {
        last = null;
        lastLuma = null;
        return code;
    }

    /** Bounding box {minX, minY, maxX, maxY} (grid cells) of the largest 4-connected skin region, or null. */
    private static int[] largestRegion(boolean[] skin, int gw, int gh) {
        boolean[] seen = new boolean[skin.length];
        int[] queue = new int[skin.length];
        int[] best = null;
        int bestCount = MIN_CELLS - 1;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minX = gw;
            int minY = gh;
            int maxX = -1;
            int maxY = -1;
            while (head < tail) {
                int i = queue[head++];
                int x = i % gw;
                int y = i / gw;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail > bestCount) {
                bestCount = tail;
                best = new int[] {minX, minY, maxX, maxY};
            }
        }
        return best;
    }

    /** Share of the grid cells inside the box's inscribed ellipse that are skin. */
    private static float ellipseFill(boolean[] skin, int gw, int[] box) {
        double cx = (box[0] + box[2]) / 2.0;
        double cy = (box[1] + box[3]) / 2.0;
        double rx = (box[2] - box[0] + 1) / 2.0;
        double ry = (box[3] - box[1] + 1) / 2.0;
        int inside = 0;
        int hits = 0;
        for (int y = box[1]; y <= box[3]; y++) {
            for (int x = box[0]; x <= box[2]; x++) {
                double dx = (x - cx) / rx;
                double dy = (y - cy) / ry;
                if (dx * dx + dy * dy <= 1) {
                    inside++;
                    if (skin[y * gw + x]) {
                        hits++;
                    }
                }
            }
        }
        return inside == 0 ? 0f : (float) hits / inside;
    }

    /** Mean absolute brightness change inside the box between two frames of the same grid. */
    private static double meanChange(int[] luma, int[] previous, int gw, int[] box) {
        if (previous == null || previous.length != luma.length) {
            return 0;
        }
        long sum = 0;
        int n = 0;
        for (int y = box[1]; y <= box[3]; y++) {
            for (int x = box[0]; x <= box[2]; x++) {
                int i = y * gw + x;
                sum += Math.abs(luma[i] - previous[i]);
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }
}
