/*
 * Lists order records fetched page by page from a server, with swipe-to-delete rows, pull-down
 * refresh and pull-up loading of further pages. Each fetch posts the stored courier id and a page
 * number, and the JSON reply is parsed into PushOrderBean. Rows are appended to more_list, which
 * backs the adapter and supplies the order id for taps and deletes. The isRefreshed flag is set
 * before a page-1 request so that the reply replaces the rows instead of adding to them. Tapping a
 * row opens a detail screen with its order id, and tapping the search area opens a search screen.
 */
package com.prinotor.kuaidiyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.prinotor.kuaidiyuan.activity.CompleteOrderInfo_Activity;
import com.prinotor.kuaidiyuan.activity.CompleteSearch_Activity;
import com.prinotor.kuaidiyuan.adapter.CompleteF_Adapter;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.horizontal_delete.SwipeMenu;
import com.prinotor.kuaidiyuan.horizontal_delete.SwipeMenuCreator;
import com.prinotor.kuaidiyuan.horizontal_delete.SwipeMenuItem;
import com.prinotor.kuaidiyuan.horizontal_delete.SwipeMenuListView;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.ScreenUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Complete_Fragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private View v;
	private SwipeMenuListView mListView;
	private Context mContext;
	private CompleteF_Adapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView ;
	
	private LinearLayout searchLL;
	
	/**
	 * list holds only the page from the latest successful reply; more_list holds every row shown,
	 * in list position order, so a list position is also an index into it.
	 */
	private List<PushOrderBean.PushOrderData> list,more_list ;

	// The last page shown; it is set only when a page arrives.
	private int page = 1;//默认的第一页
	
	/**
	 * Set just before a page-1 refresh request. Each reply path and the failure path reset it to
	 * false, so a later footer load never wipes the rows.
	 */
	private boolean isRefreshed = false;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_complete, null);
		mContext = getActivity();
		initView();
		return v;
	}
	private void initView() {
		list = new ArrayList<PushOrderBean.PushOrderData>();
		more_list = new ArrayList<PushOrderBean.PushOrderData>();
		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.CompleteF_AbPullToRefreshView);
		mListView = (SwipeMenuListView) v.findViewById(R.id.CompleteF_listview);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));//设置下拉刷新进度条。
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));//上拉加载进度条
		
		mListView.setOnItemClickListener(onItemClick);
		
		searchLL = (LinearLayout) v.findViewById(R.id.CompleteF_searchLL);
		searchLL.setOnClickListener(on);
		
		// The first load runs without isRefreshed, which is safe because more_list is still empty
		// and the rows are simply appended.
		getCompleteOrderList(page);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position is used directly as an index into more_list, and the order id found
			// there is passed to the detail screen.
			if(more_list == null||more_list.size()==0)//如果里面没有元素点击后不跳转
				return;
			
			Intent i = new Intent(mContext,CompleteOrderInfo_Activity.class);
			i.putExtra("OrderID", more_list.get(position).getOrder_id());
			startActivity(i);
		}
	};
	
	View.OnClickListener on = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.CompleteF_searchLL:
				Intent i = new Intent(mContext,CompleteSearch_Activity.class);
				startActivity(i);
				break;
			}
		}
	};
	/**
	 * Installs a menu creator that either adds or removes a single delete item. It is called with
	 * true whenever a non-empty page arrives, and with false when a delete leaves more_list empty.
	 */
	private void listviewAddMenu(Boolean isAdd){
		 
        SwipeMenuCreator creator = new SwipeMenuCreator() {
 
            @Override
            public void create(SwipeMenu menu) {
                // 删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(ScreenUtils.dpConvertPx(mContext, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                
                if (isAdd)
                	menu.addMenuItem(deleteItem);
                else
                	menu.removeMenuItem(deleteItem);
            }
        };
         
        mListView.setMenuCreator(creator);
         
        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if(more_list.size()!=0){
                	deleteComplete(more_list.get(position).getOrder_id(),position);
                }
            }
        });
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// The request asks for page+1 while the page field keeps its old value. If it fails, the
		// next footer load asks for the same page again.
		if(NetWorkUtil.isNetAvailable(mContext)){
			// The next page is asked for; page advances only when it arrives, so after a failure
			// a later footer load asks for the same page again.
			getCompleteOrderList(page+1);
			BaseActivity.dissMissDialog();
		}else{
			BaseActivity.showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						BaseActivity.dissMissDialog();
						getCompleteOrderList(page+1);
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		if(NetWorkUtil.isNetAvailable(mContext)){
			isRefreshed = true;
			// Only page 1 is requested here. The old rows stay on screen until the reply arrives
			// and the success callback clears them.
			getCompleteOrderList(1);
			BaseActivity.dissMissDialog();
		}else{
			BaseActivity.showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						BaseActivity.dissMissDialog();
						isRefreshed = true;
						getCompleteOrderList(1);
						BaseActivity.dissMissDialog();
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}
	//网络请求,查询下单数据
	private void getCompleteOrderList(int page){
		BaseActivity.showLodingDialog(mContext);
		// A new HttpUtils is made for each list request, whereas deleteComplete uses the shared
		// one from Applications.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The courier id is read from shared preferences, with an empty string as the default when
		// none is stored.
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", "") );
		params.addBodyParameter("page", page+"");
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.COMPLETE_lIST, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog();
				isRefreshed = false;
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				ToastUtil.toast(mContext, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				// Success is judged by the errorCode field of the JSON body and not by the HTTP
				// status. Only 200 counts as success, and any other code shows the message field
				// as a toast.
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if(code==200){
					PushOrderBean bean = GsonUtils.json2bean(json, PushOrderBean.class);
					list = bean.getData();
					// An empty page still reaches the append below and advances the page. For
					// example, with page 3 shown, a footer load asks for 4; if it comes back
					// empty, more_list is unchanged, page becomes 4, and the next load asks for 5.
					if(list!=null && list.size()!=0)
						listviewAddMenu(true);
					// A null data field closes the dialog and both the header and footer spinners
					// and returns early, leaving more_list and the page untouched.
					if(list==null){
						BaseActivity.dissMissDialog();
						isRefreshed = false;
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						return;
					}
					// Clearing has to come before addAll, so that a refresh replaces the old rows
					// with page 1 instead of putting page 1 after them.
					if(isRefreshed){
						more_list.clear();
						isRefreshed = false;
					}
						
					more_list.addAll(list);
					// The parameter page shadows the field, so the class-qualified name is needed
					// to record the page number that just arrived.
					Complete_Fragment.this.page = page;
					
					// The adapter is built only once over more_list itself. Later changes to the
					// list are shown by notifyDataSetChanged and not by a new adapter.
					if(adapter==null){
						adapter = new CompleteF_Adapter(mContext, more_list);
						mListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}else{
					isRefreshed = false;
					ToastUtil.toast(mContext, message);
				}
				// Every success path ends by closing the loading dialog and both refresh spinners.
				// Without this the pull view would keep spinning even after an error code.
				BaseActivity.dissMissDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			
		});
	}
	/**
	 * position is captured when the swipe menu is tapped and used only after the server confirms.
	 * The row is therefore removed only on a 200 reply.
	 */
	private void deleteComplete(String orderId,final int position){
		BaseActivity.showLodingDialog(mContext, "正在删除...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		// The delete also sends the app uid from Applications next to the order and courier ids.
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.COMPLETE_DELETE,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog();
				ToastUtil.toast(mContext, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if(code==200){
					// The row is removed from the same list the adapter reads, so
					// notifyDataSetChanged below is enough to drop it from the screen.
					more_list.remove(position);
					if(more_list.size()==0){
						// When the last row is deleted, the creator is switched to remove its item
						// and the adapter is set on the list again.
						listviewAddMenu(false);
						mListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}else{
					// On a non-200 reply the row stays in the list, and the server's message is
					// shown instead.
					ToastUtil.toast(mContext, message);
				}
				BaseActivity.dissMissDialog();
			}
		});
	}

}
