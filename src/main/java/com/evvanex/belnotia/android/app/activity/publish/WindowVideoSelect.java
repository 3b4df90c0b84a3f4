/*
 * Pop-up sheet that lets a host activity attach a video, either picked from local storage or newly
 * recorded with the camera. Setup matches the picture pop-up: a full-screen focusable layout over
 * a faint background, with the backdrop and the cancel button both dismissing it. Each choice
 * starts an external activity for a result on the host, reports a path and _showType through
 * notifyActivity, then closes. The buttons keep picture-style field names but launch video
 * intents.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.HttpMgr;

import zenvetra.library.common.base.BaseActivity;

import java.io.File;

/**
 * 
 * 视频录像选择
 */
public class WindowVideoSelect extends PopupWindow {
	private BaseActivity _rootActivity;
	private MyApp _app;
	private View _menuView;
	private Button _btn_local_picture;
	private Button _btn_take_picture;
	private Button _btnCancel;
	/**
	 * Tag from the caller, handed back with each path so the host knows which slot the video
	 * fills.
	 */
	private int _showType;
	/**
	 * 选择取样模式
	 * @param act
	 * 			调用activity
	 * @param showType
	 * 			显示类型, 回传给调用activity
	 */
	public WindowVideoSelect(BaseActivity act, int showType) {
		super();
		_rootActivity = act;
		_showType = showType;
		_app = (MyApp) _rootActivity.getApplication();

		// 导入布局
		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_menuView = inflater.inflate(R.layout.popwindow_video_select, null);

		// 设置弹出窗体的View
		this.setContentView(_menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0x0d000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		initView();
		initData();
	}

	private void initView() {
		View view_black = _menuView.findViewById(R.id.view_black);
		view_black.setOnClickListener(_listenerClose);

		_btnCancel = (Button) _menuView.findViewById(R.id.btn_cancel);
		_btnCancel.setOnClickListener(_listenerClose);

		_btn_local_picture = (Button) _menuView.findViewById(R.id.btn_local_picture);
		_btn_take_picture = (Button) _menuView.findViewById(R.id.btn_take_picture);
		
		_btn_local_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Local picks report an empty path; the chosen video arrives only in the result
				// Intent.
				String path = "";
				_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getVideoFromLocal); //本地视频进行附加
				notifyActivity(path);
				dismiss();
				
			}
		});
		
		_btn_take_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A random .mp4 name from ConstDef.createFilePath gives each recording its own
				// target file.
				String path = ConstDef.createFilePath(_rootActivity, HttpMgr.randomFileName() + ".mp4");
				
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				File file = new File(path);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				
				// Any old file at the same path is deleted so the recorder starts with no leftover
				// content.
				if (file.exists()) {
					file.delete();
				}
				
				// Passing the file Uri as EXTRA_OUTPUT makes the recorder write the video to this
				// path.
				Uri videoUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
				_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getVideoFromCamera); // 相机拍摄录像进行附加
				notifyActivity(path);
				dismiss();
			}
		});

	}

	private void initData() {

	}

	/**
	 * Only the four publish and edit hosts are told the path; any other host must handle the
	 * returned result on its own.
	 */
	private void notifyActivity(String path) {
		if (_rootActivity instanceof ActivityPublishTalent) {// 发布达人信息
			((ActivityPublishTalent) _rootActivity).setTakeVideo(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishTalentEdit) {// 编辑达人信息
			((ActivityPublishTalentEdit) _rootActivity).setTakeVideo(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishServices) { //发布服务
			((ActivityPublishServices) _rootActivity).setTakeVideo(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishServicesEdit) {// 编辑服务信息
			((ActivityPublishServicesEdit) _rootActivity).setTakeVideo(path,_showType);
		}
	}

	// 关闭弹出窗口的监听
	private OnClickListener _listenerClose = new OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

}
