/*
 * Shows a traffic-condition map screen. onCreate sets the map to zoom 18 with traffic colouring
 * and a style file copied from assets, then starts a location client that reports about once a
 * second. The inner listener pushes each fix to the map's location layer and centres the map only
 * on the first fix, tracked by isFirstLocation. Lifecycle callbacks are forwarded to the MapView,
 * and onDestroy stops the client before the view is destroyed and cleared. onStart and onStop open
 * and close a statistics event named road_condition.
 */
package com.evtevia.applib.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.evtevia.applib.R;
import com.quaroren.base.android.activity.BaseActivity;
import com.quaroren.base.statistics.YDStatisticsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 	地图---路况
 *
 */
public class MapActivity extends BaseActivity {

	public static final String TAG = "wuyezhiguhun";
	private ImageView btn_back;
	/**
	 * The listener clears this after the first fix, so later fixes move the marker without
	 * re-centring the map.
	 */
	protected boolean isFirstLocation = true;
	private String[] strMsg;
	/**
	 * Asset name of the style file, also used as the file name inside the app's private files
	 * directory.
	 */
	private static final String CUSTOM_FILE_NAME_CX = "BaiduTrafficQueryMap.sty";
	// 百度地图控件
	private MapView mapView;
	// 百度地图对象
	private BaiduMap mBaiduMap;
	// 定位服务的客户端
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = findViewById(R.id.map);
		mBaiduMap = mapView.getMap();
		// 设置地图放大倍数
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(18.0f);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				   .newMapStatus(builder.build()));
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setTrafficEnabled(true);//交通
		// Four traffic colours as #AARRGGBB strings, running from dark red through red and yellow
		// to green.
		mBaiduMap.setCustomTrafficColor("#ff990033","#FFFF0000", "#FFFFFF00", "#FF00FF00");
		// Animates to level 18, the level already set above, so the visible zoom stays at 18.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.animateMapStatus(msu);
		// The style has to be copied out of assets first because the map view is given a file
		// path.
		String path=getCustomStyleFilePath(MapActivity.this, CUSTOM_FILE_NAME_CX);
		mapView.setMapCustomStylePath(path);
		mapView.setMapCustomStyleEnable(true);
		
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.common_title)).setText("路况");
		// Location starts last, after mBaiduMap exists, because the listener writes to it.
		startLocation();
	}

	// 将assets中的样式文件复制到应用私有目录，返回其路径
	private String getCustomStyleFilePath(Context context,String customStyleFileName) {
	    	    
	        // Reads the whole asset into one buffer sized by available(), replaces any existing
	        // copy in getFilesDir(), and returns that directory plus "/" plus the name.
	        InputStream inputStream = null;
	        FileOutputStream outputStream = null;
	        String filePath=null;
	        try {
					inputStream = context.getAssets().open(customStyleFileName);
					int length = inputStream.available();
					byte[] buffer = new byte[length];
					inputStream.read(buffer);
					filePath = context.getFilesDir().getAbsolutePath();
					File file = new File(filePath + "/" + customStyleFileName);
					// Deleting first means each launch overwrites the copy with the current asset
					// contents.
					if (file.exists()){
					    file.delete();
					}
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					outputStream.write(buffer);

	        } catch (IOException e) {
	        } finally {
		            try {
		                    if (inputStream!=null){
		                    	inputStream.close();
		                    }
		                   if (outputStream!=null){
		                	   outputStream.close();
		                   }
		                   
					} catch (IOException e) {
					}
	        }
	        return filePath + "/" + customStyleFileName;
	}
	
	/**
	 * Builds a new client on each call, with GPS on, gcj02 coordinates and a 1000 ms scan span, so
	 * the listener fires about once per second.
	 */
	public void startLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		// 设置定位的间隔时间
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		// 注册定位监听事件
		MyLocationListener myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		// 开启定位
		mLocationClient.start();

	}

	@Override
	protected void onResume() {
		// 用于保证 activity 激活事件的完整性
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 用于保证 activity 暂停事件的完整性
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 用于保证 activity 保存状态事件的执行
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 定位的监听器
	 *
	 */
	public class MyLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mapView to null, so this check drops any fix that arrives after
			// destruction.
			if (location != null && mapView != null) {
				// 定位成功的时候
				// 准备一个定位数据对象MyLocationData
				MyLocationData data = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 将定位数据放置到百度地图中显示
				mBaiduMap.setMyLocationData(data);
				// Only the first fix re-centres and zooms to 18; for fixes at 1 s and 2 s, the
				// first centres the map and the second only updates the marker.
				if (isFirstLocation) {
					isFirstLocation = false;
					// 设置地图中心点和缩放级别
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(18.0f);
					// 更新地图状态
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// The client is stopped before the map is destroyed, so no more location data is fed to a
		// dead view.
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 销毁地图
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the end call in onStop under the same event name.
		YDStatisticsManager.Companion.shareInstance().startEventStatistics(this,"road_condition");
	}

	@Override
	protected void onStop() {
		super.onStop();
		YDStatisticsManager.Companion.shareInstance().endEventStatistics(this,"road_condition");
	}

}
