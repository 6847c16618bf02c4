/*
 * Checks MapActivity under Robolectric. With the app-wide context and preferences initialized and
 * fine location granted, the screen titled "路况" turns on the traffic and my-location layers. It
 * also writes a non-empty BaiduTrafficQueryMap.sty into filesDir. A simulated GPS fix must then
 * become both the location dot and the camera target at zoom 18, and the back button finishes the
 * activity.
 */
package com.evtevia.applib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evtevia.applib.R;
import com.norlatix.common.LwyContext;
import com.norlatix.common.save.SpUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void trafficMapFollowsTheFirstFixAndBackCloses() {
        LwyContext.init(RuntimeEnvironment.getApplication());
        SpUtils.init(RuntimeEnvironment.getApplication());
        // Granted before setup(), so the activity's start already finds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map)).getMap();
        assertEquals("路况", ((TextView) map.findViewById(R.id.common_title)).getText().toString());
        assertTrue(baiduMap.isTrafficEnabled() && baiduMap.isMyLocationEnabled());
        assertTrue(new File(map.getFilesDir(), "BaiduTrafficQueryMap.sty").length() > 0);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.80);
        here.setLongitude(116.53);
        here.setTime(System.currentTimeMillis());
        shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(here);
        // Idling runs the queued location callback; without it the assertions would still see the
        // map as it was before the fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.80, baiduMap.getLocationData().latitude, 1e-6);
        assertEquals(39.80, baiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);

        map.findViewById(R.id.btn_back).performClick();
        assertTrue(map.isFinishing());
    }
}
