package com.evtevia.applib.bus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.evtevia.applib.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlatix.common.LwyContext;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.PreferenceCode;
import com.quaroren.base.event.CommandEvent;
import com.quaroren.base.network.HttpBaseUrl;
import com.quaroren.base.networking.service.YDNetworkService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import standin.gateway.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class BuslineHomeActivityTest {

    /** Starts the gateway stand-in on its data file, changed by [edit], and points the app at it. */
    public static void gateway(java.util.function.Consumer<JsonObject> edit) throws Exception {
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(GatewayStandIn.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(db);
        Path file = Files.createTempFile("gateway", ".json");
        Files.write(file, db.toString().getBytes(StandardCharsets.UTF_8));
        HttpBaseUrl.INSTANCE.setMID_URL(GatewayStandIn.start(0, file));
        ReflectionHelpers.setStaticField(YDNetworkService.class, "instance", null);
        // Frames only as the clock moves: the loading dialog's endless animation would otherwise run on every idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        LwyContext.init(RuntimeEnvironment.getApplication());
        com.norlatix.common.save.SpUtils.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread (and waits for the background requests) until [done]. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lays a window's views out at the screen's size, as a frame would. */
    public static void layout(View root) {
        android.util.DisplayMetrics size = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static BuslineHomeActivity home() {
        return Robolectric.buildActivity(BuslineHomeActivity.class, new Intent().putExtra("token", "token-1001")).setup().get();
    }

    @After
    public void stop() throws Exception {
        GatewayStandIn.stop();
    }

    @Test
    public void listsLinesThenLoadsTheNextPageAtTheEnd() throws Exception {
        gateway(db -> {
            JsonArray lines = db.getAsJsonArray("bus_lines");
            JsonObject first = lines.get(0).getAsJsonObject();
            for (int i = 0; i < 23; i++) {
                JsonObject copy = first.deepCopy();
                copy.addProperty("id", 100 + i);
                copy.addProperty("name", "加班线" + i);
                lines.add(copy);
            }
        });
        BuslineHomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.bus_line_list);
        until(() -> list.getAdapter().getItemCount() == 21);
        layout(home.getWindow().getDecorView());
        List<String> shown = texts(list);
        assertEquals("1号线", shown.get(1));
        assertEquals("东门-西门", shown.get(2));
        assertEquals("京A·10001", shown.get(3));

        list.scrollToPosition(20);
        layout(home.getWindow().getDecorView());
        until(() -> list.getAdapter().getItemCount() == 26);
    }

    @Test
    public void noLinesShowsTheNoBusPage() throws Exception {
        gateway(db -> db.add("bus_lines", new JsonArray()));
        BuslineHomeActivity home = home();
        FrameLayout frame = home.findViewById(R.id.page_frame);
        until(() -> { layout(frame.getRootView()); return texts(frame).contains("当前暂无可用班车"); });
        assertNull(frame.findViewById(R.id.bus_line_list));
    }

    @Test
    public void aRefusedRequestShowsTheServerMessage() throws Exception {
        gateway(db -> db.addProperty("http_key", "ANOTHER_KEY"));
        BuslineHomeActivity home = home();
        FrameLayout frame = home.findViewById(R.id.page_frame);
        until(() -> { layout(frame.getRootView()); return texts(frame).contains("签名错误"); });
        assertNull(frame.findViewById(R.id.empty_container));
    }

    @Test
    public void mapTabMarksEveryStopAndATapShowsItsName() throws Exception {
        gateway(db -> { });
        BuslineHomeActivity home = home();
        home.findViewById(R.id.btn_map_query).performClick();
        BaiduMap map = ((MapView) home.findViewById(R.id.map_busline_view)).getMap();
        until(() -> map.getOverlays().size() == 5);
        assertEquals(13f, map.getMapStatus().zoom, 0);
        Marker stop = (Marker) map.getOverlays().get(0);
        assertEquals("东门", stop.getTitle());
        assertTrue(map.performMarkerClick(stop));
        assertNotNull(map.getInfoWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(map.getInfoWindow());
    }

    @Test
    public void busLocationEntryOnlyForWorkZone17() throws Exception {
        gateway(db -> { });
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "18", "userInfo");
        assertEquals(View.GONE, home().findViewById(R.id.cl_bus_location).getVisibility());
        SaveExtendKt.saveBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "17", "userInfo");
        BuslineHomeActivity home = home();
        home.findViewById(R.id.cl_bus_location).performClick();
        assertEquals(BuslineBusLocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void evaluationMenuSendsTheCommandAndCloses() throws Exception {
        gateway(db -> { });
        List<CommandEvent> sent = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void on(CommandEvent event) {
                sent.add(event);
            }
        };
        EventBus.getDefault().register(listener);
        BuslineHomeActivity home = home();
        home.findViewById(R.id.menu_tv).performClick();
        EventBus.getDefault().unregister(listener);
        assertEquals("{\"from\":\"bus\",\"router\":\"evaluate\"}", sent.get(0).jsonObject.toString());
        assertTrue(home.isFinishing());
    }
}
