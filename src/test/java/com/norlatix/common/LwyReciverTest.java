/*
 * Checks that LwyCore.init registers a connectivity receiver that updates NetworkUtils' state and
 * posts NetworkEvent actions on BusProvider's bus, which must be EventBus's default. setNetwork()
 * swaps the shadow ConnectivityManager's active network, and every broadcast is followed by idling
 * the main looper so the receiver runs. The test subscribes itself through onEvent and compares
 * the posted actions in order. It unregisters in finally so the subscription cannot outlive a
 * failed assertion.
 */
package com.norlatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.net.NetworkEvent;
import com.norlatix.common.net.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LwyReciverTest {
    private final List<String> actions = new ArrayList<>();

    @Subscribe
    public void onEvent(NetworkEvent event) {
        actions.add(event.getAction());
    }

    private void setNetwork(ConnectivityManager cm, NetworkInfo.DetailedState state, int type) {
        // Only CONNECTED reports isConnected as true, so a DISCONNECTED network also reads as not
        // connected. The subtype is 0 and the network is always marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    @Test
    public void connectivityChangesUpdateTheStateAndPostEventsOnTheDefaultBus() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set before init, so the state read at init is Wi-Fi.
        setNetwork(cm, NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
        // The receiver is static and registered once per process: drop the one an earlier test's app kept.
        LwyReciver earlier = ReflectionHelpers.getStaticField(LwyCore.class, "sReciver");
        if (earlier != null) {
            // A receiver kept from an earlier test may belong to another application, which makes
            // unregisterReceiver throw IllegalArgumentException. The static field is cleared
            // either way so that init registers a new receiver.
            try { app.unregisterReceiver(earlier); } catch (IllegalArgumentException notThisApp) { }
            ReflectionHelpers.setStaticField(LwyCore.class, "sReciver", null);
        }
        LwyCore.init(app);
        assertTrue(NetworkUtils.isWifiNetworkOK());
        assertEquals(EventBus.getDefault(), BusProvider.get());
        BusProvider.get().register(this);
        try {
            setNetwork(cm, NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(NetworkUtils.isMobileNetworkOK());
            assertFalse(NetworkUtils.isWifiNetworkOK());

            setNetwork(cm, NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(NetworkUtils.isNetworkOK());
            // Two broadcasts yield three actions: switching to mobile posts network-enabled and
            // then mobile-enabled, and the disconnect posts network-disabled. Nothing is seen from
            // init itself, because the test subscribes after it.
            assertEquals(List.of(LwyConstant.ACTION_NETWORK_ENABLED, LwyConstant.ACTION_MOBILE_ENABLED,
                    LwyConstant.ACTION_NETWORK_DISABLED), actions);
        } finally {
            BusProvider.get().unregister(this);
        }
    }
}
