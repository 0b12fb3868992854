/*
 * Lists the courier's orders for today in a paged list with pull-down refresh and pull-up
 * load-more. Every load goes through getTodayOrderList, which posts the courier id, app uid and a
 * page number to URL_Utils.TODAYORDER. A successful page is appended to more_list, the list
 * backing the adapter and item clicks. Setting isRefreshed before a page-1 request makes the next
 * success clear the old rows first. Tapping a row opens CompleteOrderInfo_Activity with that row's
 * order id.
 */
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
	/**
	 * list holds only the latest response's rows. more_list accumulates every page shown and is
	 * the adapter's backing list.
	 */
	private List<PushOrderBean.PushOrderData> list;
	private List<PushOrderBean.PushOrderData> more_list;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * The last page shown: a pull-down refresh asks for page 1 and a load-more for the page after
	 * this one, and it is set only when that page arrives.
	 */
	private int page = 1;// 已显示的最后一页，1表示第一页
	/**
	 * True only between starting a refresh and its response. Every response path resets it, so a
	 * failed refresh cannot make a later load-more wipe the rows.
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
		// At start page is 1, isRefreshed is false and more_list is empty, so page 1 is simply
		// appended.
		getTodayOrderList(page);
	}

	private void initView() {
		list = new ArrayList<PushOrderBean.PushOrderData>();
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
			// The next page is asked for; page advances only when it arrives.
			getTodayOrderList(page + 1);
			// The send is asynchronous, so this runs right away, before any response arrives.
			dissMissDialog();
		} else {
			// Without a network, a retry dialog is shown. Its button checks again and only then
			// requests the next page.
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						getTodayOrderList(page + 1);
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
			// The flag must be set before the request so the page-1 response replaces the rows
			// instead of being appended to them.
			isRefreshed = true;
			getTodayOrderList(1);
			dissMissDialog();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						isRefreshed = true;
						getTodayOrderList(1);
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
			// The click position indexes more_list, the same list the adapter shows.
			if (more_list.size() == 0) return;
			Intent i = new Intent(mContext, CompleteOrderInfo_Activity.class);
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
		// The page parameter shadows the field. The field is updated only in the success path
		// below.
		showLodingDialog(mContext);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("page", page + "");
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.TODAYORDER, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				isRefreshed = false;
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
					// A null data field leaves the shown rows and the page as they were.
					list = bean.getData();
					if (list == null) {
						dissMissDialog();
						isRefreshed = false;
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						return;
					}
					// A refresh empties the accumulated rows once, just before page 1 is added.
					if (isRefreshed) {
						more_list.clear();
						isRefreshed = false;
					}
					more_list.addAll(list);
					// For example, with page 2 shown a load-more asks for 3 and only success
					// stores 3. If it fails, page stays 2 and the next pull asks for 3 again.
					TodayOrder_Activity.this.page = page;
					// The adapter is created on the first successful page and stays bound to
					// more_list, so later pages only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new TodayOrderAdapter(mContext, more_list);
						mListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				} else {
					isRefreshed = false;
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
				// Both indicators are finished because the callback does not know whether a header
				// refresh or a footer load started it.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}
}
