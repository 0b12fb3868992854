/*
 * Lets the user type new text for a message template and sends it back to the opener through a
 * broadcast. The opener passes the template's list position and current content. The submit button
 * is enabled only while the edit box holds text. On submit, a "com.SendMessage.receiver" broadcast
 * carries the type 短信编辑, the position and the edited text, and the activity then closes.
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
import android.widget.TextView;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

import org.apache.commons.lang3.StringUtils;

public class MessageUserDefined_Activity extends BaseActivity {
	private Context mContext;

	/**
	 * -1 means the opener sent no position; submit then closes without broadcasting.
	 */
	private int Position;//位置

	private Button submit;
	private TextView messageContent;
	private EditText editingMessageEd;

	@Override
	public int getLayout() {
		return R.layout.activity_message_userdefined;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("编辑模板");
		initView();
	}

	private void initView() {
		Intent i = getIntent();
		Position = i.getIntExtra("Position", -1);
		
		messageContent = (TextView) findViewById(R.id.MessageUserDefined_content);
		messageContent.setText(i.getStringExtra("MessageContent"));

		editingMessageEd = (EditText) findViewById(R.id.MessageUserDefined_editingMessageEd);
		editingMessageEd.addTextChangedListener(mTextEditingMessage);

		submit = (Button) findViewById(R.id.MessageUserDefined_Btn_submit);
		setViewClick(R.id.MessageUserDefined_Btn_submit);

		// 一开始设置不可点击
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.MessageUserDefined_Btn_submit:
			if (Position != -1) {
				Intent intent = new Intent("com.SendMessage.receiver");
				intent.putExtra("MessageType", "短信编辑");
				intent.putExtra("Position", Position);
				// ASCII commas are replaced with full-width commas in the text that is sent.
				intent.putExtra("editingMessage",editingMessageEd.getText().toString().replace(",", "，"));
				mContext.sendBroadcast(intent);
			}
			// The activity finishes whether or not a broadcast was sent.
			finish();
			break;

		default:
			break;
		}
	}

	TextWatcher mTextEditingMessage = new TextWatcher() {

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
			// StringUtils.isEmpty is true only for null or zero length, so text made only of
			// spaces still enables submit.
			if (!StringUtils.isEmpty(editingMessageEd.getText().toString())) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
}
