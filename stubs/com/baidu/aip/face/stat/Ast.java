/*
 * Stand-in for the unserved Baidu face SDK's usage statistics: counts face hits per tag; there is no statistics
 * server, so immediatelyUpload sends nothing and starts the counts again.
 */
package com.baidu.aip.face.stat;

import android.content.Context;

import com.baidu.idl.facesdk.FaceInfo;

import java.util.HashMap;
import java.util.Map;

public class Ast {
    private static final Ast INSTANCE = new Ast();

    private final Map<String, Integer> hits = new HashMap<>();

    private Ast() {
    }

    public static Ast getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String sdkVersion, String type) {
        hits.clear();
    }

    /** One hit per face found; the interval is the upload period a server would use. */
    public synchronized void faceHit(String tag, long intervalMs, FaceInfo[] infos) {
        if (infos != null && infos.length > 0) {
            Integer count = hits.get(tag);
            hits.put(tag, (count == null ? 0 : count) + infos.length);
        }
    }

    public synchronized void immediatelyUpload() {
        hits.clear();
    }
}
