/*
 * Shows the courier's change balance and a paged list of either sales records or withdrawal
 * records, with the selected tab deciding which. getWithdrawCash loads one page, appends its rows
 * to more_list (the list the adapter shows), and records which page was last loaded. Header
 * refresh reloads page 1 and clears the old rows, footer load asks for the next page, and
 * switching tabs resets paging and the adapter. The withdraw button offers two choices: withdrawal
 * to a bank card, which asks the server whether a card is bound and opens the matching screen, or
 * withdrawal to a station.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.Sum_Adapter;
import com.prinotor.kuaidiyuan.bean.WithdrawCashBean;
import com.prinotor.kuaidiyuan.bean.WithdrawListBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 金额
 * 
 */
public class Sum_Activity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private TextView SmallChange;// 小额零钱
	private Button incomeBtn, withdrawBtn;// 收益 提现记录
	/**
	 * money holds the change balance in cents and is formatted through IntConvertDouble. page is
	 * the 1-based page of the list that was loaded last.
	 */
	private int money, page = 1;// money:小额零钱,page:列表第几页
	private ListView mListView;// 列表
	private Context mContext;
	/**
	 * Set by header refresh so that the next successful load clears more_list before appending.
	 * The old rows stay visible until the new page arrives.
	 */
	private boolean isRefreshed = false;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * list holds only the rows of the latest reply. more_list collects all rows loaded for the
	 * current tab and is the list object given to Sum_Adapter, so while that adapter lives the
	 * list is cleared rather than replaced.
	 */
	private List<WithdrawListBean.WithdrawListRows> list;// 临时存储列表
	private List<WithdrawListBean.WithdrawListRows> more_list;
	private Sum_Adapter adapter;
	/**
	 * SelectRecord also picks the endpoint in getWithdrawCash and is passed to Sum_Adapter when
	 * the adapter is built.
	 */
	private Boolean SelectRecord = true;// true:查询销售记录，false：查询提现记录

	@Override
	public int getLayout() {
		return R.layout.activity_sum;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("金额");
		initView();
		Applications.getInstance().addActivity(this);
	}

	private void initView() {
		money = getIntent().getIntExtra("Money", 0);
		setViewClick(R.id.Sum_Withdraw);// 提现按钮

		list = new ArrayList<WithdrawListBean.WithdrawListRows>();
		more_list = new ArrayList<WithdrawListBean.WithdrawListRows>();
		SmallChange = (TextView) findViewById(R.id.Sum_SmallChange);
		SmallChange.setText(IntConvertDouble(money));

		incomeBtn = (Button) findViewById(R.id.Sum_incomeBtn);// 销售记录
		incomeBtn.setOnClickListener(this);
		withdrawBtn = (Button) findViewById(R.id.Sum_withdrawBtn);// 提现记录
		withdrawBtn.setOnClickListener(this);

		setViewClick(R.id.Sum_SmallChangeExplain);// 常见问题

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.Sum_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.Sum_listview);

		// The footer is added before getWithdrawCash can set an adapter; older Android versions
		// only accept footers added before setAdapter.
		View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_view_sum, null);
		mListView.addFooterView(footerView);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// SelectRecord starts as true, so the first page of sales records loads when the screen
		// opens.
		getWithdrawCash(page);

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Sum_SmallChangeExplain:
			Intent i = new Intent(mContext, WebViewBase_Activity.class);
			i.putExtra("TitleName", "常见问题");
			i.putExtra("WebURL", "file:///android_asset/sum_common_problem.html");
			startActivity(i);
			break;
		case R.id.Sum_Withdraw:// 提现按钮
			showWithdrawDialog();
			break;
		case R.id.Sum_incomeBtn:// 销售记录
			// The selected tab turns white and the other turns grey.
			incomeBtn.setBackgroundColor(Color.parseColor("#ffffff"));
			withdrawBtn.setBackgroundColor(Color.parseColor("#F0F0F0"));
			SelectRecord = true;
			page = 1;
			// Nulling the adapter and replacing both lists makes the next successful load build a
			// new Sum_Adapter with the new mode over an empty list, instead of appending the other
			// tab's rows to the old one.
			adapter = null;
			list = new ArrayList<WithdrawListBean.WithdrawListRows>();
			more_list = new ArrayList<WithdrawListBean.WithdrawListRows>();
			getWithdrawCash(page);
			break;
		case R.id.Sum_withdrawBtn:// 提现记录
			incomeBtn.setBackgroundColor(Color.parseColor("#F0F0F0"));
			withdrawBtn.setBackgroundColor(Color.parseColor("#ffffff"));
			SelectRecord = false;
			page = 1;
			adapter = null;
			list = new ArrayList<WithdrawListBean.WithdrawListRows>();
			more_list = new ArrayList<WithdrawListBean.WithdrawListRows>();
			getWithdrawCash(page);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The next page is requested; page only moves on when that page arrives with rows, so
			// after a failed or empty load the next pull asks for the same page again.
			getWithdrawCash(page + 1);
			// This runs right after the request is sent and before its callback, so the loading
			// dialog opened by getWithdrawCash closes at once and only the pull view's own
			// progress shows.
			dissMissDialog();
		} else {
			// Without a network the request is not sent. The dialog's button tries again only once
			// a network is available, and otherwise shows a toast.
			showNoNetWorkDialog(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						getWithdrawCash(page + 1);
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
			// Setting page to 1 together with isRefreshed makes the reply replace the accumulated
			// rows instead of appending to them.
			page = 1;
			isRefreshed = true;
			getWithdrawCash(page);
			dissMissDialog();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getWithdrawCash(page);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * Int型转为Double
	 * 
	 * @param money
	 * @return
	 */
	public String IntConvertDouble(double money) {
		String moneys;
		// This works the same way as in the withdraw-to-station screen. For example, 5 cents
		// becomes 0.05, formats to ".05", and is shown as "0.05".
		if (money == 0f) {
			moneys = "0.00";
		} else {
			moneys = String.valueOf(money / 100);
			DecimalFormat df = new DecimalFormat("###.00");
			Double money_double = Double.valueOf(moneys);
			if (money_double < 1 && money_double > 0) {
				moneys = 0 + df.format(money_double);
			} else {
				moneys = df.format(money_double);
			}
		}
		return moneys;
	}

	/**
	 * 提现对话框
	 */
	private void showWithdrawDialog() {
		// The first listener starts the bank-card path through getWithdrawInfo, and the second
		// opens WithdrawSite_Activity; both close the dialog.
		showDIYDialog(mContext, R.layout.dialog_withdraw, R.id.dialog_withdraw_me, R.id.dialog_withdraw_site,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						getWithdrawInfo();// 提现到我方银行卡
						dissMissDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(mContext, WithdrawSite_Activity.class);
						startActivity(i);
						dissMissDialog();
					}
				});
	}

	/**
	 * Asks the server whether the courier has a bound bank card and for their withdrawal limits,
	 * then opens the withdraw screen or the card binding screen.
	 */
	private void getWithdrawInfo() {
		showLodingDialog(mContext, "正在查询..");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.WITHDRAWINFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						getWithdrawInfo();// 提现到我方银行卡
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					WithdrawCashBean bean = GsonUtils.json2bean(json, WithdrawCashBean.class);
					WithdrawCashBean.WithdrawCashData data = bean.getData();
					// Both screens receive the name and the two limits, but under different extra
					// keys: "price" and "num" for WithdrawCash_Activity, and "amount_limit" and
					// "count_limit" for BindingBankCard_Activity.
					if (data.getIsBindBankCard()) {// 已绑定银行卡，提现到银行卡
						Intent i = new Intent(mContext, WithdrawCash_Activity.class);
						i.putExtra("name", data.getCourierName());
						i.putExtra("price", data.getAmount_limit());// 上限提现金额
						i.putExtra("num", data.getCount_limit());// 上限提现次数
						startActivity(i);
					} else {
						Intent i = new Intent(mContext, BindingBankCard_Activity.class);
						i.putExtra("name", data.getCourierName());
						i.putExtra("amount_limit", data.getAmount_limit());// 上限提现金额
						i.putExtra("count_limit", data.getCount_limit());// 上限提现次数
						startActivity(i);
					}

				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
			}

		});
	}

	/**
	 * The page parameter shadows the field. The field takes its value only after a reply with
	 * rows, or an empty first page, so a failed load leaves paging where it was.
	 */
	public void getWithdrawCash(final int page) {
		showLodingDialog(mContext, "正在查询...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("page", page + "");
		String URL;
		if (SelectRecord) {
			URL = URL_Utils.SALESRECORDS;
		} else {
			URL = URL_Utils.WITHDRAWCASH_LIST;
		}
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				String message = GsonUtils.message(json, "message");
				int code = GsonUtils.code(json, "errorCode");
				if (code == 200) {
					WithdrawListBean bean = GsonUtils.json2bean(json, WithdrawListBean.class);
					// list is overwritten with this reply's rows; the rows shown on screen stay in
					// more_list.
					list = bean.getData().getRows();
					// 数据不为null
					if (list != null) {
						if (isRefreshed) {
							more_list.clear();
							isRefreshed = false;
						}
						// 当page>1时，新增的数据量不能低于1个
						if (page > 1 && list.size() < 1) {
							// Returning here leaves page and more_list unchanged, so the next
							// footer pull asks for the same page. It also skips the dissMissDialog
							// call below, which footer loads have already made right after
							// sending.
							showToast(mContext, "亲！没有更多啦！");
							mAbPullToRefreshView.onHeaderRefreshFinish();// 刷新完成
							mAbPullToRefreshView.onFooterLoadFinish();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							return;
						}

						// An empty first page passes the check above, so the adapter is still
						// created, over an empty list. For example, page 2 with 10 rows grows
						// more_list by 10 and sets the field page to 2.
						more_list.addAll(list);
						Sum_Activity.this.page = page;
						if (adapter == null) {
							// The adapter is bound once per tab; later pages and refreshes only
							// notify it, because it keeps a reference to more_list.
							adapter = new Sum_Adapter(mContext, more_list, SelectRecord);
							mListView.setAdapter(adapter);
						}
					}
					// When rows is null on the first load, adapter is still null.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(mContext, message);
				}

				dissMissDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();// 刷新完成
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry asks for the same page that failed, using whatever
						// SelectRecord and isRefreshed hold at the time of the click.
						getWithdrawCash(page);
					}
				});
				dissMissDialog();
				// Both pull indicators are finished on failure as well, so the list does not stay
				// in its loading state while the error dialog is shown.
				mAbPullToRefreshView.onHeaderRefreshFinish();// 刷新完成
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}
}
