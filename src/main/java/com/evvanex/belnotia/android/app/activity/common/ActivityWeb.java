/*
 * Shows a web page from the "url" and "title" extras, with a title bar that can share the page and
 * a JavaScript bridge. onCreate wires Back to finish and Share to UmengShare, enables JavaScript,
 * loads the URL and registers the activity as "user". Script on the page can then call
 * getmobileuserinfo to get _myInfo's id, name and token as a JSON string. MyWebViewClient keeps
 * links to the same host inside the WebView and hands links to other hosts to ACTION_VIEW.
 */
package com.evvanex.belnotia.android.app.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

import belnotia.dxsj.com.thrid_project.umeng.UmengShare;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWeb extends BaseActivity {

	private MyApp _app;
	private CustomTitle _customTitle;

	private WebView _webView;
	private MyWebViewClient _webClient;
	private String _url = "";
	private String _title = "详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);
		_app = (MyApp) this.getApplication();

		Intent intent = this.getIntent();
		this._url = intent.getExtras().getString("url");
		this._title = intent.getExtras().getString("title");

		_customTitle = (CustomTitle) this.findViewById(R.id.common_customtitle);
		_customTitle.setLeftButton(" ", R.mipmap.back_btn);
		_customTitle.setTitle(_title);
		_customTitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_customTitle.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_customTitle.setRightButton("分享", 0);
		_customTitle.getRightButton().setTextColor(Color.rgb(51, 51, 51));
		_customTitle.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because this URL is a fixed non-empty literal, the check below takes its first
				// branch.
				String picUrl = "http://cdn.example/logo200.png";
				String description = "有秀APP内容分享";

				if (!StringUtils.isNullOrEmpty(picUrl)) {
					// Shares the URL the activity was opened with, not any page navigated to
					// since.
					UmengShare.getInstance().shareInfo(ActivityWeb.this, _title, description, picUrl, _url);
				} else {
					UmengShare.getInstance().shareInfo(ActivityWeb.this, _title, description, null, _url);
				}
			}
		});

		this._webView = (WebView) findViewById(R.id.web_view);
		this._webClient = new MyWebViewClient();
		// JavaScript must be on for the page to call the "user" bridge.
		this._webView.getSettings().setJavaScriptEnabled(true);
		this._webView.setWebViewClient(this._webClient);
		this._webView.loadUrl(this._url);
		this._webView.setLongClickable(false);
		// Only methods marked @JavascriptInterface are callable from the page, for example as
		// user.getmobileuserinfo().
		this._webView.addJavascriptInterface(this, "user");
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only pages of the host that was opened stay here, where the "user" bridge can read
			// the account; a link to another host opens outside the app.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(_url).getHost())) {
				return false;
			}
			// Returning true tells the WebView the app handled this URL itself.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@JavascriptInterface
	public String getmobileuserinfo() {
		// If building the JSON fails, the error is logged and an empty string is returned.
		String jsonStr = "";
		try {
			JSONObject jsonObj = new JSONObject();
			// org.json removes a key whose value is null, so a null field is left out of the
			// result.
			jsonObj.put("id", _app._myInfo._id);
			jsonObj.put("name", _app._myInfo._name);
			jsonObj.put("token", _app._myInfo._token);
			jsonStr = jsonObj.toString();
		} catch (Exception e) {
			Logger.errorMsg(e.getMessage());
		}

		return jsonStr;
	}
}
