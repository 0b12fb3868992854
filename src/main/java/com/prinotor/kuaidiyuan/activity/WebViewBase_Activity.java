/*
 * Shows a web page whose title and address come from the launching intent. The back arrow and the
 * hardware back key both step back through the WebView's history first, and finish only when there
 * is none. MyWebViewClient keeps navigation inside the WebView. It shows a loading dialog for each
 * page, and on a load error it offers a retry that reloads the first address.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;

public class WebViewBase_Activity extends BaseActivity {

	private Context mContext;
	private WebView mWebView;
	private String webURL;

	@Override
	public int getLayout() {
		return R.layout.activity_webview_base;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		Intent i = getIntent();
		hideLeft();
		TitleName(i.getStringExtra("TitleName"));
		// Only the "常见问题" title uses WebURL as a full address. For every other title, WebURL is
		// treated as a path and appended to URL_Utils.URL, e.g. "a/b.html" becomes URL_Utils.URL +
		// "a/b.html".
		if("常见问题".equals(i.getStringExtra("TitleName"))){
			webURL = i.getStringExtra("WebURL");
		}else{
			webURL = URL_Utils.URL+i.getStringExtra("WebURL");
		}
		initView();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.WebViewBase_WebView);
		setViewClick(R.id.WebViewBase_RL_title_left);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(webURL);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.WebViewBase_RL_title_left:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops one history entry when possible. Otherwise it finishes the activity without
		// passing the key on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Loading each clicked link into the same view and returning true keeps navigation inside
		 * this WebView instead of handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLodingDialog(mContext);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dissMissDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The retry reloads webURL, the page the activity opened with, not failingUrl, so an
			// error on a followed link returns to the starting page.
			showNetWorkErrorDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dissMissDialog();
					mWebView.loadUrl(webURL);
				}
			});
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
