/*
 * Keeps one shared AMap location client that starts continuous high-accuracy positioning with
 * address lookup as soon as it is built, and hands each fix to a single listener. getInstance
 * creates it on first use; stop destroys the client and clears the shared instance, so the next
 * getInstance builds and starts a fresh client. Fixes that arrive before setListener or after stop
 * are dropped. The RadioGroup and click callbacks do nothing.
 */
package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德地图定位回调
 */
public class LocationManager implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AMapLocationListener{
	static LocationManager instance = null;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private ILocationManagerListener mListener;
	private Handler handler = new Handler();

	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManager(context);
		}
		return instance;
	}

	public LocationManager(Context context) {
			locationClient = new AMapLocationClient(context);
	       
	       locationOption = new AMapLocationClientOption();
	       //设置定位模式为高精度模式,Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
	       locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	       //设置是否需要显示地址信息
	       locationOption.setNeedAddress(true);
	       //设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
	       //注意：只有在高精度模式下的单次定位有效，其他方式无效
	       locationOption.setGpsFirst(true);
	       // Requests a fix every 30000 ms while the client is in continuous mode, which is set
	       // just below.
	       locationOption.setInterval(30000);
	       //设置定位回调监听
	       locationClient.setLocationListener(this);
	       //设置为连续定位
	       locationOption.setOnceLocation(false);
	       //给定位客户端对象设置定位参数
	       locationClient.setLocationOption(locationOption);
	       // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
	       // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
	       // 在定位结束后，在合适的生命周期调用onDestroy()方法
	       
	       //启动定位
	       locationClient.startLocation();
	}

	public void setListener(ILocationManagerListener pListener) {
		// Only one listener is kept, so a later call replaces the earlier one.
		mListener = pListener;
		
	}
	
	public void stop(){
		if(locationClient != null){
			//销毁定位客户端,同时销毁本地定位服务。
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
			// Clearing instance means the next getInstance starts a new client; because of the
			// null check above, calling stop again does nothing.
			instance = null;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The locationClient check drops any fix delivered after stop.
		if(mListener != null && locationClient != null){
			mListener.onReceiveLocation(location);
		}
	}
}
