// Stand-in for the AMap search SDK (com.amap.api.services), written from this app's one caller
// (SearchReceiveOrderScope_Activity). The AMap search service can't be reached here, so PoiSearch
// searches the small place list in the classpath resource amap_places.json (stubs/android/data):
// a place matches when its name or address contains the keyword and, unless the query's city is
// empty, its city contains the query's city or the other way round ("北京" finds "北京市").
// searchPOIAsyn posts onPoiSearched(result, 0) to the main looper with the query's page.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** keyword, POI type (not used by the place list), city ("" for the whole country). */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result;
        try {
            result = new PoiResult(query, search());
        } catch (Exception e) {
            throw new RuntimeException("amap_places.json", e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, 0);
            }
        });
    }

    private ArrayList<PoiItem> search() throws Exception {
        String keyword = query.query.trim();
        String city = query.city == null ? "" : query.city.trim();
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        JSONArray all = places();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            String cityName = p.getString("cityName");
            boolean inCity = city.isEmpty() || cityName.contains(city) || city.contains(cityName);
            if (inCity && (p.getString("title").contains(keyword) || p.getString("address").contains(keyword))) {
                found.add(new PoiItem(p.getString("title"), p.getString("adName"), cityName,
                        new LatLonPoint(p.getDouble("latitude"), p.getDouble("longitude"))));
            }
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static JSONArray places() throws Exception {
        try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("amap_places.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
