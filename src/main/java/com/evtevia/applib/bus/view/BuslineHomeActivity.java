/*
 * Runs the bus line home screen, which switches between a paged list of bus lines and a Baidu map
 * of stations with two buttons. onCreate stores the token, builds the views, registers with
 * BusProvider and starts the first line fetch. Each fetch result arrives in onFetchAllBusline,
 * which refreshes the adapter or swaps in a prompt, and scrolling to the end of the list requests
 * further pages. The map tab loads stations through the view model when its list is empty, drops a
 * marker for each station and centres on their bounds; tapping a marker shows its title in a popup
 * for 3 seconds. A location client feeds a fix about every second into the map's my-location
 * layer, and onDestroy stops it before destroying the map.
 */
package com.evtevia.applib.bus.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.save.SaveExtendKt;
import com.norlatix.common.screen.DensityUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusConfig;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.BusSupport;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.provider.BusInfoProvider;
import com.evtevia.applib.bus.provider.BusMessageProvider;
import com.evtevia.applib.bus.viewmodel.YDBuslineCallback;
import com.evtevia.applib.bus.viewmodel.YDBuslineViewModel;
import com.evtevia.applib.view.AppHeaderView;
import com.evtevia.applib.view.LoadMoreRecyclerScroller;
import com.evtevia.applib.view.LwyRecyclerView;
import com.evtevia.applib.view.RecycleViewItemDecoration;
import com.quaroren.base.android.activity.BaseActivity;
import com.quaroren.base.constant.PreferenceCode;
import com.quaroren.base.dialog.YDAnimationDialog;
import com.quaroren.base.event.CommandEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BuslineHomeActivity extends BaseActivity {

    private AppHeaderView mHeaderView;
    private FrameLayout mFrame;
    private LwyRecyclerView mList;
    private BuslineListAdapter mAdapter;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button mStopButton;
    private Button mMapButton;
    private FrameLayout mMapFrame;

    /**
     * Created in startLocation and stopped in onDestroy, so startLocation must have run before the
     * activity is destroyed.
     */
    private LocationClient mLocationClient;

    private ConstraintLayout mConstraintLayout;

    /**
     * selectMapButtonTouch checks the size of this view model's station list to decide whether
     * stations still need fetching.
     */
    private YDBuslineViewModel mViewModel = new YDBuslineViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The token from the launching intent goes into the static BusConfig.USER_TOKEN before any
        // bus fetch starts; if the extra is missing, null is stored.
        String token = this.getIntent().getStringExtra("token");
        BusConfig.USER_TOKEN = token;

        setContentView(R.layout.activity_bus_search_layout);
        setStatusBarColor(this, R.color.white);

        // setupView must run before the register and fetch calls below, because the result
        // handlers use mAdapter, mFrame and mHeaderView created there; handleBusMessage also needs
        // mHeaderView.
        setupView();
        handleBusMessage();

        BusProvider.get().register(this);
        BusInfoProvider.init().fetchAllBusline();

        String packName = this.getPackageName();
        packName.equals("com.evtevia.quaroren");
        // Asks for storage write access at start; requestPermissions below decides when nothing is
        // asked.
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mMapView = findViewById(R.id.map_busline_view);
        mBaiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 applies until stations load, when addStationMarkers replaces it with zoom 13
        // centred on the stations.
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Turns on the my-location layer that UserLocationListener fills with each fix.
        mBaiduMap.setMyLocationEnabled(true);

        // Show traffic status in the map
        mBaiduMap.setTrafficEnabled(true);

        // Start to location the user
        startLocation();

        // Show the stop detail information
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.busline_location_popup);
                button.setText(marker.getTitle());
                button.setTextColor(Color.BLACK);
                // The popup button is built anew on each tap; setWidth takes pixels, so 300 means
                // 300 px.
                button.setWidth(300);

                InfoWindow.OnInfoWindowClickListener listener = null;

                // create the listener
                listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        LatLng ll = marker.getPosition();
                        marker.setPosition(ll);
                        mBaiduMap.hideInfoWindow();
                    }
                };
                LatLng ll = marker.getPosition();
                // The button is turned into a bitmap and anchored at the marker position with a y
                // offset of -60; tapping the popup runs the listener above, which hides the info
                // window.
                InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -60,listener);
                mBaiduMap.showInfoWindow(infoWindow);

                // Delay to hide the information window
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms after the tap through a Handler on the calling thread's
                        // looper and hides exactly this window, so each popup closes by itself
                        // about 3 seconds after it opens.
                        mBaiduMap.hideInfoWindow(infoWindow);
                    }
                }, 3000);

                // Consume the click event
                return true;
            }
        });
    }

    /**
     * Copies the custom map style asset into the files directory.
     * @param context context used to open the asset
     * @param customStyleFile asset file name
     * @return path of the copied file
     */
    private String getCustomStyleFilePath(Context context, String customStyleFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String parentPath = null;
        try {
            inputStream = context.getAssets().open(customStyleFile);
            // Reads the whole asset into one buffer sized by available(), then deletes any earlier
            // copy and recreates it in the files directory before writing.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            parentPath = context.getFilesDir().getAbsolutePath();
            File file = new File(parentPath + "/" + customStyleFile);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            // ignored; the path built so far is still returned
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream !=null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // ignored; closing failures do not change the result
            }
        }
        // The path is built from parentPath even when copying failed; if the asset could not be
        // opened, parentPath is still null and the returned string starts with "null/".
        return parentPath + "/" + customStyleFile;
    }

    @Subscribe
    public void onFetchAllBusline(BusEventHub.FetchAllBuslineEvent event) {
        // Closes the loading dialog opened in setupView; this runs for every result code, so the
        // dialog ends whether or not the fetch succeeded.
        YDAnimationDialog.Companion.stopAnimation();

        // 当状态为1时显示班车不可用提示
        // 当状态为2时，显示异常信息接口返回信息
        // 其他状态时，刷新数据
        if(event.mResultCode==BusEventHub.FetchAllBuslineEvent.NOT_AVAILABLE_BUS_LINE){
            showNotAvailablePrompt();
        }else if(event.mResultCode==BusEventHub.FetchAllBuslineEvent.INTERFACE_EXCEPTION){
            showInterfaceExceptionPrompt(event.mExceptionMsg);
        }else{
            // Any other code, including each further page requested by the scroller, only tells
            // the adapter that its data changed.
            mAdapter.setDataChanged();
        }
    }

    @Subscribe
    public void onFetchBusEvaluate(BusEventHub.FetchBusEvaluateEvent event) {
        // Only the visible code gives the header a menu label; tapping it runs onEvaluation, which
        // setupView wired to the menu.
        if (event.mResultCode == BusEventHub.FetchBusEvaluateEvent.Bus_Evaluate_VISIBLE) mHeaderView.setMenuText(getString(R.string.bus_evaluate_title));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any open bus search dialog whenever the page leaves the screen.
        BusSupport.hideExistBusSearchDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and the my-location layer is turned off before the map view is
        // destroyed.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);

        mMapView.onDestroy();
        // Once the map view is null, UserLocationListener ignores any fix that still arrives after
        // destroy.
        mMapView = null;

        super.onDestroy();
        // Counterpart of the register call in onCreate, so fetch results stop reaching this
        // destroyed page.
        BusProvider.get().unregister(this);
    }

    @Override
    protected void onResume() {
        // Passes the resume and pause callbacks on to MapView, so the map view follows the
        // activity's lifecycle.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void setupView() {
        mHeaderView = findViewById(R.id.header_view);
        mHeaderView.setTitle(getString(R.string.bus_search_title));
        mHeaderView.setMenuListener(view -> {
            onEvaluation();
        });

        mFrame = findViewById(R.id.page_frame);
        mStopButton = findViewById(R.id.btn_stop_query);
        mMapButton = findViewById(R.id.btn_map_query);
        mMapFrame = findViewById(R.id.fl_map_page);
        mList = findViewById(R.id.bus_line_list);
        mConstraintLayout = findViewById(R.id.cl_bus_location);
        View emptyView = findViewById(R.id.empty_container);
        String workZone = SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getWORK_ZONE(), "userInfo");
        // The loading dialog opened here is closed by onFetchAllBusline when the first bus line
        // result arrives.
        YDAnimationDialog.Companion.startAnimation(this, "加载中...");
        // The bus location entry shows only when the saved work zone is exactly "17"; any other
        // value hides it.
        if (workZone.equals("17")) {
            mConstraintLayout.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayout.setVisibility(View.GONE);
        }

        mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusSupport.openBusLocationPage(BuslineHomeActivity.this);
            }
        });

        mStopButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              selectStopButtonTouch();
           }
        });

        mMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapButtonTouch();
            }
        });

        mAdapter = new BuslineListAdapter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mList.setLayoutManager(manager);
        mList.addOnScrollListener(new LoadMoreRecyclerScroller(manager) {

            @Override
            public void onLoadMore(int currentPage) {
                // The provider page is advanced before the fetch, so the request asks for the next
                // page; its result comes back through onFetchAllBusline.
                BusInfoProvider.get().pageIncrease();
                BusInfoProvider.get().fetchAllBusline();
            }
        });

        // Spacing of 10 dp between list items, converted to pixels.
        RecycleViewItemDecoration decoration = new RecycleViewItemDecoration(DensityUtils.dip2px(this, 10));
        mList.addItemDecoration(decoration);
        mList.setEmptyThreshold(1);
        mList.setRecyclerViewNeedHide(false);
        mList.setEmptyView(emptyView);
        mList.setAdapter(mAdapter);
    }

    private void selectStopButtonTouch() {
        // The two tabs exclude each other: one frame is shown while the other is gone, and the
        // selected background follows the visible frame.
        mMapFrame.setVisibility(View.GONE);
        mFrame.setVisibility(View.VISIBLE);
        mStopButton.setBackground(getDrawable(R.drawable.bus_button_selected));
        mMapButton.setBackground(getDrawable(R.drawable.bus_button_normal));
    }

    private void selectMapButtonTouch() {
        mFrame.setVisibility(View.GONE);
        mMapFrame.setVisibility(View.VISIBLE);
        mStopButton.setBackground(getDrawable(R.drawable.bus_button_normal));
        mMapButton.setBackground(getDrawable(R.drawable.bus_button_selected));
        // Stations are fetched only while the list is empty, so returning to the map tab after a
        // successful load keeps the markers already added; if the result is empty, the next tap
        // fetches again.
        if (mViewModel.getStationList().size() == 0) {
            YDAnimationDialog.Companion.startAnimation(this, "加载中...");
            mViewModel.fetchAllStations(new YDBuslineCallback(){
                @Override
                public void onNetworkStart() {

                }

                @Override
                public void onNetworkSuccess() {
                    YDAnimationDialog.Companion.stopAnimation();
                    // Markers are added only when the fetch returned at least one station.
                    if(mViewModel.getStationList().size() > 0) {
                        addStationMarkers();
                    }
                }

                @Override
                public void onNetworkFailure(Throwable e) {
                    // On failure the dialog closes and no markers are added; the list stays empty,
                    // so a later tap retries.
                    YDAnimationDialog.Companion.stopAnimation();
                }
            });
        }
    }

    private void handleBusMessage() {
        // Asks BusMessageProvider to check for unread messages.
        BusMessageProvider.get().hasUnreadMessage();

        // The back button is wired here rather than in setupView, so this call depends on
        // mHeaderView having been found first.
        mHeaderView.setBackListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Does nothing for a null or empty permission or below API 23, where runtime permissions do
     * not exist. A request is made whenever the permission is missing; exceptions are printed and
     * swallowed.
     */
    public void requestPermissions(int requestCode, String permission) {
        if (permission != null && permission.length() > 0) {
            try {
                if (Build.VERSION.SDK_INT < 23) {
                    return;
                }
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // This is the platform overload that takes an array, not a recursive call; the
                    // answer arrives in onRequestPermissionsResult with the given request code.
                    requestPermissions(new String[] { permission },requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示班车不可用提示
     */
    private void showNotAvailablePrompt(){
        // Clears everything in the frame, including the bus line list, and fills it with the
        // not-available layout.
        mFrame.removeAllViews();

        View rootView = getLayoutInflater().inflate(R.layout.activity_not_available_bus, null);
        mFrame.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示接口异常提示
     * @param exceptionMsg 需要显示的异常信息
     */
    private void showInterfaceExceptionPrompt(String exceptionMsg){
        // Only the empty view is removed, so the list stays and the message is laid over the
        // bottom centre of the frame.
        View emptyView = mFrame.findViewById(R.id.empty_container);
        mFrame.removeView(emptyView);

        TextView tipView = new TextView(this);

        int padding = DensityUtils.dip2px(this,20);

        // Vertical padding is three quarters of the horizontal in integer math; for example, a
        // padding of 40 px gives 30 px at top and bottom.
        tipView.setPadding(padding, padding * 3 / 4,padding,padding * 3 /4);

        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        tipView.setTextColor(getResources().getColor(R.color.main_black));

        tipView.setBackground(getResources().getDrawable(R.drawable.circle_rect_btn_gray_bg));

        tipView.setText(exceptionMsg);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        // A bottom margin equal to the padding lifts the tip off the frame's bottom edge.
        params.bottomMargin = padding;

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        mFrame.addView(tipView,params);
    }

    /**
     * Switch to evaluation page
     */
    void onEvaluation() {
        JSONObject json = new JSONObject();

        try {
            json.put("from", "bus");
            json.put("router", "evaluate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts a command carrying from=bus and router=evaluate on the default EventBus for its
        // subscribers to act on, then finishes this page.
        EventBus.getDefault().post(new CommandEvent(CommandEvent.Companion.getCOMMANDBUS(),json));
        finish();
    }

    private void addStationMarkers() {
        // southernmost_lat keeps the smallest latitude and northernmost_lat the largest; the center
        // is their midpoint, so lats 30.1 and 30.3 give 30.2.
        double northernmost_lat = 0;
        double southernmost_lat = 0;
        double westernmost_lon = 0;
        double easternmost_lon = 0;
        for (int i = 0; i < mViewModel.getStationList().size(); i++) {
            BusStation station = mViewModel.getStationList().get(i);
            // The first station sets all four bounds, so the zero starting values never enter the
            // min and max; for example, stations at lng 120.1 and 120.5 give a centre lng of
            // 120.3.
            if (i == 0) {
                northernmost_lat = Double.parseDouble(station.lat);
                southernmost_lat = Double.parseDouble(station.lat);
                westernmost_lon = Double.parseDouble(station.lng);
                easternmost_lon = Double.parseDouble(station.lng);
            } else {
                southernmost_lat = southernmost_lat < Double.parseDouble(station.lat) ? southernmost_lat : Double.parseDouble(station.lat);
                northernmost_lat = northernmost_lat > Double.parseDouble(station.lat) ? northernmost_lat : Double.parseDouble(station.lat);
                westernmost_lon = westernmost_lon < Double.parseDouble(station.lng) ? westernmost_lon : Double.parseDouble(station.lng);
                easternmost_lon = easternmost_lon > Double.parseDouble(station.lng) ? easternmost_lon : Double.parseDouble(station.lng);
            }
            // Set the stop marker parameters
            LatLng point = new LatLng(Double.parseDouble(station.lat), Double.parseDouble(station.lng));
            // Coordinates are parsed from strings, so text that is not a number throws
            // NumberFormatException and ends the loop.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.site_point_new);
            // An anchor of 0.5, 1.0 places the bottom centre of the icon on the station point, and
            // the title is what the marker tap popup shows.
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .title(station.getName())
                    .anchor(0.5f,1.0f)
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
        // Set map central
        if (mViewModel.getStationList().size() > 0) {
            // Runs only when there is at least one station and replaces the zoom 18 set in
            // onCreate with zoom 13 on the midpoint of the bounds.
            LatLng mapCenter = new LatLng(0.5*(northernmost_lat+southernmost_lat), 0.5*(westernmost_lon+easternmost_lon));
            MapStatus ms = new MapStatus.Builder()
                    .target(mapCenter)
                    .zoom(13)
                    .build();
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.setMapStatus(msu);
        }
    }

    // Location
    public class UserLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Ignore updates without a location or after the map is destroyed
            if (bdLocation == null || mMapView == null) {
                return;
            }
            // Copies the fix's accuracy radius, direction and coordinates into the map's
            // my-location layer enabled in onCreate.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    // Start to obtain position information
    public void startLocation() {
        // Set the location client
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Turn on GPS is to improve the locating success rate
        option.setOpenGps(true);
        // The returned position result is encoded using GCJ-02
        option.setCoorType("gcj02");
        // Set the time interval for obtaining positioning result
        option.setScanSpan(1000);

        // A scan span of 1000 ms asks for a fix about every second, each one delivered to
        // UserLocationListener, until onDestroy stops the client.
        mLocationClient.setLocOption(option);
        // Initialize the location listener
        UserLocationListener listener = new UserLocationListener();
        mLocationClient.registerLocationListener(listener);
        // Called from onCreate after mBaiduMap is set, so the map exists when the first fix
        // reaches the listener.
        mLocationClient.start();
    }
}
