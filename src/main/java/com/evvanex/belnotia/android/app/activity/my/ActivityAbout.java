/*
 * Shows a static about page: a title bar whose back button closes the screen, four rows that each
 * open ActivityWeb2 with a fixed title and a URL from the application's server configuration, and
 * a label with the app version. onCreate must call setContentView before initView, because every
 * view lookup depends on the inflated layout. initView must also run before initData, which writes
 * into a label that initView looks up.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.common.ActivityWeb2;

import zenvetra.library.common.ui.CustomTitle;

// 关于我们
public class ActivityAbout extends MyActivity
{
	/**
	 * Application object, cast once in onCreate; the row handlers and initData read the server
	 * configuration and the version from it.
	 */
	private MyApp                _app;
	private CustomTitle          _common_customtitle;
	private FrameLayout          _layout_item1;
	private FrameLayout          _layout_item2;
	private FrameLayout          _layout_item3;
	private FrameLayout          _layout_item4;
	private TextView             _text_version;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		_app = (MyApp)getApplication();
		
		initView();
		initData     ();
	}
	
	private void initView()
	{
		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle      ("关于我们");
		_common_customtitle.getTitle      ().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton ().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		_layout_item1      = (FrameLayout)findViewById(R.id.layout_item1);
		_layout_item2      = (FrameLayout)findViewById(R.id.layout_item2);
		_layout_item3      = (FrameLayout)findViewById(R.id.layout_item3);
		_layout_item4      = (FrameLayout)findViewById(R.id.layout_item4);
		_text_version      = (TextView)   findViewById(R.id.text_version);
		
		// Each of the four rows follows the same pattern. The extras "title" and "url" are the
		// keys ActivityWeb2 is opened with, and the URL is read at click time, so the page shown
		// is whatever the server configuration holds at that moment.
		_layout_item1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityAbout.this, ActivityWeb2.class);
				intent.putExtra("title","用户协议");
				intent.putExtra("url",_app._serverConfig._userAgreement);
				startActivity(intent);
			}
		});
		
		_layout_item2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityAbout.this, ActivityWeb2.class);
				intent.putExtra("title","隐私说明");
				intent.putExtra("url",_app._serverConfig._secretStatement);
				startActivity(intent);
			}
		});
		
		_layout_item3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityAbout.this, ActivityWeb2.class);
				intent.putExtra("title","内容发布及管理规范");
				intent.putExtra("url",_app._serverConfig._specification);
				startActivity(intent);
			}
		});
		
		_layout_item4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActivityAbout.this, ActivityWeb2.class);
				intent.putExtra("title","免责声明");
				intent.putExtra("url",_app._serverConfig._responsibility);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fills the version label by prefixing the string returned by the app's version object, so a
	 * version of 1.2.0 would display as 版本号:1.2.0.
	 */
	private void initData()
	{
		_text_version.setText("版本号:"+_app._version.getAppVersion());
	}
}
