/*
 * Keeps the courier's position flowing to the app and, while a target point is stored, to the
 * server. Each start registers the service as the listener of the shared LocationManager; every
 * good fix updates MainActivity's static latitude, longitude and city and broadcasts the city.
 * When OrderInfoLocation holds a target point as JSON, the straight-line distance to it picks a
 * delay, after which the latest coordinates are posted to the server. The isUploding flag lets
 * only one delayed upload wait at a time.
 */
package com.prinotor.kuaidiyuan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.bean.OrderInFoLoctionBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.ILocationManagerListener;
import com.prinotor.kuaidiyuan.util.LocationManager;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import org.apache.commons.lang3.StringUtils;

public class UploadingLocation_Service extends Service implements ILocationManagerListener {

    /**
     * True while no delayed upload is pending; cleared when one is scheduled and set again after
     * it runs.
     */
    private Boolean isUploding=true;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The listener is set again on each start, with the service as its context.
        LocationManager locationManager = LocationManager.getInstance(this);
        locationManager.setListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @Descrip 上传位置
     */
    private void UpdataLocation(String latitude,String longitude){
        // POSTs the courier id from preferences, the app uid and the given coordinates; success
        // and failure are only logged.
        HttpUtils http= Applications.getHttpUtis();
        RequestParams params=new RequestParams();
        params.addBodyParameter("courierId",(String)SharedPreferencesUtils.getParam(this,"CourierID",""));
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        params.addBodyParameter("latitude",latitude);
        params.addBodyParameter("longitude",longitude);
        http.send(HttpRequest.HttpMethod.POST, URL_Utils.ORDERINFO_UPDATALOCATION, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Log.d("zm","上传位置失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("zm","已发送位置");
            }
        });
    }

    /**
     * 收到位置后的回调
     */
    @Override
    public void onReceiveLocation(AMapLocation amapLocation) {
        // An error code of 0 marks a usable fix; anything else, or null, is only logged.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            MainActivity.Latitude = amapLocation.getLatitude();
            MainActivity.Longitude = amapLocation.getLongitude();
            MainActivity.Loction_City = amapLocation.getCity();

            Intent intent=new Intent("com.DistributingNode_receiver");
            intent.putExtra("LocationCity",MainActivity.Loction_City);
            sendBroadcast(intent);
            /**
             * @Descrip 上传当前位置
             */
            if(!StringUtils.isEmpty((String)SharedPreferencesUtils.getParam(this,"OrderInfoLocation","")))
                if(isUploding){
                    isUploding=false;
                    LatLng mStartLatLng=new LatLng(MainActivity.Latitude,MainActivity.Longitude);
                    String OrderInfoLocationJSON=(String) SharedPreferencesUtils.getParam(this,"OrderInfoLocation","");
                    OrderInFoLoctionBean mOrderInFoLoctionBean=new OrderInFoLoctionBean();
                    mOrderInFoLoctionBean=JSON.parseObject(OrderInfoLocationJSON,OrderInFoLoctionBean.class);
                    LatLng mendLatLng=new LatLng(mOrderInFoLoctionBean.getLatitude(),mOrderInFoLoctionBean.getLongitude());
                    // The distance is in metres, so 1200 m waits 300000 ms, 700 m waits 120000 ms,
                    // and 300 m waits 1 ms.
                    Float distance= AMapUtils.calculateLineDistance(mStartLatLng, mendLatLng);
                    //如果剩余距离大于等于1千米，每5分钟上传一次位置
                    if(distance>=1000){
                        // The Handler binds to the looper of the thread running this callback; the
                        // task reads MainActivity's coordinates when it runs, so it sends the
                        // newest fix, not the one that scheduled it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //execute the task
                                UpdataLocation(""+MainActivity.Latitude,""+MainActivity.Longitude);
                                isUploding=true;
                            }
                        }, 300000);
                    }else if(distance<1000&&distance>=500){//如果剩余距离小于1千米大于等于500米，每2分上传一次位置
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //execute the task
                                UpdataLocation(""+MainActivity.Latitude,""+MainActivity.Longitude);
                                isUploding=true;
                            }
                        }, 120000);
                    }else if(distance<500){//如果剩余距离小于500米，立即上传位置
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //execute the task
                                UpdataLocation(""+MainActivity.Latitude,""+MainActivity.Longitude);
                                isUploding=true;
                            }
                        }, 1);
                    }
                }
        } else {
            Log.e("AmapErr", "Location ERR:" + (amapLocation == null ? "null" : amapLocation.getErrorCode()));
        }
    }
}
