/* Stand-in for the unserved Baidu face SDK: the sound (raw) and tip (string) resource ids registered for each face status. */
package com.baidu.aip;

import java.util.EnumMap;
import java.util.Map;

public final class FaceEnvironment {
    private static final Map<FaceStatusEnum, Integer> SOUNDS = new EnumMap<>(FaceStatusEnum.class);
    private static final Map<FaceStatusEnum, Integer> TIPS = new EnumMap<>(FaceStatusEnum.class);

    private FaceEnvironment() {
    }

    public static synchronized void setSoundId(FaceStatusEnum status, int resId) {
        SOUNDS.put(status, resId);
    }

    public static synchronized void setTipsId(FaceStatusEnum status, int resId) {
        TIPS.put(status, resId);
    }

    /** The raw resource registered for the status, or 0. */
    public static synchronized int getSoundId(FaceStatusEnum status) {
        Integer id = SOUNDS.get(status);
        return id == null ? 0 : id;
    }

    /** The string resource registered for the status, or 0. */
    public static synchronized int getTipsId(FaceStatusEnum status) {
        Integer id = TIPS.get(status);
        return id == null ? 0 : id;
    }
}
