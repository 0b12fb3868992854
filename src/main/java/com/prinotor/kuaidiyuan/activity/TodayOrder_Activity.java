package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.TodayOrderAdapter;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TodayOrder_Activity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private Context mContext;
	private ListView mListView;
	private TodayOrderAdapter adapter;
	private List<PushOrderBean.PushOrderData> list;
	private List<PushOrderBean.PushOrderData> more_list;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * This is reset to 1 by a pull-down refresh and incremented before each load-more request.
	 */
	private int page = 1;// 当前请求的页码，1表示第一页
	/**
	 * This is set on refresh so that the next successful response replaces the accumulated rows
	 * instead of appending to them. It is cleared once that happens.
	 */
	private boolean isRefreshed = false;

	@Override
	public int getLayout() {
		return R.layout.activity_todayorder;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("今日订单");
		mContext = TodayOrder_Activity.this;
		initView();
		getTodayOrderList(page);
	}

	private void initView() {
		list = new ArrayList<PushOrderBean.PushOrderData>();
		// more_list is the adapter's backing list and holds every page loaded so far. list holds
		// only the latest page.
		more_list = new ArrayList<PushOrderBean.PushOrderData>();
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.TodayOrder_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.TodayOrder_listview);
		mAbPullToRefreshView.setPullRefreshEnable(true);// 下拉刷新开关
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);// 下拉刷新监听
		mAbPullToRefreshView.setOnFooterLoadListener(this);// 上拉加载更多监听
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mListView.setOnItemClickListener(onItemClick);
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The page is advanced before the request is sent, and it is not rolled back if the
			// request fails.
			page++;
			getTodayOrderList(page);
			// The loading dialog shown by getTodayOrderList is dismissed right away, so a pull
			// gesture shows only the pull view's own progress bar.
			dissMissDialog();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page++;
						getTodayOrderList(page);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// Refresh restarts from the first page. The flag makes onSuccess clear more_list
			// before adding the new page.
			page = 1;
			isRefreshed = true;
			getTodayOrderList(page);
			dissMissDialog();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getTodayOrderList(page);
						dissMissDialog();
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (more_list.size() == 0) return;
			Intent i = new Intent(mContext, CompleteOrderInfo_Activity.class);
			// The position indexes more_list, because that is the list the adapter displays.
			i.putExtra("OrderID", more_list.get(position).getOrder_id());
			startActivity(i);
		}
	};

	/**
	 * 获取完成订单
	 * 
	 * @param page
	 *            //1表示第一页
	 */
	private void getTodayOrderList(int page) {
		showLodingDialog(mContext);
		// A new HttpUtils instance is created for each call, unlike the shared instance from
		// Applications in the income screen.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("page", page + "");
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.TODAYORDER, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				// Both the header and the footer are finished, because either a refresh or a
				// load-more may have started this request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				ToastUtil.toast(mContext, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					PushOrderBean bean = GsonUtils.json2bean(json, PushOrderBean.class);
					// A null data field keeps the previous contents of list.
					if (bean.getData() != null) {
						list = bean.getData();
					}
					if (list == null) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						return;
					}
					// The accumulated rows are cleared only here, after a successful response, so
					// a failed refresh leaves the old rows visible.
					if (isRefreshed) {
						more_list.clear();
						isRefreshed = false;
					}
					more_list.addAll(list);
					// The adapter is created once over more_list; later pages only mutate that
					// list and notify.
					if (adapter == null) {
						adapter = new TodayOrderAdapter(mContext, more_list);
						mListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}
}
