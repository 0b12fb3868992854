/*
 * Lets a courier bind a bank card in two server steps. First, a verification request checks the
 * typed number and a confirmation dialog shows it; then a binding request sends the number with
 * the courier's IDs. A text watcher keeps the submit button disabled until the number matches a
 * local bank-card pattern. After a successful bind, the name and limits received in the starting
 * intent are passed on to the withdrawal screen and this screen closes.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingBankCard_Activity extends BaseActivity {
	private Context mContext;
	private Button submit;
	/**姓名输入框*/
	private EditText NameEd;
	/**银行卡号输入框*/
	private EditText BankNumberEd;
	private String name;
	private int price;
	private int num;
	/**
	 * Result of the latest pattern check on the card field, rewritten by mTextWatcherBankNum on
	 * each edit.
	 */
	private Boolean bankNumB = false;
	@Override
	public int getLayout() {
		return R.layout.activity_bindingbankcard;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("绑定银行卡");
		initView();
		Applications.getInstance().addActivity(this);
	}

	private void initView(){
		Intent i = getIntent();
		name = i.getStringExtra("name");
		// Both limits default to 0 when the extra is absent; they are only stored here and
		// forwarded unchanged to the withdrawal screen after binding.
		price = i.getIntExtra("amount_limit", 0);
		num = i.getIntExtra("count_limit", 0);
		NameEd = (EditText) findViewById(R.id.BindingBankCard_NameEd);
		NameEd.setText(name+"(实名认证姓名)");
		// The name field is display-only; the plain name, not this text with its suffix, is what
		// gets forwarded later.
		NameEd.setEnabled(false);
		BankNumberEd = (EditText) findViewById(R.id.BindingBankCard_bankNumberEd);
		BankNumberEd.addTextChangedListener(mTextWatcherBankNum);
		submit = (Button) findViewById(R.id.BindingBankCard_submit);
		submit.setOnClickListener(this);
		// Starts disabled and gray because an empty field cannot pass the card check; the watcher
		// enables it later.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.BindingBankCard_submit:	// 提交
				// Submit only starts verification; nothing is bound until the confirmation dialog
				// is accepted.
				VerificationBankCard(BankNumberEd.getText().toString());
			break;

		default:
			break;
		}

	}

	private void showConfirmBindBankCard(String BankCard){
		showSystemDialog(mContext, "确认银行卡号", BankCard, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the field again at confirm time instead of using the BankCard parameter,
				// so the bind sends whatever the field holds when confirm is tapped.
				bindBankCard(BankNumberEd.getText().toString());
				dissMissDialog();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dissMissDialog();
			}
		});
	}
	
	/**
	 * On a network failure, the error dialog's button retries with the same captured bankno, not
	 * the current field text.
	 */
	private void VerificationBankCard(final String bankno){
		showLodingDialog(mContext, "正在验证...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bankno", bankno);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.VERIFICATION_BANKCARD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						VerificationBankCard(bankno);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissMissDialog();
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// A 200 code alone is not enough; the number counts as valid only when
				// data.checked is the string "true", and otherwise the server message is toasted.
				if(code == 200){
					try {
						JSONObject jo = new JSONObject(json);
						String checked = jo.optJSONObject("data").optString("checked");
						if("true".equals(checked)){
							showConfirmBindBankCard(BankNumberEd.getText().toString());
						}else{
							ToastUtil.toast(mContext, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtil.toast(mContext, message);
				}
			}
		});
	}
	private void bindBankCard(final String bankAccount){
		showLodingDialog(mContext, "正在绑定...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bankAccount", bankAccount);
		// The courier ID comes from shared preferences and is sent as an empty string when none is
		// stored.
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.BIND_BANKCARD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						bindBankCard(bankAccount);
					}
				});

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// On success the withdrawal screen receives price, num and name as read in
				// initView, and finish removes this screen so back does not return to it.
				if(code == 200){
					Intent i = new Intent(mContext, WithdrawCash_Activity.class);
					i.putExtra("price", price);
					i.putExtra("num", num);
					i.putExtra("name", name);
					startActivity(i);
					finish();
				}else{
					ToastUtil.toast(mContext, message);
				}
				// Dismissed after either branch, whereas the verification callback dismisses
				// before parsing.
				dissMissDialog();
			}
		});
	}
	
	
	TextWatcher mTextWatcherBankNum = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so deleting one digit from a valid number disables the button
			// again.
			if (RegexUtil.isBankCard(BankNumberEd.getText()
					.toString())) {
				bankNumB = true;
			} else {
				bankNumB = false;
			}
			if (bankNumB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

}
