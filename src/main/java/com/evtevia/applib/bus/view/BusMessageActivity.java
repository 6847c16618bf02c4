/*
 * Shows the bus announcement list in a page titled 班车公告, whose header back button calls
 * onBackPressed. setupViews runs once from onCreate after setContentView, because every
 * findViewById looks inside that layout. It links the list to its empty-state view, a vertical
 * layout manager, divider lines and a BusMessageAdapter built with this activity.
 */
package com.evtevia.applib.bus.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtevia.applib.R;
import com.evtevia.applib.view.AppHeaderView;
import com.evtevia.applib.view.LwyRecyclerView;
import com.evtevia.applib.view.RecycleViewItemDecoration;

public class BusMessageActivity extends BusBaseActivity {

    private LwyRecyclerView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_message_layout);

        setupViews();

    }

    private void setupViews() {
        AppHeaderView header = findViewById(R.id.header_view);
        header.setTitle("班车公告");
        header.setBackListener(view -> {
            onBackPressed();
        });

        mList = findViewById(R.id.list);
        View emptyView = findViewById(R.id.empty_container);
        mList.setEmptyView(emptyView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mList.setLayoutManager(manager);

        // Divider thickness is the divider_height dimension cut to whole pixels by the int cast,
        // drawn in light_gray.
        RecycleViewItemDecoration decoration = new RecycleViewItemDecoration((int)getResources().getDimension(R.dimen.divider_height), getResources().getColor(R.color.light_gray));
        mList.addItemDecoration(decoration);

        BusMessageAdapter adapter = new BusMessageAdapter(this);
        mList.setAdapter(adapter);
    }
}
