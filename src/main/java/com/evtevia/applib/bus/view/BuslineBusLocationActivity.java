/*
 * Bus location page that only sets its layout, takes its header title from the
 * bus_buslocation_title string and routes the header back button to onBackPressed.
 */
package com.evtevia.applib.bus.view;

import android.os.Bundle;

import com.evtevia.applib.R;
import com.evtevia.applib.view.AppHeaderView;
import com.quaroren.base.android.activity.BaseActivity;

public class BuslineBusLocationActivity extends BaseActivity {
    private AppHeaderView mHeaderView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busline_bus_location);

        mHeaderView = findViewById(R.id.header_view);
        mHeaderView.setTitle(getString(R.string.bus_buslocation_title));

        mHeaderView.setBackListener(view -> {
            onBackPressed();
        });
    }
}
