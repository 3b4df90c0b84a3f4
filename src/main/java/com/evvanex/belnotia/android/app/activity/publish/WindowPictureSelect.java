/*
 * Pop-up sheet that lets a host activity attach a photo, either picked from local storage or newly
 * taken with the camera. The constructor inflates a full-screen layout, makes it focusable over a
 * faint translucent background, and wires the buttons in initView. Either choice starts an
 * external activity for a result on the host, then calls notifyActivity with a path and the stored
 * _showType, then dismisses the sheet. The host learns the target path before the result returns,
 * so it must keep that path and match it to the result by request code in its own
 * onActivityResult.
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
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesOrderDetail;
import com.evvanex.belnotia.android.app.network.HttpMgr;

import zenvetra.library.common.base.BaseActivity;

import java.io.File;

/**
 * 
 * 照片选择(相机、本地相册)
 */
public class WindowPictureSelect extends PopupWindow {
	private BaseActivity _rootActivity;
	private MyApp _app;
	private View _menuView;
	private Button _btn_local_picture;
	private Button _btn_take_picture;
	private Button _btnCancel;
	/**
	 * Caller-supplied tag passed back unchanged with every path, so the host can tell which slot
	 * the picture is for.
	 */
	private int _showType;
	/**
	 * 选择取样模式
	 * @param act
	 * 			调用activity
	 * @param showType
	 * 			显示类型, 回传给调用activity
	 */
	public WindowPictureSelect(BaseActivity act, int showType) {
		super();
		_rootActivity = act;
		_showType = showType;
		_app = (MyApp) _rootActivity.getApplication();

		// 导入布局
		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_menuView = inflater.inflate(R.layout.popwindow_picture_select, null);

		// 设置弹出窗体的View
		this.setContentView(_menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// ARGB colour with alpha 0x0d, so the full-screen window dims the screen only slightly.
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
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Local picks send an empty path to the host; the chosen image reaches the host
				// only through the result Intent.
				String path = "";
				_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getPictureFromLocal); //本地图片进行附加
				notifyActivity(path);
				dismiss();
			}
		});
		
		_btn_take_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds a new random .jpg name through ConstDef.createFilePath, so each shot
				// writes to a new file.
				String path = ConstDef.createFilePath(_rootActivity, HttpMgr.randomFileName() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(path);
				// Parent folders are created first so the camera app has a folder to write the
				// output file into.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				
				if (file.exists()) {
					file.delete();
				}
				
				// Passing the file Uri as EXTRA_OUTPUT makes the camera save the full image at
				// this path instead of returning a thumbnail.
				Uri imageUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_getPictureFromCamera); // 相机拍照进行附加
				notifyActivity(path);
				dismiss();
			}
		});

	}

	private void initData() {

	}

	/**
	 * Dispatches on the host's concrete type. A host that is not one of the five listed types is
	 * not told the path, but the launched activity still returns its result to that host.
	 */
	private void notifyActivity(String path) {
		if (_rootActivity instanceof ActivityPublishTalent) {// 发布达人信息
			((ActivityPublishTalent) _rootActivity).setTakePicture(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishTalentEdit) {// 编辑达人信息
			((ActivityPublishTalentEdit) _rootActivity).setTakePicture(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishServices) { //发布服务
			((ActivityPublishServices) _rootActivity).setTakePicture(path, _showType);
		} else if (_rootActivity instanceof ActivityPublishServicesEdit) {// 编辑服务信息
			((ActivityPublishServicesEdit) _rootActivity).setTakePicture(path,_showType);
		} else if (_rootActivity instanceof ActivityServicesOrderDetail) {// 服务订单详情
			((ActivityServicesOrderDetail)_rootActivity).setTakePicture(path, _showType);
		}
	}

	// 关闭弹出窗口的监听
	private OnClickListener _listenerClose = new OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

}
