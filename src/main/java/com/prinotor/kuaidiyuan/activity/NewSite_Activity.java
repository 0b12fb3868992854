/*
 * Collects the details for a new courier site and posts them as an application. The brand is
 * chosen from a list fetched by getCompany, and the three text fields each have a watcher. Each
 * watcher records whether its field is non-empty and then rechecks the submit rule. The button is
 * enabled only when a brand has been picked and all three flags are true. The item click repeats
 * the same check, because the brand is set by a tap rather than by typing. A submit that the
 * server accepts closes the screen.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.Company_Adapter;
import com.prinotor.kuaidiyuan.bean.CompanyBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSite_Activity extends BaseActivity {

	private EditText principalEd, siteNameEd, siteAddressEd;
	private TextView company_tv;
	private LinearLayout CompanyLL;
	/**
	 * Holds the brand list from the latest fetch; the item click reads the brand name from it by
	 * the tapped position, so it must match what the adapter shows.
	 */
	private List<CompanyBean.CompanyData> list;
	private ListView mListView;
	private Company_Adapter adapter;
	private Button submit;

	private Context mContext;

	public int getLayout() {
		return R.layout.activity_newsite;
	}

	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;

		TitleName("新的站点");

		initView();
	}

	private void initView() {
		company_tv = (TextView) findViewById(R.id.NewSite_SelectExpressCompany);
		// The brand field is a plain text view that opens the list when tapped; it has no watcher,
		// so its value changes only through onItem.
		company_tv.setOnClickListener(this);
		principalEd = (EditText) findViewById(R.id.NewSite_principal);
		siteNameEd = (EditText) findViewById(R.id.NewSite_siteName);
		siteAddressEd = (EditText) findViewById(R.id.NewSite_siteAddress);
		submit = (Button) findViewById(R.id.NewSite_Btn_submit);
		submit.setOnClickListener(this);
		CompanyLL = (LinearLayout) findViewById(R.id.NewSite_CompanyLL);
		mListView = (ListView) findViewById(R.id.NewSite_listView);
		mListView.setOnItemClickListener(onItem);
		principalEd.addTextChangedListener(mTextPrincipal);
		siteNameEd.addTextChangedListener(mTextSiteName);
		siteAddressEd.addTextChangedListener(mTextSiteAddress);

		// Submit starts disabled and grey because all three flags start false and no brand has
		// been picked yet.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
	}

	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.NewSite_SelectExpressCompany:
			getCompany();
			break;
		case R.id.NewSite_Btn_submit:
			postSite(company_tv.getText().toString(), siteNameEd.getText().toString(),
					siteAddressEd.getText().toString(), principalEd.getText().toString());
			break;
		}
	}

	// 当前值改变的时候就调用一下
	TextWatcher mTextPrincipal = new TextWatcher() {
		// Written on every change but never read; enabling is decided in afterTextChanged from the
		// field's current text.
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Sets this field's flag from its current text, then recomputes the whole rule, so
			// clearing any one field disables submit again.
			if(!StringUtils.isEmpty(principalEd.getText().toString())){
				principalB = true;
			}else{
				principalB = false;
			}
			
			if(!StringUtils.isEmpty(company_tv.getText().toString()) && principalB && siteNameB && siteAddressB){
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			}else{
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	TextWatcher mTextSiteName = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Same pattern as the principal watcher, applied to the site name field and its own
			// flag.
			if(!StringUtils.isEmpty(siteNameEd.getText().toString())){
				siteNameB = true;
			}else{
				siteNameB = false;
			}
			
			if(!StringUtils.isEmpty(company_tv.getText().toString()) && principalB && siteNameB && siteAddressB){
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			}else{
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	TextWatcher mTextSiteAddress = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Same pattern again, applied to the site address field and its own flag.
			if(!StringUtils.isEmpty(siteAddressEd.getText().toString())){
				siteAddressB= true;
			}else{
				siteAddressB = false;
			}
			if(!StringUtils.isEmpty(company_tv.getText().toString()) && principalB && siteNameB && siteAddressB){
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			}else{
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 获取公司名字
	private void getCompany() {
		// The loading dialog is closed on both the success and failure paths; the failure path
		// reopens it through retry.
		showLodingDialog(mContext, "正在查询...");

		RequestParams params = new RequestParams();
		HttpUtils http = Applications.getHttpUtis();
		// The GET request carries no parameters, so each tap on the brand field asks for the full
		// list again.
		http.send(HttpRequest.HttpMethod.GET, URL_Utils.GERCOMPANY, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						NewSite_Activity.dissMissDialog();

						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								NewSite_Activity.dissMissDialog();

								getCompany();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The list is shown before the response code is checked, so on a non-200
						// reply it appears empty.
						CompanyLL.setVisibility(View.VISIBLE);
						String json = arg0.result;
						// The list is replaced before the adapter is rebuilt; on a non-200 reply
						// it is left empty and the adapter shows it so.
						list = new ArrayList<CompanyBean.CompanyData>();
						int code = GsonUtils.code(json, "errorCode");
						if (code == 200) {
							CompanyBean bean = GsonUtils.json2bean(json,
									CompanyBean.class);
							list = bean.getData();
						}
						// A new adapter is built on every fetch instead of refreshing the old one,
						// so it always wraps the current list object.
						adapter = new Company_Adapter(mContext, list);
						mListView.setAdapter(adapter);
						NewSite_Activity.dissMissDialog();
					}
				});
	}

	// 选择公司名字的点击事件
	AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// After the name is copied, the list is hidden and the rule is rechecked, since
			// picking a brand may be the last missing piece.
			company_tv.setText(list.get(position).getExpressBrandName());
			CompanyLL.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(company_tv.getText().toString()) && principalB && siteNameB && siteAddressB){
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			}else{
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 提交内容
	private Boolean principalB = false, siteNameB = false, siteAddressB = false;
	/**
	 * Sends the four form values plus the stored courier ID, which defaults to an empty string
	 * when none has been saved.
	 */
	private void postSite(final String expressBrandName, final String title,
			final String snippet, final String manager) {
		showLodingDialog(mContext, "正在提交...");

		
		HttpUtils http = Applications.getHttpUtis();

		RequestParams params = new RequestParams();
		params.addBodyParameter("expressBrandName", expressBrandName);
		params.addBodyParameter("title", title);
		params.addBodyParameter("snippet", snippet);
		params.addBodyParameter("manager", manager);
		params.addBodyParameter(
				"courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID",
						""));

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.APPLYFORNEWSITE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						NewSite_Activity.dissMissDialog();

						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								NewSite_Activity.dissMissDialog();

								// The retry re-posts the captured values rather than reading the
								// form again, so edits made while the error dialog is open are not
								// sent.
								postSite(expressBrandName, title, snippet,
										manager);
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");

						// A 200 code alone is not acceptance; the data object's success flag
						// decides whether the screen closes or only shows the server's message.
						if (code == 200) {
							Boolean success = false;

							try {
								JSONObject object = new JSONObject(json)
										.optJSONObject("data");
								success = object.optBoolean("success");

								if (success) {
									showToast(mContext, "已收到新的站点");
									NewSite_Activity.this.finish();
								} else {
									showToast(mContext, message);
								}

							} catch (JSONException e) {
								// A parse error is only logged; the screen stays open and the
								// dialog below is still dismissed.
								e.printStackTrace();
							}
						} else {
							showToast(mContext, message);
						}
						// The dismiss call comes after every branch so the loading dialog closes
						// whatever the reply holds.
						NewSite_Activity.dissMissDialog();
					}
				});
	}
}
