/*
 * A feedback form whose submit button is enabled only while the text field is non-empty.
 * Submitting posts the text, a role value of "0" and the stored CourierID to the feedback URL,
 * with a loading dialog shown. A network failure dismisses the dialog and asks the user to retry.
 * On success the JSON errorCode decides: 200 thanks the user and closes the screen, and any other
 * code toasts the server's message.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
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
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class Feedback_Activity extends BaseActivity {

	private Context mContext;
	private EditText feedBackEd;
	private Button submit;

	@Override
	public int getLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;

		TitleName("建议与反馈");

		feedBackEd = (EditText) findViewById(R.id.Feedback_FeedbackEd);
		feedBackEd.addTextChangedListener(mTextFeedBack);

		submit = (Button) findViewById(R.id.Feedback_Btn_submit);
		setViewClick(R.id.Feedback_Btn_submit);

		// The field starts empty, so submit starts disabled and grey until the watcher sees text.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);

	}

	TextWatcher mTextFeedBack = new TextWatcher() {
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
		public void afterTextChanged(Editable s) {

			// StringUtils.isEmpty treats only null or "" as empty, so text made only of spaces
			// still enables submit.
			if (!StringUtils.isEmpty(feedBackEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);

			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}

	};

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Feedback_Btn_submit:
			postFeedBack(feedBackEd.getText().toString());
			break;
		}
	}

	private void postFeedBack(String feedBack) {
		BaseActivity.showLodingDialog(mContext, "正在提交..");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("context", feedBack);
		params.addBodyParameter("role", "0");
		params.addBodyParameter("userId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID",
						""));
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.FEEDBACK, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						BaseActivity.dissMissDialog();
						showToast(mContext, "提交失败，请重新尝试提交");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						// The code comes from the errorCode field and the message from the message
						// field of the response JSON.
						int code = GsonUtils.code(json, "errorCode");// code 200
																		// 成功
						String message = GsonUtils
								.message(json, "message");
						if (code == 200) {
							showToast(mContext, "您的宝贵意见我们已经接收");
							finish();
						} else {
							ToastUtil.toast(mContext, message);
						}
						// The dialog is dismissed on both outcomes; on code 200 this runs after
						// finish() has been requested.
						BaseActivity.dissMissDialog();
					}
				});

	}

}
