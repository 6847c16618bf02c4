package com.evtevia.quaroren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtevia.applib.cordova.activity.WebViewActivity;
import com.evtevia.master.intro.activity.YDQuaroRenIntroActivity;
import com.evtevia.quaroren.AppHost;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.PreferenceCode;

import java.util.Arrays;

import org.junit.Test;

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
}
