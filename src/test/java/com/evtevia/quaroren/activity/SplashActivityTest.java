/*
 * Checks where SplashActivity leads on a first start, on a later start and for other bundles'
 * package names. The first start must show a dialog, store the camera preference and open the web
 * shell with the intro above it. The second start must go straight to WebViewActivity. splashAs()
 * reruns the splash under another package name and waits for it to finish, so each bundle's branch
 * and its router lookup can be checked.
 */
package com.evtevia.quaroren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtevia.applib.cordova.activity.WebViewActivity;
import com.evtevia.master.intro.activity.YDQuaroRenIntroActivity;
import com.evtevia.quaroren.AppHost;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.BundleName;
import com.quaroren.base.constant.PreferenceCode;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppHost {

    @Test
    public void firstStartChecksTheSignatureThenOpensTheWebShellWithTheIntroOnTop() {
        launch();
        assertTrue(dialogs.contains("SplashActivity: [提示, 请前往官方渠道下载正版 APP, 知道了]"));
        assertEquals("true", SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getUSE_CAMERA(), "sysInfo"));
        assertEquals(Arrays.asList(WebViewActivity.class, YDQuaroRenIntroActivity.class), openScreens());
    }

    @Test
    public void secondStartSkipsTheIntro() {
        launch();
        assertEquals(WebViewActivity.class, launch().getClass());
    }

    /** The splash of another bundle (the package name it reads): the route its branch asks the router for. */
    private void splashAs(String packageName) throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        installedAs(splash.get(), packageName);
        splash.setup();
        // The splash finishes off the main thread, so the test polls up to 250 times 20 ms, about
        // 5 s, and then idles the main looper to run what was posted. The assertions fail if it
        // never finished.
        for (int i = 0; i < 250 && !splash.get().isFinishing(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(packageName, BundleName.INSTANCE.getCurrentBundleName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void otherBundlesAreRoutedByTheSameRouter() throws InterruptedException {
        splashAs("com.evtevia.wisdomhd");
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity is started for this bundle, and no dialog is shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("true", SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getUSE_CAMERA(), "sysInfo"));

        // No route is registered for this bundle's path, so nothing starts and the router's toast
        // names the missing path and group.
        splashAs("com.silurian.exame");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("There's no route matched!\n Path = [/education/YDEducationLoginActivity]\n Group = [education]"));
    }
}
