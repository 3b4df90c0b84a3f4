/*
 * Shows a web page inside the app: the caller passes a URL and a title as intent extras. The title
 * goes into the custom title bar, whose left button closes the screen. A JavaScript-enabled
 * WebView loads the URL with a client that keeps navigation inside the view.
 */
package com.evvanex.belnotia.android.app.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.ui.CustomTitle;

/**
 * 网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityWeb extends BaseActivity {

	private String _url = "";
	private String _title = "详情";

	private CustomTitle _customTitle;
	private WebView _webView;
	private MyWebViewClient _webClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		// Both extras must be present in the starting intent, as the report button in
		// WindowControl supplies them; these reads overwrite the field defaults above.
		_url = intent.getExtras().getString("url");
		_title = intent.getExtras().getString("title");

		_customTitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_customTitle.setLeftButton(" ", R.mipmap.back_white);
		_customTitle.setTitle(_title);
		_customTitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_webView = (WebView) findViewById(R.id.web_view);
		_webClient = new MyWebViewClient();
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(_webClient);
		_webView.loadUrl(_url);
		_webView.setLongClickable(false);
	}

	/*
	 *监听webView的改变
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView load the clicked link itself instead of handing it
			// to another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
