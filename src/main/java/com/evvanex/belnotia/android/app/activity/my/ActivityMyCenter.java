/*
 * Shows a user profile page, either for the signed-in user or for another user. onCreate picks
 * which, and every later check tells them apart by whether _user is the very object held in
 * _app._myInfo. initView wires each button once, and each button branches on that identity to open
 * either the own-profile screen or the other-user screen. initData then either renders the local
 * profile at once through updateUI, or fetches the other user's fields with getUserData, which
 * fills _user in place and then calls updateUI. Follow taps post a save request through
 * publishData, and a return from the profile editor with result 1 reruns initData.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityUserServices;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_GetUser_Request;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

public class ActivityMyCenter extends MyActivity {
	
	private MyApp						_app;
	//对应布局变量
	private CustomTitle			_common_customtitle;
	private ImageView 			_image_authentication;//认证图片
	private ImageView 			_image_cover;//封面图片
	private ImageView 			_image_head;//头像
	private LinearLayout 		_layout_other;//其他布局
	private TextView 			_text_authentication;//是否认证
	private TextView 			_text_chat;//聊天
	private TextView 			_text_follow;//关注
	private TextView 			_text_hint;//个人说明
	private TextView 			_text_logout;//退出登录
	private TextView 			_text_my_info;//个人信息
	private TextView 			_text_nice_name;//昵称
	private TextView 			_text_services;//他的服务
	private TextView 			_text_talent;//他的作品
	private TextView 			_text_use_age;//用户年龄
	
	/**
	 * Either the same object as _app._myInfo or a fresh MyInfo that holds only the id from the
	 * intent until getUserData fills in the rest; the == checks below rely on this shared
	 * reference, so a copy of _app._myInfo would make the page treat the signed-in user as another
	 * user.
	 */
	private MyInfo				_user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		_app = (MyApp) getApplication();
		
		// With no extras the page shows the signed-in user; otherwise the "id" string from the
		// extras becomes the only known field of the other user.
		if(getIntent() == null || getIntent().getExtras() == null){
			_user = _app._myInfo;
		}else{
			_user = new MyInfo();
			_user._id = getIntent().getExtras().getString("id");
		}
		
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the own-profile editor is started for a result, so a result of 1 from it re-renders
		// the page from the edited _app._myInfo.
		if((requestCode == ConstDef.s_activityResult_editMyInfo) && (resultCode == 1)){
			initData();
		}
	}

	private void initView(){
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("个人中心");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton("  ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_image_authentication = (ImageView) findViewById(R.id.image_authentication);
		_image_cover = (ImageView) findViewById(R.id.image_cover);
		_image_head = (ImageView) findViewById(R.id.image_head);
		_layout_other = (LinearLayout) findViewById(R.id.layout_other);
		_text_authentication = (TextView) findViewById(R.id.text_authentication);
		_text_chat = (TextView) findViewById(R.id.text_chat);
		_text_follow = (TextView) findViewById(R.id.text_follow);
		_text_hint = (TextView) findViewById(R.id.text_hint);
		_text_logout = (TextView) findViewById(R.id.text_logout);
		_text_my_info = (TextView) findViewById(R.id.text_my_info);
		_text_nice_name = (TextView) findViewById(R.id.text_nice_name);
		_text_services = (TextView) findViewById(R.id.text_services);
		_text_talent = (TextView) findViewById(R.id.text_talent);
		_text_use_age = (TextView) findViewById(R.id.text_use_age);
		
		_text_talent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The own profile opens the editable works screen; another user's works screen
				// needs that user's id and a title passed as extras.
				if(_user == _app._myInfo){
					Intent intent = new Intent(ActivityMyCenter.this, ActivityMyTalent.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ActivityMyCenter.this, ActivityUserTalent.class);
					intent.putExtra("user_id", _user._id);
					intent.putExtra("title", "TA的作品");
					startActivity(intent);
				}
			}
		});
		_text_services.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(_user == _app._myInfo){
					Intent intent = new Intent(ActivityMyCenter.this, ActivityMyServices.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ActivityMyCenter.this, ActivityUserServices.class);
					intent.putExtra("user_id", _user._id);
					intent.putExtra("title", "TA的服务");
					startActivity(intent);
				}
			}
		});
		_text_my_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Own info opens the editor for a result, which onActivityResult handles; another
				// user's info is passed along whole as JSON, so it carries whatever getUserData
				// has filled in so far.
				if(_user == _app._myInfo){
					Intent intent = new Intent(ActivityMyCenter.this, ActivityMyInfo.class);
					startActivityForResult(intent, ConstDef.s_activityResult_editMyInfo);
				}else{
					Intent intent = new Intent(ActivityMyCenter.this, ActivityUserInfo.class);
					intent.putExtra("user", _user.jsonString());
					startActivity(intent);
				}
			}
		});
		_text_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs out, asks the app to remove the other activities, then opens the main
				// screen and finishes this one, so the main screen takes its place.
				_app.logout();
				
				_app.removeOtherActivity(ActivityMyCenter.this);
				Intent intent = new Intent(ActivityMyCenter.this, ActivityMain.class);
				startActivity(intent);
				finish();
			}
		});
		_text_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 2 with the shown user's id as the content id makes this a follow of that
				// user; publishData shows the server's reply text.
				ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
				request._contentId = _user._id;
				request._type = 2;
				
				publishData(request);
			}
		});
		
		_text_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// If opening the chat screen throws, the user is asked to retry and the IM
					// login runs again with the signed-in user's id and IM password.
					Intent intent = _app._iMKit.getChattingActivityIntent(_user._id, "YOUR_IM_APP_KEY");
					startActivity(intent);
				} catch (Exception e) {
					Logger.showHintMsg(ActivityMyCenter.this, "启动聊天失败!请重试...");
					
					_app.imLogin(_app._myInfo._id, _app._myInfo._imPassword);
				}
			}
		});
	}
	
	private void initData(){
		if(_user == _app._myInfo){
			// The own profile already has its data locally, so it renders at once and hides the
			// other-user actions; another user's page loads over the network and hides logout
			// instead.
			_layout_other.setVisibility(View.GONE);
			
			//更新UI
			updateUI();
		}else{
			//获取数据
			getUserData();
			
			_text_logout.setVisibility(View.GONE);
		}
	}
	
	private void getUserData(){
		// The loading dialog is dismissed first in each of the three callbacks, so it closes
		// whatever the outcome.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyCenter.this, "加载中...", true, false);
		
		CustomCtrl_GetUser_Request request = new CustomCtrl_GetUser_Request();
		request._user_id = _user._id;
		_app._httpMgr.http_post(request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityMyCenter.this, ret);
				if(response.getSuccess()){
					// The reply is parsed into the existing _user object, so the reference stays
					// the same, and the page is redrawn only if that parse succeeds.
					if(response.getTheObject(_user, "")){
						//更新UI
						updateUI();
					}else{
						Logger.showHintMsg(ActivityMyCenter.this, "解析错误");
					}
					
				}else{
					Logger.showHintMsg(ActivityMyCenter.this, response.getHintMessage());
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMyCenter.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMyCenter.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	private void updateUI(){
		// Images load only for non-empty URLs; the cover request passes width 0 and a height of
		// 204dp, while the head is an 88dp square drawn as a circle.
		String backgroundUrl = _user._backgroundUrl;
		if(!StringUtils.isNullOrEmpty(backgroundUrl)){
			int size = CommonFun.dip2px(this, 204.0f);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), backgroundUrl, _image_cover, 0, size);
			_app._httpMgr.asyncGetHttpImage(ls);
		}
		if(!StringUtils.isNullOrEmpty(_user._headUrl)){
			int size = CommonFun.dip2px(this, 88.0f);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _user._headUrl, _image_head, size, size);
			ls.setCircleInfo(0);
	    	_app._httpMgr.asyncGetHttpImage(ls);
		}
		
		_text_nice_name.setText(_user._name);
		_text_use_age.setText(_user._age + "岁");

		// Only an _authen value of 1 counts as verified and shows in blue; any other value shows
		// as unverified in grey.
		if(_user._authen == 1){
			_text_authentication.setText("已认证");
			_text_authentication.setTextColor(Color.rgb(43, 185, 229));
		}else{
			_text_authentication.setText("未认证");
			_text_authentication.setTextColor(Color.rgb(153, 153, 153));
		}
		
		// A signature over 50 characters is cut to 50 plus an ellipsis: a 62-character text shows
		// its first 50 characters and then "...", while one of exactly 50 characters shows
		// unchanged.
		if(_user._autograph.length() > 50){
			_text_hint.setText(_user._autograph.substring(0, 50) + "...");
		}else{
			_text_hint.setText(_user._autograph);
		}
	}

	
	/**
	 * Posts the follow request behind a submit dialog; the server's hint message is shown whether
	 * or not the reply reports success.
	 */
	private void publishData(ConllentionUserService_Save_Request request){
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyCenter.this, "提交中...", true, false);
		
		_app._httpMgr.http_post(request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ret);
				Logger.showHintMsg(ActivityMyCenter.this, response.getHintMessage());
			}
			
			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMyCenter.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMyCenter.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
}
