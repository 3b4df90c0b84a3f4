/*
 * Settings screen that shows the size of the HTTP cache directory, clears it after confirmation,
 * and opens the about screen. A hidden path counts taps on the blank title button and, on the
 * tenth tap, offers three server choices. Each choice stores a new server address, logs out and
 * exits the app.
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
import com.evvanex.belnotia.android.app.struct.FileManager;

import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.StringUtils;

public class ActivityMySettings extends MyActivity {
	private CustomTitle _common_customtitle;
	private MyApp _app;
	private FrameLayout _layout_cache;
	private TextView _text_cache;
	private TextView _text_version;
	private FrameLayout _layout_about;
	/**
	 * Counts taps on the blank right button since the dialog last opened; it is not reset when the
	 * user stops tapping.
	 */
	private int _clickNum = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings);
		_app = (MyApp)getApplication();
		initView();
		initData();
	}
	
	private void initView(){
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("设置");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Blank right button: ten taps open a hidden server selection dialog
		_common_customtitle.setRightButton("           ", 0);
		_common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_clickNum++;
				// The counter goes back to 0 each time the dialog opens, so another ten taps are
				// needed to show it again.
				if(_clickNum >= 10){
					_clickNum = 0;
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("选择服务器");
					dlg.setContent("测试使用!");
					dlg.setOkButtonText("正式");
					dlg.setCancelButtonText("开发");
					dlg.setSetButtonText("测试");
					dlg.setSetBtnVisiable(View.VISIBLE);
					dlg.setCancelable(true);
					dlg.setOkLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each of the three buttons saves its server address, logs out,
							// dismisses the dialog and exits the app, in that order.
							_app._config.setServerUrl("http://produce.api.app.example/");
							_app.logout();
							dlg.dismiss();
							_app.exitApp();
						}
					});
					dlg.setCancelLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_app._config.setServerUrl("http://dev.app.example/HTTPProxy/");
							_app.logout();
							dlg.dismiss();
							_app.exitApp();
						}
					});
					dlg.setSetLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							_app._config.setServerUrl("http://test.api.app.example/");
							_app.logout();
							dlg.dismiss();
							_app.exitApp();
						}
					});
					dlg.show(ActivityMySettings.this);
				}
			}
		});
		
		_layout_cache = (FrameLayout) findViewById(R.id.layout_cache);
		_layout_about = (FrameLayout) findViewById(R.id.layout_about);
		
		_text_cache = (TextView) findViewById(R.id.text_cache);
		_text_version = (TextView) findViewById(R.id.text_version);
		_layout_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageDlgFragment dlg = new MessageDlgFragment();
				dlg.setTitle("清理缓存");
				dlg.setContent("清理缓存的文件会加大流量损耗,您确定要清理吗?");
				dlg.setOkLinstener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Deletes the files in the HTTP manager's cache directory, then initData
						// recomputes and shows the new size.
						FileManager.delDirFile(_app._httpMgr.getCacheDir());
						dlg.dismiss();
						initData();
					}
				});
				dlg.show(ActivityMySettings.this);
			}
		});
		_layout_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMySettings.this, ActivityAbout.class);
				startActivity(intent);
			}
		});
	}
	private void initData(){
		getCacheSize();
	}
	private void getCacheSize(){
		String cacheDir = _app._httpMgr.getCacheDir();
		// The byte total from the directory walk is formatted by StringUtils for display.
		long size = FileManager.getDirSize(cacheDir);
		_text_cache.setText(StringUtils.getFileSizeString(size));
		// The version label is hidden again each time the cache size is refreshed.
		_text_version.setVisibility(View.GONE);
	}
}
