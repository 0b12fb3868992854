/*
 * Shows a search box for completed orders that shows a toast on each text change and closes when
 * the cancel button is pressed. No search is run in this code.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

/**
 * 已完成订单搜索界面
 */
public class CompleteSearch_Activity extends BaseActivity {
    private Context mContext;
    private EditText SearchEd;
    private TextView hint_tv;

    @Override
    public int getLayout() {
        return R.layout.activity_completesearch;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        initView();
    }

    private void initView() {
        SearchEd = (EditText) findViewById(R.id.CompleteSearch_EditText);
        SearchEd.addTextChangedListener(mTextWatcher);
        hint_tv = (TextView) findViewById(R.id.CompleteSearch_hint);
        setViewClick(R.id.CompleteSearch_CancelBtn);
    }

    /**
     * The field initializer runs when the activity is constructed, so the watcher already exists
     * when initView registers it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // TextWatcher calls onTextChanged before afterTextChanged, so temp holds the current
            // text by the time afterTextChanged reads it.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The toast depends on whether any text remains: one message while the field has text,
            // another once it is empty.
            if (temp.length() > 0) {
                showToast(mContext, "正在输入");
            } else {
                showToast(mContext, "正在删除");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // The cancel button only closes this screen.
            case R.id.CompleteSearch_CancelBtn:
                finish();
                break;
        }
    }
}
