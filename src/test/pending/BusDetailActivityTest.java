package com.evtevia.applib.bus.view;

import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.gateway;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.layout;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.texts;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.evtevia.applib.R;
import com.google.gson.JsonObject;
import com.norlatix.common.time.TimeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class BusDetailActivityTest {

    @After
    public void stop() throws Exception {
        GatewayStandIn.stop();
    }

    static List<Marker> vehicles(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon().getBitmap() != null) out.add((Marker) o);
        }
        return out;
    }

    @Test
    public void aLineFromTheListShowsItsStationsLiveVehiclesAndTheNearestDistance() throws Exception {
        gateway(db -> { });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BuslineHomeActivity home = BuslineHomeActivityTest.home();
        RecyclerView lines = home.findViewById(R.id.bus_line_list);
        until(() -> lines.getAdapter().getItemCount() == 3);
        layout(home.getWindow().getDecorView());
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, open).setup().get();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7966);
        here.setLongitude(116.5180);
        here.setTime(System.currentTimeMillis());
        shadowOf(detail.getSystemService(LocationManager.class)).simulateLocation(here);

        BaiduMap map = ((MapView) detail.findViewById(R.id.baidu_mapview)).getMap();
        until(() -> vehicles(map).size() == 1);
        assertEquals(39.798, vehicles(map).get(0).getPosition().latitude, 1e-4);
        boolean reverse = !TimeUtils.isAM_PM();
        RecyclerView stations = detail.findViewById(R.id.list);
        layout(detail.getWindow().getDecorView());
        List<String> shown = texts(stations);
        assertEquals(reverse ? "西门 → 东门" : "东门 → 西门", shown.get(0));
        assertEquals(reverse ? Arrays.asList("西门", "08:05") : Arrays.asList("东门", "07:30"), shown.subList(3, 5));

        JsonObject bus = GatewayStandIn.records().getAsJsonArray("bus_locations").get(0).getAsJsonObject();
        bus.addProperty("amap_lat", 39.7970);
        bus.addProperty("amap_lon", 116.5185);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until(() -> vehicles(map).get(0).getPosition().latitude < 39.798);
        layout(detail.getWindow().getDecorView());
        String distance = ((TextView) stations.getChildAt(0).findViewById(R.id.time_tv)).getText().toString();
        assertTrue(distance, distance.startsWith("最近一辆车距离您还有") && distance.endsWith("米"));

        stations.getChildAt(0).findViewById(R.id.switch_direction_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(detail.getWindow().getDecorView());
        assertEquals(reverse ? "东门 → 西门" : "西门 → 东门", texts(stations).get(0));
    }

    @Test
    public void theMenuScrollsBetweenMapAndStations() throws Exception {
        gateway(db -> { });
        BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, new Intent().putExtra("bus_line_id", 11)).setup().get();
        TextView menu = detail.findViewById(R.id.menu_tv);
        until(() -> ((TextView) detail.findViewById(R.id.common_title)).getText().toString().equals("1号线"));
        assertEquals("地图", menu.getText().toString());
        menu.performClick();
        assertEquals("详情", menu.getText().toString());
        menu.performClick();
        assertEquals("地图", menu.getText().toString());
    }
}
