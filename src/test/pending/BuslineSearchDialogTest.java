package com.evtevia.applib.bus.view;

import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.gateway;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.layout;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.texts;
import static com.evtevia.applib.bus.view.BuslineHomeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.provider.SearchProvider;
import com.evtevia.applib.db.LwyDbHelper;
import com.norlatix.common.eventbus.BusProvider;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.gateway.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class BuslineSearchDialogTest {
    int searches;

    @Subscribe
    public void onSearch(BusEventHub.SearchEvent event) {
        searches++;
    }

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(LwyDbHelper.class, "mDbHelper", null);
        gateway(db -> { });
    }

    @After
    public void stop() throws Exception {
        GatewayStandIn.stop();
    }

    /** Opens the home page and taps its search row; returns the dialog's view. */
    View openSearch() throws Exception {
        BuslineHomeActivity home = BuslineHomeActivityTest.home();
        RecyclerView lines = home.findViewById(R.id.bus_line_list);
        until(() -> lines.getAdapter().getItemCount() == 3);
        layout(home.getWindow().getDecorView());
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((BuslineSearchDialog) home.getSupportFragmentManager().findFragmentByTag("bus_search_dialog")).getView();
        layout(dialog.getRootView());
        return dialog;
    }

    @Test
    public void aKeystrokeSearchesOnceAndAResultKeepsTheKeywordAndOpensTheLine() throws Exception {
        View dialog = openSearch();
        BusProvider.get().register(this);
        ((EditText) dialog.findViewById(R.id.search_input)).setText("北区");
        RecyclerView results = dialog.findViewById(R.id.result_list);
        until(() -> results.getVisibility() == View.VISIBLE);
        layout(results.getRootView());
        assertEquals(Collections.singletonList("2号线（研发楼 - 北区食堂）"), texts(results));
        assertEquals(1, searches);
        BusProvider.get().unregister(this);

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(12, detail.getIntExtra("bus_line_id", -1));
        assertEquals("北区", SearchProvider.get().fetchSearchHistory().get(0).getStationKey());
    }

    @Test
    public void historyIsNewestFirstATapSearchesAgainAndTheFooterClearsIt() throws Exception {
        SearchProvider.get().saveSearchHistory("东门");
        Thread.sleep(5);
        SearchProvider.get().saveSearchHistory("西门");
        View dialog = openSearch();
        RecyclerView history = dialog.findViewById(R.id.list);
        assertEquals(Arrays.asList("搜索历史", "西门", "东门", "清除搜索历史"), texts(history));

        history.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = dialog.findViewById(R.id.result_list);
        until(() -> results.getVisibility() == View.VISIBLE);
        layout(results.getRootView());
        assertEquals(Collections.singletonList("1号线（东门 - 西门）"), texts(results));

        layout(history.getRootView());
        history.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_container).getVisibility());
    }
}
