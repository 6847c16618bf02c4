package org.apache.cordova.plugin.YDCardManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Vibrator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evtevia.cardlib.activity.YDCreditCardActivity;
import com.evtevia.quaroren.ShadowDexFile;
import com.norlatix.common.LwyContext;
import com.norlatix.common.save.SaveExtendKt;
import com.norlatix.common.widget.ToastUtil;
import com.quaroren.base.constant.PreferenceCode;

import org.apache.cordova.plugin.PluginBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class YDCardManagementPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LwyContext.init(app);
        SaveExtendKt.initSave();
        SaveExtendKt.clearSpAll();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The phone picture's endless animation: frames run only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    /** The card screen as the plugin opens it. */
    private ActivityController<YDCreditCardActivity> openCardScreen(PluginBridge bridge) throws Exception {
        bridge.exec("YDCardManagementPlugin", "readCard", "[]");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YDCreditCardActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(YDCreditCardActivity.class, started).setup();
    }

    /** A card held to the reader: the adapter's dispatch intent, filled in with the tag, comes back to the screen. */
    private static void tap(ActivityController<YDCreditCardActivity> screen, byte[] uid) throws Exception {
        Activity activity = screen.get();
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1, 0L, null);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent().send(activity, 0,
                new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        screen.newIntent(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTappedCardIsReturnedToTheWebPage() throws Exception {
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "17", "userInfo");
        PluginBridge bridge = new PluginBridge();
        ActivityController<YDCreditCardActivity> screen = openCardScreen(bridge);

        tap(screen, new byte[]{0x00, 0x0C, 0x01, 0x02});

        String sent = bridge.messages();
        assertTrue(sent, sent.contains("\"code\":0") && sent.contains("\"data\":\"0001200258\"") && sent.contains("刷卡成功"));
        assertTrue(screen.get().isFinishing());
        MediaPlayer beep = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void otherZonesReadOtherBlocksEmptyCardsWaitAndTheToolbarStops() throws Exception {
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "18", "userInfo");
        PluginBridge bridge = new PluginBridge();
        ActivityController<YDCreditCardActivity> screen = openCardScreen(bridge);

        tap(screen, new byte[]{0x0C, 0x01});
        assertEquals("nfc 数据为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.get().isFinishing());

        tap(screen, new byte[]{0x0C, 0x01, 0x01});
        assertTrue(bridge.messages().contains("\"data\":\"00100268\""));

        screen = openCardScreen(bridge);
        screen.get().findViewById(com.evtevia.cardlib.R.id.toolbar).performClick();
        String sent = bridge.messages();
        assertTrue(sent, sent.contains("-1") && sent.contains("停止刷卡"));
        assertTrue(screen.get().isFinishing());
    }
}
