/*
 * Stand-in for the unserved JD Kepler SDK (it opens pages in another program, the JD app): that program is not
 * there, so opening a page reports STATUS_NO_JD_APP to the OpenAppAction and ends.
 */
package com.kepler.jd.login;

import android.app.Activity;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public final class KeplerApiManager {
    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

    private KeplerApiManager() {
    }

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public static final class WebViewService {
        /** The status reported when the JD app is not installed. */
        public static final int STATUS_NO_JD_APP = -1;

        private WebViewService() {
        }

        public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Activity activity,
                                        OpenAppAction action, int timeoutSeconds) {
            KelperTask task = new KelperTask();
            action.onStatus(STATUS_NO_JD_APP);
            return task;
        }
    }
}
