/*
 * Shows one bus line's vehicles on a map and tracks the user's own position on it. onCreate
 * resolves the line from the fragment arguments and registers with the event bus, or backs out if
 * no line matches. onCreateView then sets up the map and starts location updates every 1000 ms.
 * Each fix is stored in mUserLocation and drawn as the my-location layer. Each BusInfoChangedEvent
 * for this line redraws the vehicle markers and recomputes the nearest-vehicle text from that
 * stored fix. onDestroy stops location, destroys the map view and unregisters.
 */
package com.evtevia.applib.bus.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.time.TimeUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusLocationInfo;
import com.evtevia.applib.bus.provider.BusInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 站点地图信息
 */

public class BuslineMapFragment extends BusBaseFragment {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient; // 定位请求
    private BusLine mBusLine;
    /**
     * Latest fix from UserLocationListener; it stays null until the first location arrives, and
     * while null the distance text says no position is known.
     */
    private BDLocation mUserLocation;

    private final int ROUTE_TYPE_DRIVE = 2;
    private ProgressDialog progDialog = null;
    private boolean useMoveToLocationWithMapMode = true;
    /**
     * Checked by onBusInfoChanged before each redraw; nothing in this class clears it, so every
     * matching event redraws the markers.
     */
    private boolean shouldReplanLines = true; // 是否应该重新规划车辆列表
    /**
     * Markers added by the last redraw, kept so the next redraw can remove them before adding new
     * ones.
     */
    private List<Overlay> mBusOverlays = new ArrayList<Overlay>();
    BusInfoProvider mBusInfoProvider = new BusInfoProvider();
    private boolean mUpdate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null line means there are no arguments or the id is unknown; the fragment then backs
        // out and never registers for events.
        mBusLine = parseBusInfo();
        if(mBusLine != null){
            // 当前时间段，车辆走向
            mBusLine.setReverse(!TimeUtils.isAM_PM());
            // Registration happens only once a line is found, so onBusInfoChanged can read
            // mBusLine.
            BusProvider.get().register(this);
        }else{
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_busline_map_layout, null);
        mMapView = v.findViewById(R.id.baidu_mapview);
        mBaiduMap = mMapView.getMap();
        initView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Location is stopped first so no new fix is requested while the map is being torn down.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // 关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Nulling the map view makes UserLocationListener drop any fix that still arrives after
        // this point.
        mMapView = null;

        super.onDestroy();

        BusProvider.get().unregister(this);
    }

    /**
     * Called by the event bus for each posted BusInfoChangedEvent while this fragment is
     * registered.
     */
    @Subscribe
    public void onBusInfoChanged(BusEventHub.BusInfoChangedEvent event){

        // Only events for this fragment's line matter. Markers are redrawn while
        // shouldReplanLines is set.
        if(event.busLineId == mBusLine.getId()){
            if(shouldReplanLines){
                addBusMarkers();
            }
        }
    }

    /**
     * Must run after mBaiduMap is assigned in onCreateView; sets zoom 18, then starts location so
     * the first fix lands on a configured map.
     */
    private void initView(){
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // The my-location layer has to be on for setMyLocationData in UserLocationListener to show
        // anything.
        mBaiduMap.setMyLocationEnabled(true);
        // 实时交通
        mBaiduMap.setTrafficEnabled(true);
        // start location
        startLocation();
    }

    /**
     * 获取自定义地图样式配置文件
     * @param context
     * @param customStyleFilePath
     * @return
     */
    private String getCustomStyleFilePath(Context context, String customStyleFilePath) {
        String filesDirPath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Copies the named asset into the app files directory under the same relative name,
        // replacing any earlier copy, and returns that path.
        try {
            inputStream = context.getAssets().open(customStyleFilePath);
            // The buffer is sized from available() and filled by a single read call.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filesDirPath = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDirPath + "/" + customStyleFilePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            // 出错时仍返回已取得的目录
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
        return filesDirPath + "/" + customStyleFilePath;
    }

    /**
     * Requests GPS-enabled fixes in gcj02 coordinates every 1000 ms; each one goes to
     * UserLocationListener.onReceiveLocation. The client is kept in mLocationClient so onDestroy
     * can stop it.
     */
    void startLocation() {
        mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
        LocationClientOption option = new LocationClientOption(); // 配置定位SDK参数
        option.setOpenGps(true);                    // 打开gps
        option.setCoorType("gcj02");
        option.setScanSpan(1000); // 1s
        mLocationClient.setLocOption(option);
        UserLocationListener myLocationListener = new UserLocationListener();
        mLocationClient.registerLocationListener(myLocationListener); // 注册监听函数
        mLocationClient.start();
    }

    private BusLine parseBusInfo() {
        Bundle arguments = getArguments();
        BusLine busLine = null;
        if(arguments != null) {
            // Bundle.getInt returns 0 for a missing key, and that 0 is looked up like any other
            // id.
            int busLineId = arguments.getInt(BusDefine.KEY_BUS_LINE_ID);
            busLine = BusInfoProvider.get().findBuslineById(busLineId);
        }
        return busLine;
    }

    private void addBusMarkers(){
        if(mBusLine == null){
            return;
        }

        // The distance text is refreshed from the same list before the markers are drawn, so both
        // reflect one snapshot.
        List<BusLocationInfo> infoList = BusInfoProvider.get().getBusInfoList(mBusLine.getId());
        calculationDistanceWithVehicleList(infoList);
        // The markers drawn last time are taken off, so each vehicle shows once, where it is now.
        for (Overlay overlay : mBusOverlays) {
            overlay.remove();
        }
        mBusOverlays.clear();
        if(infoList != null){
            for(BusLocationInfo info : infoList){
                // Each marker's icon is a view built from the vehicle number, and the number is
                // also its title.
                MarkerOptions overlayOptions = new MarkerOptions()
                        .position(info.getLocationPoint()).title(info.getNumber())
                        .anchor(0.5f, 1)
                        .icon(BitmapDescriptorFactory.fromView(vehicleWithName(info.getNumber())))
                        .anchor(0.5f, 0.723f);
                // The overlay returned by addOverlay is kept so it can be removed on the next
                // redraw.
                mBusOverlays.add(mBaiduMap.addOverlay(overlayOptions));
            }
        }
    }

    /**
     * 计算所有车辆到当前用户最近的那一辆的距离
     * @param datas
     */
    public void calculationDistanceWithVehicleList(List<BusLocationInfo> datas){
        // Now, just get the shortest distance
        if(mUserLocation != null){
            // Float.MAX_VALUE is the starting value for the minimum, and
            // calculationDistanceWithDistance checks for it to report that no distance was found.
            double shortest = Float.MAX_VALUE;
            if(datas.size() > 0){
                for (int i = 0; i < datas.size(); i++) {
                    // Distance in metres from this vehicle's point to the user's last fix.
                    double d = DistanceUtil.getDistance(datas.get(i).getLocationPoint(),
                            new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()));
                    if (d < shortest) {
                        shortest = d;
                    }
                }

                // The result is stored on the shared BusLine object rather than returned.
                mBusLine.distance_vehicle = calculationDistanceWithDistance(shortest);
            }else{
                mBusLine.distance_vehicle = new SpannableString("当前线路无车辆");
            }
        }else{
            mBusLine.distance_vehicle = new SpannableString("未获取到您当前位置");
        }
    }

    /**
     * Builds the nearest-vehicle sentence, in metres below 1000 and in kilometres with two
     * decimals from 1000 up, with the number shown red at 1.5x size. Example: 2345.6 m gives
     * 2.3456, formatted as "2.35" kilometres.
     */
    public SpannableString calculationDistanceWithDistance(double distance){
        SpannableString spannableString = new SpannableString("");
        if(distance < 1000){ // 米
            DecimalFormat df = new DecimalFormat("");// 格式化小数
            String distance_text = df.format(distance);
            String complete_text = "最近一辆车距离您还有" + distance_text + "米";
            spannableString = new SpannableString(complete_text);
            // The fixed prefix is 10 characters long, so the span from 10 to 10 plus the number's
            // length covers exactly the number.
            int offsetStart = 10;
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), offsetStart, distance_text.length()+offsetStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5f), offsetStart, distance_text.length()+offsetStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            // Float.MAX_VALUE is far above 1000, so the check for it belongs in this branch.
            if(distance==Float.MAX_VALUE){
                spannableString = new SpannableString("未获取到您离最近一辆车的距离");
            }else{

                DecimalFormat df = new DecimalFormat(".00");// 格式化小数
                String distance_text = df.format(distance*0.001);
                String complete_text = "最近一辆车距离您还有" + distance_text + "公里";
                spannableString = new SpannableString(complete_text);
                int offsetStart = 10;
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), offsetStart, distance_text.length()+offsetStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), offsetStart, distance_text.length()+offsetStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 根据车辆编号创建覆盖物对象
     * @param name
     * @return
     */
    private YDBusMapView vehicleWithName(String name){
        return new YDBusMapView(getContext(), name);
    }

    /**
     * Reuses one dialog instance and reapplies the spinner style and message on each call.
     */
    private void showProgressDialog() {

        if (progDialog == null) {
            progDialog = new ProgressDialog(getActivity());
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在查找");
        progDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Receives each fix that mLocationClient delivers.
     */
    public class UserLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }

            // Stored before drawing so that the next marker redraw measures the distance from this
            // fix.
            mUserLocation = location;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }
}
