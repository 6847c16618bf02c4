/*
 * Shows one bus line's detail screen: a map with the user's location, station markers and live
 * vehicle markers, stacked above a list of stops inside one scroll view. The line id from the
 * intent is looked up in BusInfoProvider; if it is not there yet, a fetch is requested and
 * onBuslineFetchFinish finishes setup through attachView when the matching event arrives. While
 * resumed, busInfoPollRunnable asks the provider for vehicle positions every 5 seconds, and
 * BusInfoChangedEvent hands them to the adapter and redraws bus markers. The @Subscribe handlers
 * run only between register in onCreate and unregister in onDestroy.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norlatix.common.LwyContext;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.screen.DensityUtils;
import com.norlatix.common.time.TimeUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusLocationInfo;
import com.evtevia.applib.bus.bean.BusState;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.provider.BusInfoProvider;
import com.evtevia.applib.view.AppHeaderView;
import com.quaroren.base.android.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BusDetailActivity extends BaseActivity {
    private BusLine mBusLine;
    private int mBusLineId;

    private RecyclerView mList;
    private BuslineInfoAdapter mAdapter;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private BDLocation mUserLocation;
    /**
     * Both overlay lists keep what was added to the map so the next redraw can remove the old
     * markers before adding new ones.
     */
    protected List<Overlay> mStationOverlays = new ArrayList<Overlay>();
    protected List<Overlay> mBusOverlays = new ArrayList<Overlay>();
    private AppHeaderView mHeaderView;
    private BuslineBaiduMapFragment mBuslineBaiduMapFragment;
    private BuslineSiteInfoFragment mBuslineSiteInfoFragment;
    /**
     * True while the map part is showing; the header menu uses it to choose which way to scroll.
     */
    private Boolean isOnTop = false;
    /**
     * Lets addBusMarkerOptions recenter the map only on the first vehicle marker it ever adds.
     */
    private Boolean mFirstBus = true;
    /**
     * Computed once from the screen size; used as the map's height, the scroll target for the list
     * and the half-way threshold in the scroll listener.
     */
    private int mBuslineBaiduMapFragmentHeight;
    private YDVehicleScrollView mVehicleScrollView;
    private YDVehicleMapContainer mVehicleMapContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busline);
        setStatusBarColor(this, R.color.white);
        BusProvider.get().register(this);

        init();
    }

    private void init() {
        mHeaderView = findViewById(R.id.header_view);
        mVehicleScrollView = findViewById(R.id.scroll_view);
        mVehicleMapContainer = findViewById(R.id.container_vheicle);
        mBuslineBaiduMapFragment = findViewById(R.id.fragment_busline_baidu_mapview);
        mBuslineSiteInfoFragment = findViewById(R.id.fragment_busline_site_info);
        // Heights must be set before layout so the map fills its region and the scroll view has
        // room to move between the two parts.
        mBuslineBaiduMapFragmentHeight = getBaiduMapViewHeight();
        mBuslineBaiduMapFragment.getLayoutParams().height = mBuslineBaiduMapFragmentHeight;
        mBuslineSiteInfoFragment.getLayoutParams().height = getSiteInfoViewHeight();

        mList = findViewById(R.id.list);

        mMapView = findViewById(R.id.baidu_mapview);
        mBaiduMap = mMapView.getMap();
        mVehicleMapContainer.setScrollView(mVehicleScrollView);
        settingBaiduMapView();
        // Starts on the list: the scroll to the list happens 200 ms later, after the views have
        // laid out.
        showBuslineInfoFragment();

        mVehicleScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // With a map height of 1644 px, any scrollY above 822 counts as the list showing,
                // so the menu offers the map.
                if (scrollY > mBuslineBaiduMapFragmentHeight * 0.5) {
                    //当在底部时，提示为查看地图
                    isOnTop = false;
                    mHeaderView.setMenuText(getString(R.string.bus_line_map_title));
                } else {
                    //当在顶部时，提示为查看详情
                    isOnTop = true;
                    mHeaderView.setMenuText(getString(R.string.bus_line_info_title));
                }

            }
        });

        // Falls back to -1 when the intent carries no line id.
        mBusLineId = getIntent().getIntExtra(BusDefine.KEY_BUS_LINE_ID, -1);
        mBusLine = BusInfoProvider.get().findBuslineById(mBusLineId);

        // A cached line is shown at once; otherwise the screen waits for a BusFetchEvent with this
        // id.
        if (mBusLine != null) {
            attachView();
        } else {
            BusInfoProvider.get().retrieveBusLineById(mBusLineId);
        }
    }

    @Subscribe
    public void onPageScroll(BusEventHub.BusMapScrollEvent event) {
        // mAdapter is null until attachView runs, so the event is ignored before the line is known
        // or while the list is empty.
        if (event.type == BusEventHub.BusMapScrollEvent.TYPE_SCROLL_TOP && mAdapter != null && mAdapter.getItemCount() > 0) {
            mList.scrollToPosition(0);
        }
    }

    private void settingBaiduMapView() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Starting zoom; the first vehicle marker later moves the camera and sets zoom 17.
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setTrafficEnabled(true);

        startLocation();
    }

    /**
     * Each call builds a new client; the listener stores every fix in mUserLocation, which the
     * distance text depends on.
     */
    public void startLocation() {
        mLocationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("gcj02"); // 设置返回值的坐标类型。
        option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        mLocationClient.setLocOption(option);
        //注册位置监听器
        UserLocationListener userLocationListener = new UserLocationListener();
        mLocationClient.registerLocationListener(userLocationListener);

        // 开始定位
        mLocationClient.start();
    }

    @Subscribe
    public void onBuslineFetchFinish(BusEventHub.BusFetchEvent event) {
        // Fetch events for other lines are ignored.
        if (event.busLineId == mBusLineId) {
            mBusLine = BusInfoProvider.get().findBuslineById(mBusLineId);
            if (mBusLine != null) {
                attachView();
                // The line came after onResume, so its polling starts here while the screen is
                // resumed; otherwise the next onResume starts it.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    LwyContext.getUiHandler().postDelayed(busInfoPollRunnable, 5000);
                }
            }
        }
    }

    @Subscribe
    public void onLabelChanged(BusEventHub.BusMapLabelEvent event) {
        // Unlike the scroll listener and the show methods, this handler sets literal labels rather
        // than string resources.
        if (event.isTop) {
            mHeaderView.setMenuText("详情");
        } else {
            mHeaderView.setMenuText("地图");
        }
    }

    /**
     * Needs mBusLine to be non-null. It sets up the header, the direction flag, the list and the
     * marker click handling, then draws the station markers; vehicle markers come later through
     * addBusMarkerOptions.
     */
    private void attachView() {
        mHeaderView.setTitle(mBusLine.getName());
        mHeaderView.setBackListener((view) -> onBackPressed());
        mHeaderView.setMenuListener((view) -> {
            if (isOnTop) {
                showBuslineInfoFragment();
            } else {
                showBuslineMapFragment();
            }
        });
        BusInfoProvider.get().findBuslineById(mBusLineId);
        // The reverse flag is the negation of TimeUtils.isAM_PM(), so which direction is shown
        // first depends on the time the screen opens.
        mBusLine.setReverse(!TimeUtils.isAM_PM());

        // Only requests fresh positions; the adapter starts with whatever list the provider
        // already holds for this line.
        BusInfoProvider.get().retrieveBusInfoByBusline(mBusLine.getId());
        mAdapter = new BuslineInfoAdapter(this, mBusLine, BusInfoProvider.get().getBusInfoList(mBusLine.getId()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mList.setLayoutManager(linearLayoutManager);
        CustomItemDecoration itemDecoration = new CustomItemDecoration();
        mList.addItemDecoration(itemDecoration);
        mList.setAdapter(mAdapter);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // Vehicle markers are added without a title, so tapping them shows nothing;
                // returning true consumes every marker click either way.
                if (marker.getTitle() != null && marker.getTitle().length() > 0) {
                    Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.busline_location_popup);
                    button.setText(marker.getTitle());
                    button.setTextColor(Color.BLACK);
                    // Width is in pixels, not dp.
                    button.setWidth(300);

                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            mBaiduMap.hideInfoWindow();
                        }
                    };
                    LatLng ll = marker.getPosition();
                    // The -60 y offset places the window above the marker, whose anchor is at its
                    // bottom centre.
                    final InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -60, listener);
                    mBaiduMap.showInfoWindow(infoWindow);

                    // The window closes by itself after 3 seconds, or earlier when tapped through
                    // the listener above.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaiduMap.hideInfoWindow(infoWindow);
                        }
                    }, 3000);
                }

                return true;
            }
        });

        addStationMarkerOptions();
    }

    /**
     * Removes every overlay recorded so far from the map before adding markers for the current
     * station list.
     */
    private void addStationMarkerOptions() {
        if (null != mStationOverlays && mStationOverlays.size() > 0) {
            for (int i = 0; i < mStationOverlays.size(); i++) {
                mStationOverlays.get(i).remove();
            }
        }

        // The first station gets the start icon and the last the end icon; middle entries get a
        // marker only when isStation() is true. For five entries where index 2 is not a station,
        // markers go at 0, 1, 3 and 4. A one-entry list takes the i == 0 branch only.
        List<BusStation> busStationList = BusInfoProvider.get().getAllBusStation(mBusLine);

        int size = busStationList.size();
        for (int i = 0; i < size; ++i) {
            BusStation busStation = busStationList.get(i);
            if (i == 0) {
                // lat and lng are strings; a value that is not a number makes Double.parseDouble
                // throw NumberFormatException.
                LatLng point = new LatLng(Double.parseDouble(busStation.lat), Double.parseDouble(busStation.lng));

                MarkerOptions markOptions = new MarkerOptions()
                        .position(point)
                        .title(busStation.getName())
                        .anchor(0.5f, 1f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_start_icon));
                Overlay overlay = mBaiduMap.addOverlay(markOptions);
                mStationOverlays.add(overlay);

            } else if (i == size - 1) {
                LatLng point = new LatLng(Double.parseDouble(busStation.lat), Double.parseDouble(busStation.lng));

                MarkerOptions markOptions = new MarkerOptions()
                        .position(point)
                        .title(busStation.getName())
                        .anchor(0.5f, 1f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_end_icon));

                Overlay overlay = mBaiduMap.addOverlay(markOptions);
                mStationOverlays.add(overlay);
            } else {
                if (busStation.isStation()) {
                    LatLng point = new LatLng(Double.parseDouble(busStation.lat), Double.parseDouble(busStation.lng));

                    MarkerOptions markOptions = new MarkerOptions()
                            .position(point)
                            .title(busStation.getName())
                            .anchor(0.5f, 1f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.site_point_new));
                    Overlay overlay = mBaiduMap.addOverlay(markOptions);
                    mStationOverlays.add(overlay);
                }
            }
        }
    }

    /**
     * Removes the recorded vehicle markers, refreshes the distance text, then adds one marker per
     * vehicle from the provider's current list.
     */
    private void addBusMarkerOptions() {
        if (null != mBusOverlays && mBusOverlays.size() > 0) {
            for (int i = 0; i < mBusOverlays.size(); i++) {
                mBusOverlays.get(i).remove();
            }
        }

        if (mBusLine != null) {
            List<BusLocationInfo> vehicleList = BusInfoProvider.get().getBusInfoList(mBusLine.getId());
            // The distance text is stored on mBusLine before any marker is drawn.
            calculationDistanceWithVehicleList(vehicleList);
            //显示实时公交车
            if (vehicleList != null) {
                for (BusLocationInfo info : vehicleList) {
                    MarkerOptions markOptions = new MarkerOptions()
                            .position(info.getLocationPoint())
                            .anchor(0.5f, 0.7467f)
                            .icon(BitmapDescriptorFactory.fromView(vehicleWithName(info.getNumber())));
                    Overlay overlay = mBaiduMap.addOverlay(markOptions);
                    mBusOverlays.add(overlay);

                    // Fires once for the activity's lifetime, so later refreshes never move the
                    // camera.
                    if (mFirstBus) {
                        mFirstBus = false;
                        MapStatusUpdate point_aim = MapStatusUpdateFactory.newMapStatus(
                                new MapStatus.Builder().target(info.getLocationPoint()).zoom(17f).build()
                        );
                        mBaiduMap.setMapStatus(point_aim);
                    }
                }
            }
        }
    }

    /**
     * Builds the marker view showing the vehicle's number; BitmapDescriptorFactory.fromView turns
     * it into the icon.
     */
    private YDBusMapView vehicleWithName(String iconName) {
        return new YDBusMapView(getApplicationContext(), iconName);
    }

    /**
     * Finds the smallest straight-line distance from the latest user fix to any vehicle and stores
     * one of three texts in mBusLine.distance_vehicle: the formatted distance, a no-vehicles
     * message or a no-location message.
     */
    public void calculationDistanceWithVehicleList(List<BusLocationInfo> vehicleList) {
        if (mUserLocation != null) {
            // Float.MAX_VALUE is the "nothing found yet" start value;
            // calculationDistanceWithDistance checks for this exact value.
            double distance = Float.MAX_VALUE;
            if (vehicleList.size() > 0) {
                for (int i = 0; i < vehicleList.size(); i++) {
                    BusLocationInfo item = vehicleList.get(i);
                    LatLng vehiclePoint = new LatLng(item.getLocationPoint().latitude, item.getLocationPoint().longitude);
                    LatLng userPoint = new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude());
                    double tmpDistance = DistanceUtil.getDistance(userPoint, vehiclePoint);
                    if (tmpDistance < distance) {
                        distance = tmpDistance;
                    }
                }
                mBusLine.distance_vehicle = calculationDistanceWithDistance(distance);
            } else {
                mBusLine.distance_vehicle = new SpannableString("当前线路无车辆");
            }
        } else {
            mBusLine.distance_vehicle = new SpannableString("未获取到您当前位置");
        }
    }

    /**
     * Formats metres below 1000 and kilometres above, with the number in red at 1.5 times size.
     * The prefix is 10 characters, so the spans run from 10 to 10 plus the number's length. For
     * 356.4 the text holds "356.40" and the spans cover 10 to 16; for 2500 it holds "2.50" with
     * the kilometre unit.
     */
    public SpannableString calculationDistanceWithDistance(double distance) {
        SpannableString spanDistance = new SpannableString("");
        if (distance < 1000) {
            // The ".00" pattern has no required integer digit, so 0.5 m prints as ".50".
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String addKm = String.format("%s", decimalFormat.format(distance));
            String oldDistance = "最近一辆车距离您还有" + addKm + "米";
            spanDistance = new SpannableString(oldDistance);
            spanDistance.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 10, 10 + addKm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // 增加一个RelativeSizeSpan的对象 ，放大比例为1.5倍
            spanDistance.setSpan(new RelativeSizeSpan(1.5f), 10, 10 + addKm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (distance == Float.MAX_VALUE) {
            spanDistance = new SpannableString("未获取到您离最近一辆车的距离");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String addKm = String.format("%s", decimalFormat.format(distance * 0.001));
            String oldDistance = "最近一辆车距离您还有" + addKm + "公里";
            spanDistance = new SpannableString(oldDistance);
            spanDistance.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 10, 10 + addKm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // 增加一个RelativeSizeSpan的对象 ，放大比例为1.5倍
            spanDistance.setSpan(new RelativeSizeSpan(1.5f), 10, 10 + addKm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanDistance;
    }

    /**
     * Scrolling down by the map's height brings the list to the top of the view.
     */
    private Runnable siteInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mVehicleScrollView.smoothScrollTo(0, mBuslineBaiduMapFragmentHeight);
        }
    };

    /**
     * Scrolling back to 0 shows the map again.
     */
    private Runnable vehicleMapRunnable = new Runnable() {
        @Override
        public void run() {
            mVehicleScrollView.smoothScrollTo(0, 0);
        }
    };

    /**
     * The flag and menu text change at once; the scroll follows 200 ms later, and the scroll
     * listener then sets the same values again.
     */
    public void showBuslineInfoFragment() {
        isOnTop = false;
        Handler handler = new Handler();
        handler.postDelayed(siteInfoRunnable, 200);
        mHeaderView.setMenuText(getString(R.string.bus_line_map_title));
    }

    public void showBuslineMapFragment() {
        isOnTop = true;
        Handler handler = new Handler();
        handler.postDelayed(vehicleMapRunnable, 200);
        mHeaderView.setMenuText(getString(R.string.bus_line_info_title));
    }

    /**
     * The location client is stopped and the map destroyed before mMapView is set to null, and the
     * null makes late location callbacks return early.
     */
    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mLocationClient.stop()，停止定位
        mLocationClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();

        // Unregistering here, after the map is gone, stops event handlers from touching views
        // later.
        BusProvider.get().unregister(this);
    }

    @Override
    protected void onResume() {
        //mMapView 生命周期管理
        mMapView.onResume();
        super.onResume();

        // Polling starts here if the line is already known at resume time. A line that arrives
        // later starts it in onBuslineFetchFinish.
        if (mBusLine != null) {
            // Each resume posts one poll; onPause removes it, so polling runs only while the
            // screen is in front.
            LwyContext.getUiHandler().postDelayed(busInfoPollRunnable, 5000);
        }
    }

    @Override
    protected void onPause() {
        //mMapView 生命周期管理
        mMapView.onPause();
        super.onPause();

        // Without this, polling would keep running while paused, since the runnable re-posts
        // itself until the activity finishes.
        LwyContext.getUiHandler().removeCallbacks(busInfoPollRunnable);
    }

    /**
     * Copies an asset into the app's files directory, replacing any existing file, and returns
     * that file's path. The whole asset is read with one read into a buffer sized by available().
     * If opening the asset fails, filesDirPath is still null and the returned string starts with
     * "null/".
     */
    private String getCustomStyleFilePath(Context context, String customStyleFileName) {
        InputStream inputStream = null;
        String filesDirPath = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(customStyleFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filesDirPath = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDirPath + "/" + customStyleFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);

        } catch (IOException e) {
            // 复制失败时仍返回拼接的路径
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return filesDirPath + "/" + customStyleFileName;
    }

    /**
     * Stores the latest fix for the distance text and feeds it to the map's location layer.
     */
    public class UserLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView becomes null in onDestroy, so fixes that arrive after it are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            mUserLocation = location;
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locationData);
        }

    }

    /**
     * After the adapter flips direction, the station markers are rebuilt from the provider's
     * current station list for mBusLine.
     */
    @Subscribe
    public void onBuslineReverse(BusEventHub.BuslineReverseEvent event) {
        if (mAdapter != null) {
            mAdapter.reverseBusline();
        }
        addStationMarkerOptions();
    }

    @Subscribe
    public void onBusInfoChanged(BusEventHub.BusInfoChangedEvent event) {
        // Another line's vehicles are not this line's: only this line's list is shown.
        if (mAdapter != null && event.busLineId == mBusLine.getId()) {
            mAdapter.refreshBusInfo(BusInfoProvider.get().getBusInfoList(event.busLineId));
        }

        // Runs for every line's event, but addBusMarkerOptions reads only this line's vehicle list
        // and returns early when mBusLine is null.
        addBusMarkerOptions();
    }

    /**
     * Polls vehicle positions every 5 s. It re-posts itself only while the activity is alive, and
     * onPause removes it. It reads mBusLine without a check, and onResume and onBuslineFetchFinish
     * only post it when mBusLine is non-null.
     */
    Runnable busInfoPollRunnable = new Runnable() {
        @Override
        public void run() {
            BusInfoProvider.get().retrieveBusInfoByBusline(mBusLine.getId());

            // Rescheduling stops once the activity is finishing, so a pending run does not keep
            // the chain alive after close.
            if (!isFinishing() && !isDestroyed()) {
                LwyContext.getUiHandler().postDelayed(this, 5000);
            }
        }
    };

    /**
     * Leaves item offsets and drawing to the defaults and logs each onDraw pass.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private static final String TAG = "CustomItemDecoration";

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            LogUtils.tag(TAG).i("onDraw");
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            BusState tmpState = BusState.ARRIVED_YET;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
            }
        }

        /**
         * Decodes the bus bitmap on every call and draws it right-aligned at childRight, centred
         * vertically on childTop, then draws bold 14 dp text to its left. With Align.CENTER the x
         * value is the text's centre: with childRight 1000, bitmap width 60 and text width 56, the
         * icon spans 940 to 1000 and the text is centred at 884, spanning 856 to 912.
         */
        private void drawOnTheWayFlag(Canvas c, int childRight, int childTop) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon);
            LogUtils.tag(TAG).i("onDrawOver:bmp.width:" + bmp.getWidth() + "; bmp.height:" + bmp.getHeight());
            Paint paint = new Paint();
            c.drawBitmap(bmp, childRight - bmp.getWidth(), childTop - bmp.getHeight() / 2, paint);
            paint = new TextPaint();
            paint.setColor(getResources().getColor(R.color.main_black));
            paint.setTextSize(DensityUtils.dip2px(BusDetailActivity.this.getApplicationContext(), 14));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            paint.setAntiAlias(true); //设置消除锯齿
            paint.setDither(true);
            int textWidth = (int) (paint.measureText("途中"));
            c.drawText("途中", childRight - bmp.getWidth() - textWidth, childTop + (bmp.getHeight() / 4), paint);
        }

    }

    /**
     * Real screen height minus fixed 55, 20 and 85 dp amounts and the system bars. At 2340 px,
     * density 3, a 72 px status bar and a 144 px navigation bar: 2340 − 165 − 60 − 255 − 72 − 144
     * = 1644.
     */
    private int getBaiduMapViewHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y - DensityUtils.dip2px(55) - DensityUtils.dip2px(20) - DensityUtils.dip2px(85) - getStatusBarHeight() - getNavigationBarHeight();
    }

    /**
     * Subtracts only the 55 dp amount and the bars, so it is taller than the map region; with the
     * same numbers it is 1959 px.
     */
    private int getSiteInfoViewHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y - DensityUtils.dip2px(55) - getStatusBarHeight() - getNavigationBarHeight();
    }

    /**
     * getIdentifier returns 0 when the dimension is missing, getDimensionPixelSize then throws,
     * and the height falls back to 0.
     */
    private int getStatusBarHeight() {
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            return getResources().getDimensionPixelSize(resourceId);//计算状态栏的高度
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Same lookup as the status bar, but the fallback is 44 raw pixels, not dp.
     */
    private int getNavigationBarHeight() {
        try {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return getResources().getDimensionPixelSize(resourceId);//计算导航栏的高度
        } catch (Exception e) {
            return 44;
        }

    }

}
