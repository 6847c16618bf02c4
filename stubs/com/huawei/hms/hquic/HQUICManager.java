/* Stand-in for the unserved Huawei HQUIC kit: there is no HMS Core on the host, so init always reports failure (on the main thread). */
package com.huawei.hms.hquic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class HQUICManager {
    private HQUICManager() {
    }

    public static void asyncInit(Context context, HQUICInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFail(new IllegalStateException("HQUIC: HMS Core is not available")));
    }

    public interface HQUICInitCallback {
        void onSuccess();

        void onFail(Exception e);
    }
}
