/*
 * Stand-in for the unserved JD Kepler SDK (it opens pages in another program, the JD app): when the JD app is
 * installed on the host, opening a page reports STATUS_OPENING, starts the JD app on the page's URL and reports
 * STATUS_OPENED; without it, it reports STATUS_NO_JD_APP. Each open ends at once.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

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
        /** The JD app's package. */
        public static final String JD_PACKAGE = "com.jingdong.app.mall";
        /** The status reported when the JD app is not installed. */
        public static final int STATUS_NO_JD_APP = -1;
        /** The status reported while the JD app is being opened (the caller shows its loading dialog). */
        public static final int STATUS_OPENING = 1;
        /** The status reported once the JD app has been started on the page. */
        public static final int STATUS_OPENED = 0;

        private WebViewService() {
        }

        public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Activity activity,
                                        OpenAppAction action, int timeoutSeconds) {
            KelperTask task = new KelperTask();
            try {
                activity.getPackageManager().getPackageInfo(JD_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                action.onStatus(STATUS_NO_JD_APP);
                return task;
            }
            action.onStatus(STATUS_OPENING);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE));
            action.onStatus(STATUS_OPENED);
            return task;
        }
    }
}
