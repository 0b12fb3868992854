/*
 * Lets a courier search delivery stations by keyword and bind one of them. Typing two or more
 * characters posts the keyword to the search endpoint, and the stations that come back are added
 * to more_list, which the adapter shows. A pull-down refresh sets isRefreshed so that the next
 * answer replaces the list instead of adding to it. Tapping a row posts that station to the set
 * endpoint, and on errorCode 200 hands its fields back to the caller and finishes. The city label
 * comes from MainActivity.Loction_City, a locating broadcast, or City_Activity's result, and the
 * receiver registered in initView is released in onDestroy.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.DistributingNode_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributingNodeBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 查询并设置配送站点
 */
public class DistributingNode_Activity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Set to this in OnActCreate; every intent, toast and dialog below uses it.
	 */
	private Context mContext;
	private Context context;
    private int page = 1;
	private LinearLayout search_hint;
	private TextView city;
	private AbPullToRefreshView mAbPullToRefreshView;//上拉下拉刷新
	private ListView mListView;
	private EditText mEditText;
	private Button footerBtn;
	/**
	 * list holds the stations of the latest answer only, while more_list is the list the adapter
	 * is built on and therefore what the rows show.
	 */
	private List<DistributingNodeBean.DistributingNodeData.DistributingNodeStations> list;
	private List<DistributingNodeBean.DistributingNodeData.DistributingNodeStations> more_list;// 数据的集合
	private DistributingNode_Adapter adapter;
	/**
	 * Set by a header refresh and cleared by the next successful answer, which first empties
	 * more_list so refreshed results are not shown twice.
	 */
	private boolean isRefreshed = false;

	@Override
	public int getLayout() {
		return R.layout.activity_distributingnode;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("配送站点");
		mContext = this;
		initView();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.DistributingNode_city:
			Intent cityIntent = new Intent(mContext, City_Activity.class);
			// Request code 1 is the one onActivityResult checks before showing the chosen city.
			startActivityForResult(cityIntent, 1);
			break;
		case R.id.DistributingNode_search_hint:
			search_hint.setVisibility(View.GONE);
			break;
		case R.id.footer_view_distributingnodeBtn:
			Intent intent = new Intent(mContext, NewSite_Activity.class);
			startActivity(intent);
			break;
		}
	}

	private void initView() {
		//注册定位城市广播接收者
		IntentFilter intentFilter = new IntentFilter("com.DistributingNode_receiver");
		// Only broadcasts sent with Applications.BROADCAST_PERMISSION are delivered, and this
		// registration must be matched by the unregisterReceiver call in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter, Applications.BROADCAST_PERMISSION, null);
		// A non-empty "TitleName" extra replaces the title with the bind prompt.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("TitleName"))) {
			TitleName("请绑定站点");
		}
		
		list = new ArrayList<DistributingNodeBean.DistributingNodeData.DistributingNodeStations>();
		more_list = new ArrayList<DistributingNodeBean.DistributingNodeData.DistributingNodeStations>();
		city = (TextView) findViewById(R.id.DistributingNode_city);
		city.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.DistributingNode_EditText);
		search_hint = (LinearLayout) findViewById(R.id.DistributingNode_search_hint);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.DistributingNode_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.DistributingNode_listview);
		mListView.setOnItemClickListener(onItemClick);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.footer_view_distributingnode, null);
		footerBtn = (Button) view.findViewById(R.id.footer_view_distributingnodeBtn);
		footerBtn.setOnClickListener(this);
		// The footer is added before any adapter is set, since setAdapter only happens later, on
		// the first successful search.
		mListView.addFooterView(view);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		EditTextOnFocusChange();
		mEditText.addTextChangedListener(mTextWatcher);
		
		//如果定位城市不为空则设置城市名
		if(!StringUtils.isEmpty(MainActivity.Loction_City)){
			city.setText(MainActivity.Loction_City);
		}
	}

	//输入框获得焦点时隐藏搜索提示
	private void EditTextOnFocusChange() {
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					search_hint.setVisibility(View.GONE);
				}
			}
		});
	}

	/** PullToRefreshView的回调 **/
	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// Footer loading sends no request; it only closes both indicators so the spinner stops.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The refresh reuses the box's current text as the keyword, and isRefreshed makes its
			// answer replace the shown rows.
			page = 1;
			isRefreshed = true;
			getDistributingNode(page, mEditText.getText().toString());// 重新获取第一页数据
			dissMissDialog();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry checks the network again before repeating the same first-page
					// refresh.
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getDistributingNode(page, mEditText.getText().toString());// 重新获取第一页数据
						dissMissDialog();
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	/** 搜索 **/
	//按关键字查询配送站点
	public void getDistributingNode(int page, String key) {
		// Posts the keyword, the courier id from shared preferences (empty string if none is
		// stored) and the app uid; the page argument is only carried into the retry.
		HttpUtils httpUtils = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", "") );
	    params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL_Utils.DISTRIBUTINGNODE,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// An answer for an older keyword is dropped; the box's current keyword has
						// its own request.
						if (!key.equals(mEditText.getText().toString())) {
							return;
						}
						String result = arg0.result;
						// Only errorCode 200 counts as success; any other code shows the server's
						// message as a toast.
						int errorCode = GsonUtils.code(result, "errorCode");
						String message = GsonUtils.message(result, "message");
						if (errorCode == 200) {
							DistributingNodeBean node_bean = GsonUtils.json2bean(
									result, DistributingNodeBean.class);
							// When data is null, list keeps whatever it held before this answer.
							if(node_bean.getData() != null){
								list = node_bean.getData().getStations();
							}
							// A null station list closes the indicators and returns before
							// more_list or the adapter is touched.
							if (list == null) {
								ToastUtil.toast(mContext, "亲！没有更多啦!!");
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							} else {
								if (isRefreshed) {
									more_list.clear();
									isRefreshed = false;
								}
						//把数据添加到more_list中
								more_list.addAll(list);
						//首次进入
								if(adapter == null){
									// The adapter is created once around more_list; later answers
									// change more_list in place and call notifyDataSetChanged.
									adapter = new DistributingNode_Adapter(mContext, more_list);
									mListView.setAdapter(adapter);
								}
								// Gives the adapter the keyword that produced these rows.
								adapter.setTextView(key);
					//更新适配器
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.toast(mContext, message);
						}
						// Reached on both the success and the error-code path; the null-list path
						// has already closed the indicators itself.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The retry button resends the same page and key; if the box text changed
						// in the meantime, the keyword check in onSuccess drops that answer.
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								getDistributingNode(page, key);
							}
						});
					}
				});
	}

	/** 设置配送站点 **/
	public void setDistributingNode(final String cityName,final String adName,final String snippet,final  String poiId,
			final String siteName) {
		// The loading dialog stays up until either callback dismisses it.
		showLodingDialog(mContext, "正在设置...");// 显示等待布局
		HttpUtils httpUtils = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", "") );
		params.addBodyParameter("zmuaID",  Applications.getInstance().getAppUid());
		params.addBodyParameter("cityName", cityName);
		params.addBodyParameter("adName", adName);
		params.addBodyParameter("snippet", snippet);
		params.addBodyParameter("poiId", poiId);
		// siteName is not sent here; it only travels back in the result intent.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL_Utils.SET_DISTRIBUTINGNODE,params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						int errorCode = GsonUtils.code(result, "errorCode");
						String message = GsonUtils.message(result, "message");
						if (errorCode == 200) {
							Intent intent = new Intent();
							intent.putExtra("cityName", cityName);
							intent.putExtra("adName", adName);
							intent.putExtra("snippet", snippet);
							intent.putExtra("siteName", siteName);
							
							// The caller gets cityName, adName, snippet and siteName with
							// RESULT_OK; poiId is sent to the server but not returned.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								// The retry resends all five values unchanged.
								setDistributingNode(cityName,adName,snippet,poiId,siteName);
							}
						});
					}
				});
	}

	/**ItemClick**/
	//点击单个item布局进行设置
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// position indexes more_list directly, the same list the adapter displays.
			setDistributingNode(more_list.get(position).getCityName(), more_list.get(position).getAdName(),
					more_list.get(position).getSnippet(),more_list.get(position).getPoiId(), more_list.get(position).getTitle());
		}
	};

	/** 监听器回调 **/
	TextWatcher mTextWatcher = new TextWatcher() {

		// Holds the text seen in onTextChanged so afterTextChanged can check its length.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Example: typing "a" only hides the hint; typing "ab" empties list and more_list,
			// pushes the empty list to the adapter and requests "ab", so the answer is added to an
			// empty list; each later character repeats this.
			if (temp.length() > 0) {
				search_hint.setVisibility(View.GONE);
				if (temp.length() >= 2) {
					if (adapter != null) {
						list.clear();
						more_list.clear();
						adapter.changeList(more_list);
					}
					getDistributingNode(page, mEditText.getText().toString());// 实时获取数据
				}
			} else {
				// An emptied box clears the shown rows without sending a request.
				if(adapter != null){
					list.clear();
					more_list.clear();
					adapter.changeList(more_list);
				}
			}
		}
	};

	/**BroadcastReceiver**/
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			//仍在定位时显示定位到的城市
			if("正在定位".equals(city.getText().toString())){
				city.setText(arg1.getStringExtra("LocationCity"));
			}
		}
		
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request code 1 with a non-null intent changes the label.
		if(requestCode == 1 && resultCode == RESULT_OK){
			if(data != null){
				//显示选择的城市
				city.setText(data.getStringExtra("cityName").toString());
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initView.
		super.onDestroy();
          //解绑
		unregisterReceiver(broadcastReceiver);
	}
}
