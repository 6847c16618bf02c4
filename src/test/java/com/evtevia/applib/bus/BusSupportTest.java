/*
 * Checks the BusSupport entry points against a plain Activity host. Each open call only queues an
 * intent on the host; title() takes that intent and builds the real target activity from it to
 * read the header title. Another test checks that the token reaches BuslineHomeActivity as the
 * "token" extra, and a third checks BusStation's coordinate order.
 */
package com.evtevia.applib.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.view.BuslineHomeActivity;
import com.norlatix.common.LwyContext;
import com.norlatix.common.save.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusSupportTest {
    Activity host;

    @Before
    public void setUp() {
        // Application-wide helpers that every page expects before it is created, set again before
        // each test.
        LwyContext.init(RuntimeEnvironment.getApplication());
        SpUtils.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the page that a BusSupport call asked for; returns its header title. */
    String title(Runnable open) throws Exception {
        open.run();
        Intent next = shadowOf(host).getNextStartedActivity();
        // The class comes from the intent's component, and the intent itself is passed along, so
        // the page sees the extras BusSupport put in.
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View header = page.findViewById(R.id.header_view);
        return ((TextView) header.findViewById(R.id.common_title)).getText().toString();
    }

    @Test
    public void busPagesOpenWithTheirTitles() throws Exception {
        assertEquals("班车位置", title(() -> BusSupport.openBusLocationPage(host)));
        assertEquals("班车公告", title(() -> BusSupport.openBusMessagePage(host)));
        assertEquals("消息详情", title(() -> BusSupport.openBusMessageDetailPage(host)));
    }

    @Test
    public void homePageKeepsTheToken() {
        BusSupport.openBusHomePage(host, "token-1001");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BuslineHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("token-1001", next.getStringExtra("token"));
    }

    /** A station given as (longitude, latitude) lies at that latitude and longitude on the map (F1). */
    @Test
    public void aStationKeepsItsLongitudeAndLatitudeApart() {
        // The constructor takes longitude before latitude: 116.514 must come out as longitude and
        // 39.793 as latitude, compared exactly.
        LatLng at = new BusStation(201, "东门", 116.514, 39.793, true).retrieveLatLngPosition();
        assertEquals(39.793, at.latitude, 0);
        assertEquals(116.514, at.longitude, 0);
    }
}
