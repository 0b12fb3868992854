/*
 * Shows one package's contact details from a per-courier local database and its message history
 * from the server, and lets the courier change the package status, call the recipient or send a
 * message. OnActCreate calls initView, which reads the DistributionListBean intent extra, binds
 * the views, fills the contact fields and then requests the history. A status click writes the new
 * value to the database and redraws from it. A successful send clears the input and fetches the
 * history again. The click handlers read the first row of list_ContactPerson, so they rely on the
 * lookup having found a row.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.MessageContactPersonInfo_MessageHistory_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.bean.MessageHistoryBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyListView_Util;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 聊天记录
 */
public class MessageContactPersonInfo_Activity extends BaseActivity
{
	/**
	 * Set to the activity itself and used for dialogs, toasts, preferences, the database and the
	 * call intent.
	 */
	private Context mContext;
	private MyListView_Util MessageHistoryListView;

	@Override
	public int getLayout()
	{
		return R.layout.activity_message_contactperson_info;
	};

	@Override
	public void OnActCreate(Bundle savedInstanceState)
	{
		mContext = this;
		initView();
	}

	// 控件
	private TextView no_tv, date_tv, phone_tv, packageType_tv;

	/**
	 * Its package_id keys the database lookup, and its phone and package_no key both server
	 * requests.
	 */
	private DistributionListBean mDistributionListBean;
	/**
	 * Rows whose id equals the package id; only the first row is read.
	 */
	private List<DistributionContactPersonBean> list_ContactPerson;
	private DbUtils mDbUtils;
	/**
	 * Replaced with the server's data on each successful history fetch.
	 */
	private List<MessageHistoryBean.MessageHistoryData> list_History;
	private MessageContactPersonInfo_MessageHistory_Adapter MessageHistory_adapter;
	private EditText messageEd;

	/**
	 * The extra is read first because the title and requests need it, and the views are found
	 * before setMessageContactPersonInfo writes to them.
	 */
	private void initView()
	{
		mDistributionListBean = (DistributionListBean) getIntent()
				.getSerializableExtra("DistributionListBean");
		TitleName(mDistributionListBean.getPackage_no() + "号包裹");
		list_History = new ArrayList<MessageHistoryBean.MessageHistoryData>();
		no_tv = (TextView) findViewById(R.id.MessageContactPersonInfo_No);
		date_tv = (TextView) findViewById(R.id.MessageContactPersonInfo_date);
		phone_tv = (TextView) findViewById(R.id.MessageContactPersonInfo_phone);
		packageType_tv = (TextView) findViewById(R.id.MessageContactPersonInfo_packageType);
		MessageHistoryListView = (MyListView_Util) findViewById(R.id.MessageContactPersonInfo_MessageHistoryListView);
		messageEd = (EditText) findViewById(R.id.MessageContactPersonInfo_messageEd);
		setViewClick(R.id.MessageContactPersonInfo_packageType);
		setViewClick(R.id.MessageContactPersonInfo_callBtn);
		setViewClick(R.id.MessageContactPersonInfo_subMit);
		setMessageContactPersonInfo();
		getMessageHistory(mDistributionListBean.getPhone(),
				mDistributionListBean.getPackage_no() + "");
	}

	@Override
	public void OnViewClick(View v)
	{
		switch (v.getId())
		{
		// Compares the displayed label, not the stored value, and steps through a cycle: shown 未签收
		// stores 已签收, 已签收 stores 问题件, and 问题件 stores 待签收, which is shown again as 未签收.
		case R.id.MessageContactPersonInfo_packageType:
			String Package_type = packageType_tv.getText().toString();
			if ("未签收".equals(Package_type))
			{
				updataPackageType(list_ContactPerson.get(0).getId(), "已签收");
			} else if ("已签收".equals(Package_type))
			{
				updataPackageType(list_ContactPerson.get(0).getId(), "问题件");
			} else if ("问题件".equals(Package_type))
			{
				updataPackageType(list_ContactPerson.get(0).getId(), "待签收");
			}
			break;
		// ACTION_CALL places the call directly rather than opening the dialer, which Android
		// allows only with the CALL_PHONE permission.
		case R.id.MessageContactPersonInfo_callBtn:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + list_ContactPerson.get(0).getPhone()));
			mContext.startActivity(intent);
			break;
		case R.id.MessageContactPersonInfo_subMit:
			// StringUtils.isEmpty is false for whitespace, so a text of only spaces is still sent.
			if (!StringUtils.isEmpty(messageEd.getText().toString()))
			{
				sendMessage(mDistributionListBean.getPhone(), messageEd.getText().toString(), mDistributionListBean.getPackage_no()+"");
			}else {
				showToast(mContext, "小主，您好像忘了点什么");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取聊天联系人信息
	 */
	private void setMessageContactPersonInfo()
	{
		try
		{
			if (mDistributionListBean != null)
			{

				list_ContactPerson = new ArrayList<DistributionContactPersonBean>();
				// The database name is the stored CourierID plus "_DB", so each courier gets a
				// separate file; with no stored id the name is just "_DB".
				mDbUtils = DbUtils.create(this, (String) SharedPreferencesUtils
						.getParam(mContext, "CourierID", "") + "_DB");
				list_ContactPerson = mDbUtils.findAll(Selector
						.from(DistributionContactPersonBean.class)
						.where(WhereBuilder.b("id", "=", mDistributionListBean.getPackage_id()))
						.orderBy("package_No"));
				if (list_ContactPerson != null && list_ContactPerson.size() != 0)
				{
					no_tv.setText(list_ContactPerson.get(0).getPackage_No() + "");
					// Shows the part after the first 月, so an insert date such as "3月15日" shows
					// "15日"; the date must contain 月 or index 1 does not exist.
					date_tv.setText(list_ContactPerson.get(0).getInsertDate().split("月")[1]);
					phone_tv.setText(list_ContactPerson.get(0).getPhone());
					String Package_type = list_ContactPerson.get(0).getPackage_type();
					// The stored value 待签收 is shown as 未签收 in grey; any other value leaves the
					// label as it was.
					if ("待签收".equals(Package_type))
					{
						packageType_tv.setText("未签收");
						packageType_tv.setTextColor(Color.parseColor("#666666"));
						packageType_tv.setBackgroundResource(R.drawable.distribution_sign);
					} else if ("已签收".equals(Package_type))
					{
						packageType_tv.setText(Package_type);
						packageType_tv.setTextColor(Color.parseColor("#ffffff"));
						packageType_tv.setBackgroundResource(R.drawable.distribution_unsign);
					} else if ("问题件".equals(Package_type))
					{
						packageType_tv.setText(Package_type);
						packageType_tv.setTextColor(Color.parseColor("#ffffff"));
						packageType_tv.setBackgroundResource(R.drawable.distribution_problem);
					}
				}
			}
		} catch (DbException e)
		{
			// Database errors are only logged, and the views keep their previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * 更改包类型
	 * 
	 * @param PackageID
	 * @param type
	 */
	private void updataPackageType(int PackageID, String type)
	{
		// A fresh bean carries only the new type, and naming the "package_type" column limits the
		// update to that column, so the row's other fields stay unchanged.
		try
		{
			DbUtils mDbUtils = DbUtils.create(
					mContext,
					(String) SharedPreferencesUtils.getParam(mContext, "CourierID", "")
							+ "_DB");
			DistributionContactPersonBean mDistributionContactPersonBean = new DistributionContactPersonBean();
			mDistributionContactPersonBean.setPackage_type(type);
			mDbUtils.update(mDistributionContactPersonBean,
					WhereBuilder.b("id", "=", PackageID), "package_type");
			// Reads the row back so the label text, colour and background match what was stored.
			setMessageContactPersonInfo();
		} catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获得聊天的历史记录
	 * 
	 * @param phone
	 * @param packageNo
	 */
	private void getMessageHistory(String phone, String packageNo)
	{
		// Posts the courier id, app uid, phone and package number as serialNumber; the loading
		// dialog is closed in both callbacks.
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("serialNumber", packageNo);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.SINGLECHATINFO, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException exception, String msg)
					{
						dissMissDialog();
						showToast(mContext, "小主，网络好像出错了");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String json = responseInfo.result;
						// The server marks success with errorCode 200; any other code shows the
						// server's message instead.
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200)
						{
							MessageHistoryBean bean = GsonUtils.json2bean(json,
									MessageHistoryBean.class);
							list_History = bean.getData();
							// A new adapter is built on each fetch, so the list always shows
							// exactly the latest server data.
							MessageHistory_adapter = new MessageContactPersonInfo_MessageHistory_Adapter(
									mContext, list_History);
							MessageHistoryListView.setAdapter(MessageHistory_adapter);
							// Scrolls to the last item so the newest messages are in view.
							MessageHistoryListView.setSelection(MessageHistory_adapter.getCount() - 1);
						} else
						{
							showToast(mContext, message);
						}
						// Runs after both branches so the dialog closes whatever the code was.
						dissMissDialog();
					}
				});
	}

	/**
	 * 发送短信
	 * 
	 * @param phone
	 * @param content
	 * @param packageNo
	 */
	private void sendMessage(String phone, String content, String packageNo)
	{
		// Sends the same identifiers as the history request, but the package number goes in the
		// field named memberNum.
		showLodingDialog(mContext, "正在发送...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("content", content);
		params.addBodyParameter("memberNum", packageNo);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.SENDSINGLECHAMESSAGE, params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException exception, String msg)
					{
						dissMissDialog();
						showToast(mContext, "小主，短信发送失败了，请重新点击发送尝试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String json = responseInfo.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200)
						{
							// Clears the input only on success and then reloads the history so the
							// sent message appears; on failure the text stays for another try.
							messageEd.setText("");;
							getMessageHistory(mDistributionListBean.getPhone(),mDistributionListBean.getPackage_no()
	 + "");
						} else
						{
							showToast(mContext, message);
						}
						dissMissDialog();
					}
				});
	}
}
