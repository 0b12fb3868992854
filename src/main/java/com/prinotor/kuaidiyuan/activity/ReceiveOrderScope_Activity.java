/*
 * Lets the courier pick a pickup-area address. A search screen returns a chosen point and city;
 * points of interest in that city are then fetched with AMap's POI search and sorted by
 * straight-line distance to the chosen point. The tapped row is returned to the caller.
 * selectLatLng and query are set before each search and read when its answer arrives, and the list
 * field is replaced for each result and is what item taps index.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.ReceiveOrderScope_Adapter;
import com.prinotor.kuaidiyuan.bean.ReceiveOrderScopeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 接单范围：搜索地点后列出该地点及同城附近的地点（由近到远），点选一条作为接单范围地址返回
 */
public class ReceiveOrderScope_Activity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {

	private Context mContext;
	private ListView mListView;
	private ReceiveOrderScope_Adapter adapter;
	private List<ReceiveOrderScopeBean> list;
	// 地图检索的对象
	private PoiSearch.Query query;
	private LatLng selectLatLng; // 搜索选中的地点

	@Override
	public int getLayout() {
		return R.layout.activity_orderscope;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("接单范围");
		setViewClick(R.id.ReceiveOrderScope_searchLL);
		list = new ArrayList<ReceiveOrderScopeBean>();
		mListView = (ListView) findViewById(R.id.ReceiveOrderScope_listview);
		adapter = new ReceiveOrderScope_Adapter(mContext, list, false);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemClick);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ReceiveOrderScope_searchLL: // 搜索地点
			Intent i = new Intent(mContext, SearchReceiveOrderScope_Activity.class);
			i.putExtra("SelectCity", MainActivity.Loction_City);
			// Request code 1 is the only one onActivityResult acts on.
			startActivityForResult(i, 1);
			break;
		}
	}

	/**
	 * 点选地点，返回给接单设置界面
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// list is replaced in onPoiSearched and handed to the adapter through notifyData, so
			// this position matches the row drawn.
			ReceiveOrderScopeBean bean = list.get(position);
			Intent i = new Intent();
			i.putExtra("Address", bean.getAddress());
			i.putExtra("Area", bean.getArea());
			i.putExtra("City", bean.getCity());
			i.putExtra("Latitude", bean.getLatLonPoint().getLatitude());
			i.putExtra("Longitude", bean.getLatLonPoint().getLongitude());
			setResult(RESULT_OK, i);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// A missing extra reads as 0, and distances are then measured from that coordinate.
			selectLatLng = new LatLng(data.getDoubleExtra("Latitude", 0),
					data.getDoubleExtra("Longitude", 0));
			doSearchQuery(data.getStringExtra("City"));
		}
	}

	/**
	 * 检索所选城市的地点，按到所选地点的距离排列
	 */
	private void doSearchQuery(String City) {
		showLodingDialog(mContext);
		// Empty keyword and type, limited to the returned city. Only the first page is requested,
		// so at most 30 places come back.
		query = new PoiSearch.Query("", "", City);
		query.setPageSize(30);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dissMissDialog();
		// query is overwritten by each new search, so comparing it drops answers to an earlier
		// search. Only an rCode of 0 counts as success here. A successful but empty result gives
		// an empty list and no toast.
		if (rCode == 0 && result != null && result.getQuery() != null
				&& result.getQuery().equals(query)) {
			list = new ArrayList<ReceiveOrderScopeBean>();
			for (PoiItem item : result.getPois()) {
				ReceiveOrderScopeBean bean = new ReceiveOrderScopeBean();
				bean.setAddress(item.getTitle());
				bean.setArea(item.getAdName());
				bean.setCity(item.getCityName());
				bean.setLatLonPoint(item.getLatLonPoint());
				list.add(bean);
			}
			// Sorted ascending by distance in metres to selectLatLng, so a place 120 m away comes
			// before one 950 m away.
			Collections.sort(list, new Comparator<ReceiveOrderScopeBean>() {
				@Override
				public int compare(ReceiveOrderScopeBean lhs, ReceiveOrderScopeBean rhs) {
					return Float.compare(distance(lhs), distance(rhs));
				}
			});
			// 最近的一条即搜索选中的地点，打勾
			if (list.size() > 0) {
				// After the sort, index 0 is the nearest place, so it is the one marked as
				// selected.
				list.get(0).setIsSelect(true);
			}
			adapter.notifyData(list, false);
		} else {
			showToast(mContext, "对不起，没有搜索到相关数据！");
		}
	}

	private float distance(ReceiveOrderScopeBean bean) {
		return AMapUtils.calculateLineDistance(selectLatLng, new LatLng(
				bean.getLatLonPoint().getLatitude(), bean.getLatLonPoint().getLongitude()));
	}
}
