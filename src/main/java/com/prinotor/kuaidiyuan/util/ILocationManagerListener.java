/*
 * Receives each AMap location fix that LocationManager forwards.
 */
package com.prinotor.kuaidiyuan.util;

import com.amap.api.location.AMapLocation;

public interface ILocationManagerListener{
    void onReceiveLocation(AMapLocation location);
}
