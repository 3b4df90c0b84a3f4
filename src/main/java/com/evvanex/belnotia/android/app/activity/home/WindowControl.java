/*
 * Full-screen popup menu of actions on one SkillInfo item, opened from an activity that it keeps
 * as the parent for intents and hint messages. The constructor inflates the layout, sizes the
 * popup to the screen and wires the buttons in initView. Collect and follow share one flow: if the
 * app's user info is not valid they open the login screen, otherwise they post a save request
 * through the app's HTTP manager and close the popup once a reply arrives. Report opens
 * ActivityWeb on a fixed page and closes the popup.
 */
package com.evvanex.belnotia.android.app.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;

public class WindowControl extends PopupWindow {
	private static final int s_showList = 0;
	private static final int s_showChangeLine = s_showList + 1;
	private static final int s_showChangeService = s_showList + 2;

	private View _menuView;
	private Button _btnCancel;
	private Button _btnReport;
	private Button _btnFollow;
	private Button _btnCollect;

	private BaseActivity _rootActivity;
	private MyApp _app;

	/**
	 * Item the menu acts on; collect sends its _showId and follow sends its _userId.
	 */
	private SkillInfo _info;

	public WindowControl(BaseActivity act, SkillInfo info) {
		_info = info;
		_rootActivity = act;
		_app = (MyApp)_rootActivity.getApplication();

		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_home_other, null);
		this.setContentView(_menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes touches and key presses while it is shown.
		this.setFocusable(true);
		// ARGB colour with a small alpha over black, so the screen below shows through the
		// full-size popup.
		ColorDrawable dw = new ColorDrawable(0x0D000000);
		this.setBackgroundDrawable(dw);

		initView();
		initData();
	}

	/**
	 * Shared by the backdrop view and the cancel button, so tapping outside the menu buttons also
	 * closes the popup.
	 */
	private View.OnClickListener _listenerClose = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			WindowControl.this.dismiss();
		}
	};



	private void initView() {
		View view = _menuView.findViewById(R.id.view_black);
		view.setOnClickListener(_listenerClose);

		_btnCancel = (Button) _menuView.findViewById(R.id.btn_cancel);
		_btnCancel.setOnClickListener(_listenerClose);

		_btnReport = (Button) _menuView.findViewById(R.id.btn_report);
		_btnFollow = (Button) _menuView.findViewById(R.id.btn_follow);
		_btnCollect = (Button) _menuView.findViewById(R.id.btn_collect);

		_btnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//没有登录跳登录
				if(!_app._myInfo.isValidate()){
					Intent intent = new Intent(_rootActivity, ActivityLogin.class);
					_rootActivity.startActivity(intent);
				}else
				{
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					// String concatenation turns the numeric id into the text the request carries.
					request._contentId = "" + _info._showId;
					// Type 1 marks this save as a collect; follow sends type 2 with the user id
					// instead.
					request._type = 1;
					_app._httpMgr.http_post(request, new NetworkNotify() {
						@Override
						public void onSuccess(int index, byte[] obj) {
							JsonResponseEx response = new JsonResponseEx(obj);
							if(response.getSuccess()){
								Logger.showHintMsg(_rootActivity, "收藏成功!");
							}else{
								Logger.showHintMsg(_rootActivity, response.getHintMessage());
							}
							// Closed on any server reply, successful or not; onError and
							// onNoNetwork only show a hint and leave the popup open for another
							// try.
							dismiss();
						}

						@Override
						public void onError(int index, Object obj) {
							Logger.showHintMsg(_rootActivity, "数据异常");
						}

						@Override
						public void onNoNetwork(int index, Object obj) {
							Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
						}
					});
				}
			}
		});


		_btnFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//没有登录跳登录
				if(!_app._myInfo.isValidate()){
					Intent intent = new Intent(_rootActivity, ActivityLogin.class);
					_rootActivity.startActivity(intent);
				}else
				{
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					// Same request as collect, but keyed by the item's _userId with type 2.
					request._contentId = "" + _info._userId;
					request._type = 2;
					_app._httpMgr.http_post(request, new NetworkNotify() {
						@Override
						public void onSuccess(int index, byte[] obj) {
							JsonResponseEx response = new JsonResponseEx(obj);
							if(response.getSuccess()){
								Logger.showHintMsg(_rootActivity, "关注成功!");
							}else{
								Logger.showHintMsg(_rootActivity, response.getHintMessage());
							}
							dismiss();
						}

						@Override
						public void onError(int index, Object obj) {
							Logger.showHintMsg(_rootActivity, "数据异常");
						}

						@Override
						public void onNoNetwork(int index, Object obj) {
							Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
						}
					});
				}
			}
		});

		_btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://203.0.113.10:8088/set/report";
				Intent intent = new Intent(_rootActivity, ActivityWeb.class);
				// Keys match what ActivityWeb reads in onCreate, and both must be set.
				intent.putExtra("url", url);
				intent.putExtra("title", "举报");
				_rootActivity.startActivity(intent);

				// Dismissed right after starting the activity, so the menu is gone when the user
				// comes back.
				dismiss();
			}
		});
	}
	private void initData() {

	}
}
