// Stand-in for the AMap search SDK (com.amap.api.services), written from this app's one caller
// (SearchReceiveOrderScope_Activity): one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String adName;
    private final String cityName;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String adName, String cityName, LatLonPoint latLonPoint) {
        this.title = title;
        this.adName = adName;
        this.cityName = cityName;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
