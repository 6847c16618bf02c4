/*
 * Tests the YDCardManagementPlugin readCard action from the page through to the NFC card screen.
 * setUp clears saved preferences, reports NFC hardware, pauses the choreographer, gives every
 * MediaPlayer source a fixed duration, and builds a CordovaActivity that loads its launch URL
 * before CordovaPage reads it. openCardScreen builds the card screen from the intent the plugin
 * started. tap makes a Tag with the given UID and returns it to the screen through the adapter's
 * dispatch intent as a new intent. The WORK_ZONE preference saved before readCard changes the data
 * the page gets, while stops and cancelled results answer with status 9 and code -1.
 */
package org.apache.cordova.plugin.YDCardManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Vibrator;

import com.evtevia.cardlib.activity.YDCreditCardActivity;
import com.evtevia.applib.cordova.activity.ShellHost;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.PreferenceCode;

import org.apache.cordova.basic.CordovaActivity;
import org.apache.cordova.basic.CordovaPage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class YDCardManagementPluginTest extends ShellHost {
    private CordovaActivity shell;
    private CordovaPage page;

    @Before
    public void setUp() {
        // Clears every saved preference so a WORK_ZONE saved by an earlier test cannot carry over;
        // the cancel test saves none.
        SaveExtendKt.clearSpAll();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // NFC is reported both by the adapter shadow and as a system feature, so the card screen
        // can get a default adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The phone picture's endless animation: frames run only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Every media source reports a duration of 100 with no preparation delay, so the screen's
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shell = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        // This shell is built directly instead of through openShell, so its page is loaded by hand
        // from its launchUrl field before CordovaPage looks up the loaded URL.
        shell.loadUrl(ReflectionHelpers.getField(shell, "launchUrl"));
        page = new CordovaPage(shell).load();
    }

    /** The card screen as the plugin opens it. */
    private ActivityController<YDCreditCardActivity> openCardScreen() throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent must name the card screen, or the cast in buildActivity would build
        // the wrong activity.
        assertEquals(YDCreditCardActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(YDCreditCardActivity.class, started).setup();
    }

    /** A card held to the reader: the adapter's dispatch intent, filled in with the tag, comes back to the screen. */
    private static void tap(ActivityController<YDCreditCardActivity> screen, byte[] uid) throws Exception {
        Activity activity = screen.get();
        // The tag has one NFC-A technology with empty extras, and only the UID differs between
        // calls.
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1, 0L, null);
        // The adapter shadow holds the PendingIntent the screen registered for foreground
        // dispatch; sending it with the tag filled in starts the screen again, and that intent is
        // then passed to it through newIntent.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent().send(activity, 0,
                new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        screen.newIntent(shadowOf(activity).getNextStartedActivity());
    }

    private String readCard() {
        return page.exec("YDCardManagementPlugin", "readCard", new JSONArray());
    }

    @Test
    public void aTappedCardIsReturnedToTheWebPage() throws Exception {
        // Zone 17 is saved under userInfo before the call, so the screen reads this card the way
        // that zone requires.
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "17", "userInfo");
        String call = readCard();
        ActivityController<YDCreditCardActivity> screen = openCardScreen();

        tap(screen, new byte[]{0x00, 0x0C, 0x01, 0x02});

        JSONObject card = (JSONObject) page.results(call, 1, 5000).get(0).getValue();
        // Code, data and message are joined into one string, so a single comparison shows all
        // three on failure.
        assertEquals("0 0001200258 刷卡成功", card.getInt("code") + " " + card.getString("data") + " " + card.getString("msg"));
        assertTrue(screen.get().isFinishing());
        // The screen's private mediaPlayer field is read to check that playback started, and the
        // vibrator shadow records the 200 ms vibration.
        MediaPlayer beep = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Another screen's result without data (a cancelled file choice) reaches every plugin: the card call is still answered. */
    @Test
    public void aResultWithoutDataAnswersTheCallAsStopped() throws Exception {
        String call = readCard();
        openCardScreen();
        // Common's OpenLocalFile starts an activity for result, and that result is cancelled with
        // no data.
        page.exec("Common", "commonAction", new JSONArray().put("OpenLocalFile").put(new JSONObject().put("FileType", "*/*")));
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        CordovaPage.Result stopped = page.results(call, 1, 5000).get(0);
        // Status and code are joined as '9 -1' for one comparison; the error value arrives as a
        // JSON string.
        assertEquals(9 + " -1", stopped.getStatus() + " " + new JSONObject((String) stopped.getValue()).getInt("code"));
    }

    @Test
    public void otherZonesReadOtherBlocksEmptyCardsWaitAndTheToolbarStops() throws Exception {
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "18", "userInfo");
        String call = readCard();
        ActivityController<YDCreditCardActivity> screen = openCardScreen();

        // With this UID the screen only shows the empty-data toast and stays open for another
        // card.
        tap(screen, new byte[]{0x0C, 0x01});
        assertEquals("nfc 数据为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.get().isFinishing());

        // A longer UID read under zone 18 answers the same call that is still open.
        tap(screen, new byte[]{0x0C, 0x01, 0x01});
        assertEquals("00100268", ((JSONObject) page.results(call, 1, 5000).get(0).getValue()).getString("data"));

        // A second readCard opens a new screen to check the stop path.
        String stop = readCard();
        screen = openCardScreen();
        // Clicking the toolbar itself, not a button inside it, stops the read and closes the
        // screen.
        screen.get().findViewById(com.evtevia.cardlib.R.id.toolbar).performClick();
        CordovaPage.Result stopped = page.results(stop, 1, 5000).get(0);
        assertEquals(9, stopped.getStatus());
        assertEquals(-1, new JSONObject((String) stopped.getValue()).getInt("code"));
        assertEquals("停止刷卡", new JSONObject((String) stopped.getValue()).getString("msg"));
        assertTrue(screen.get().isFinishing());
    }
}
