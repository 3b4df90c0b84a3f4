/*
 * Shows a full-screen chooser for getting an image either from the gallery or from the camera.
 * Either choice starts an external activity for a result, using its own ConstDef request code. It
 * then passes the host ActivityMyInfo a file path together with the showType given at
 * construction, and dismisses. The host's result handling finishes the work. The dimmed area and
 * cancel only dismiss the popup.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.HttpMgr;

import zenvetra.library.common.base.BaseActivity;

import java.io.File;

public class WindowMyInfoPicture extends PopupWindow {

	public WindowMyInfoPicture(BaseActivity act, int showType) {
		_rootActivity = act;
		_showType = showType;
		_app = (MyApp) _rootActivity.getApplication();
		
		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_picture_select, null);
		setContentView(_menuView);
		
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0d000000);
		this.setBackgroundDrawable(dw);
		
		initView();
		initData();
	}
	
	private void initView(){
		View view = _menuView.findViewById(R.id.view_black);
		view.setOnClickListener(_listenerClose);
		
		_btnCancel = (Button)_menuView.findViewById(R.id.btn_cancel);
		_btnCancel.setOnClickListener(_listenerClose);
		
		_btn_local_picture = (Button)_menuView.findViewById(R.id.btn_local_picture);
		_btn_take_picture = (Button)_menuView.findViewById(R.id.btn_take_picture);
		
		_btn_local_picture.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A gallery pick creates no file here, so the host is given an empty file name.
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT); 
				/* 取得相片后返回本画面 */
				_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getPictureFromLocal);
				
				notifyActivity("");
				dismiss();
			}
		});
		
		_btn_take_picture.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String fileName = ConstDef.createFilePath(_rootActivity, HttpMgr.randomFileName() + ".jpg");
	            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            final File newFile = new File(fileName);
	            // The parent directory is created when missing, since the camera app cannot write
	            // into a folder that does not exist.
	            if(!newFile.getParentFile().exists()){
	            	newFile.getParentFile().mkdirs();
	            }
	            
	            // Any file already at this path is deleted so that an old image is not mistaken
	            // for the new capture.
	            if (newFile.exists()) {  
	            	newFile.delete();  
	            }
	            final Uri outputFile = Uri.fromFile(newFile);
	            // EXTRA_OUTPUT makes the camera app write the full-size photo to this file instead
	            // of returning only a thumbnail in the result.
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);
	            _rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getPictureFromCamera);	   
	            // The path is handed over now because the camera result does not need to carry the
	            // location when EXTRA_OUTPUT is used.
	            notifyActivity(fileName);
		        dismiss();
			}
		});
	}
	
	private void initData(){
	
	}
	
	private void notifyActivity(String fileName){
		// Hosts other than ActivityMyInfo get no notification, although the external activity has
		// still been started.
		if(_rootActivity instanceof ActivityMyInfo){
			((ActivityMyInfo) _rootActivity).setTakePicture(fileName,_showType);
		}
	}
	
	private Button _btnCancel;
	private Button _btn_local_picture;
	private Button _btn_take_picture;
	
	private BaseActivity _rootActivity;
	private MyApp _app;
	private View _menuView;
	private int _showType;
	
	private OnClickListener _listenerClose = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			dismiss();
			
		}
	};
	

}
