/*
 * Lets the user search map points of interest by keyword inside the city given as the "SelectCity"
 * extra, and returns the chosen place to the caller. Each edit that leaves text in the box starts
 * an asynchronous AMap PoiSearch and stores it in query. onPoiSearched keeps only the response
 * whose query equals that latest one, turns its items into ReceiveOrderScopeBean rows in list, and
 * binds a new adapter. Tapping a row reads that row from list and returns its city, latitude and
 * longitude with RESULT_OK.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.SearchReceiveOrderScope_Adapter;
import com.prinotor.kuaidiyuan.bean.ReceiveOrderScopeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索接单范围界面
 */
public class SearchReceiveOrderScope_Activity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {
	private Context mContext;
	
	private EditText mEditText;
	private ListView mListView;
	
	private SearchReceiveOrderScope_Adapter adapter;
	
	//地图检索的对象
	private PoiSearch.Query query;
	/**
	 * Read once in initView and passed as the search area of every query, so results never come
	 * from another city.
	 */
	private String SelectCity;
	
	/**
	 * 初始化布局
	 */
	@Override
	public int getLayout() {
		return R.layout.activity_search_receiveorderscope;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		Intent i = getIntent();
		SelectCity = i.getStringExtra("SelectCity");
		
		mEditText=(EditText)findViewById(R.id.SearchReceiveOrderScope_EditText);
		// Every keystroke can start a network search; there is no delay or cancelling of earlier
		// searches.
		mEditText.addTextChangedListener(mTextWatcher);
		
		setViewClick(R.id.SearchReceiveOrderScope_CancelBtn);
		//ListView设置
		mListView=(ListView)findViewById(R.id.SearchReceiveOrderScope_ListView);
		mListView.setOnItemClickListener(onItenClick);
	}

	/**
	 * View点击事件
	 */
	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
			case R.id.SearchReceiveOrderScope_CancelBtn:
				finish();
			break;
		}
	}
	
	/**
	 * ListView点击事件
	 */
	AdapterView.OnItemClickListener onItenClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			Intent i=new Intent();
			// position indexes list directly, which works because list and the bound adapter are
			// always replaced together in onPoiSearched.
			i.putExtra("City", list.get(position).getCity());
			i.putExtra("Latitude", list.get(position).getLatLonPoint().getLatitude());
			i.putExtra("Longitude", list.get(position).getLatLonPoint().getLongitude());
			setResult(RESULT_OK,i);
			finish();
		}
	};
	
	/**
	 * 在所选城市中检索关键字
	 */
	protected void doSearchQuery(String keyWord,String City) {
		// Storing the new Query in the field before the search starts is what lets onPoiSearched
		// recognise the newest request.
		query = new PoiSearch.Query(keyWord, "",City);// 第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		// With page size 30 and page 0, at most 30 rows are ever shown for one keyword.
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步poi查询
	}
	
	private PoiResult poiResult; // poi返回的结果
	private List<ReceiveOrderScopeBean> list;
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A result code other than 0, a null result and a result without a query all end in the
		// same toast, and the rows already on screen stay as they were.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results from an older query are not listed (they bring the no-results toast),
				// because query is replaced on every keystroke and only the newest one matches.
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
					// A fresh list per accepted result keeps row positions matching the adapter
					// created below.
					list=new ArrayList<ReceiveOrderScopeBean>();
					
					for(int i=0;i<poiItems.size();i++){
						ReceiveOrderScopeBean bean=new ReceiveOrderScopeBean();
						bean.setAddress(poiResult.getPois().get(i).getTitle());
						bean.setArea(poiResult.getPois().get(i).getAdName());
						bean.setCity(poiResult.getPois().get(i).getCityName());
						bean.setLatLonPoint(poiResult.getPois().get(i).getLatLonPoint());
						
						list.add(bean);
					}
					
					// The adapter is rebuilt rather than refreshed, so the old list object is no
					// longer referenced.
					adapter=new SearchReceiveOrderScope_Adapter(mContext,list);
					mListView.setAdapter(adapter);
				}else {
					showToast(mContext, "对不起，没有搜索到相关数据！");
				}
			} else {
				showToast(mContext, "对不起，没有搜索到相关数据！");
			}
		} else {
			showToast(mContext, "对不起，没有搜索到相关数据！");
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;//变化后的文本 
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;  
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// temp holds the text from onTextChanged; when the box is cleared no search runs and
			// the previous results stay listed.
			if(temp.length() >0){
				doSearchQuery(mEditText.getText().toString(), SelectCity);
			}
		}
	};
}
