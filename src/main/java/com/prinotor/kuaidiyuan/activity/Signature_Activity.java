/*
 * Edits the courier's signature text and returns it to the caller. The "Signature" extra pre-fills
 * the box with the cursor at its end, and the "完成" button returns the current text, even if empty,
 * as the "Signature" extra with RESULT_OK.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 签名界面
 */
public class Signature_Activity extends BaseActivity {
	/**
	 * 初始化布局
	 */
	@Override
	public int getLayout() {
		return R.layout.activity_signature;
	}
	
	private Context mContext;
	private EditText mEditText;
	
	/**
	 * 初始化View
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("签名");
		
		//获取原始数据
		Intent i=getIntent();
		String Signature=i.getStringExtra("Signature");
		mContext = this;
		
		mEditText=(EditText)findViewById(R.id.Signature_Ed);
		
		if(!StringUtils.isEmpty(Signature)){
			mEditText.setText(Signature);
			Editable etext = mEditText.getText();
			// Moving the selection to the text's end places the cursor after the pre-filled
			// signature so typing appends to it.
			Selection.setSelection(etext, etext.length());
		}
		
		//右上角完成按钮
		rightTextView("完成", Color.parseColor("#F4A122"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Returned as typed, with no trimming or length check.
				intent.putExtra("Signature", mEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * View点击事件
	 */
	@Override
	public void OnViewClick(View v) {
		
	}
}
