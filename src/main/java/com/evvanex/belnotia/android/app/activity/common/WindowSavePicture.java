/*
 * Full-screen popup that offers to save one bitmap to external storage. The constructor inflates
 * the layout, sets the size, focus and background, then wires the buttons. Tapping the background
 * view or Cancel dismisses the popup. Save makes sure a "youxiu" folder exists on the SD card,
 * writes a timestamped .jpg, asks the media scanner to index it and dismisses the popup. The
 * caller must show the popup itself with showAtLocation, as ActivityShowPictures does on a long
 * press.
 */
package com.evvanex.belnotia.android.app.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.DiskLruCache;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.StorageInfo;

import java.io.File;
import java.util.Calendar;

public class WindowSavePicture extends PopupWindow {
	private BaseActivity _rootActivity;
	private MyApp _app;
	private View _menuView;
	private Button _btnCancel;
	private Button _btnSave;
	private Bitmap _bitmap;

	public WindowSavePicture(BaseActivity act, Bitmap bitmap) {
		super();
		_bitmap = bitmap;
		_rootActivity = act;
		_app = (MyApp) _rootActivity.getApplication();

		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_save_picture, null);
		setContentView(_menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的高
		// Focus lets the popup receive key events such as Back.
		setFocusable(true); // 设置弹出窗体可获得焦点

		// 为弹出的窗口增加一个背景：更换popup的背景，颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0D000000);
		this.setBackgroundDrawable(dw);
		initView();
		initData();
	}

	private void initView() {
		// Tapping this view closes the popup, the same as Cancel.
		View view = _menuView.findViewById(R.id.view_black);
		view.setOnClickListener(_listenerClose);

		_btnCancel = (Button) _menuView.findViewById(R.id.btn_cancel);
		_btnCancel.setOnClickListener(_listenerClose);

		_btnSave = (Button) _menuView.findViewById(R.id.btn_save);
		_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StorageInfo info = SysServiceUtils.getStorageInfo(_rootActivity);
				// With no SD card, only a hint is shown, nothing is written and the popup stays
				// open.
				if (!info.haveSD()) {
					Logger.showHintMsg(_rootActivity, "手机没有内存卡,无法保存!");
				} else {
					String path = info.getSDPath() + "/youxiu";
					File dir = new File(path);
					// A plain file holding the folder name is deleted and replaced by a directory;
					// mkdir's result is not read.
					if (dir.exists()) {
						if (!dir.isDirectory()) {
							dir.delete();
							dir.mkdir();
						}
					} else {
						dir.mkdir();
					}

					// The name is "youxiu" plus a 14-digit yyyyMMddHHmmss stamp, so two saves in
					// the same second get the same path.
					path += "/youxiu" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyyMMddHHmmss") + ".jpg";
					try {
						// On failure the popup shows a hint, logs the error and returns while
						// staying open, with no scan broadcast sent.
						DiskLruCache.writeBitmapToFile(_bitmap, path);
					} catch (Exception e) {
						Logger.showHintMsg(_rootActivity, "保存失败!");
						Logger.errorMsg(e.getMessage());
						return;
					}

					// The scan broadcast makes the new file visible to gallery apps.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(path));
					intent.setData(uri);
					_rootActivity.sendBroadcast(intent);
					Logger.showHintMsg(_rootActivity, "保存成功!");
					dismiss();
				}
			}
		});
	}

	private void initData() {

	}

	/**
	 * Shared by the background view and the Cancel button.
	 */
	private android.view.View.OnClickListener _listenerClose = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

}
