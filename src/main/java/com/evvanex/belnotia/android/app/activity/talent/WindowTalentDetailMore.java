/*
 * Shows a full-screen popup menu for a post's detail page with three actions: follow the poster,
 * save the post, or save its category. The constructor inflates the layout, sizes the window to
 * fill its parent and wires the buttons. Each action first checks that the user is logged in,
 * otherwise it opens the login screen. When logged in, it builds a
 * ConllentionUserService_Save_Request from the post data, closes the popup and hands the request
 * to publishData. publishData posts it through the app's HTTP manager under a progress dialog and
 * shows the server's hint or an error message.
 */
package com.evvanex.belnotia.android.app.activity.talent;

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
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;

//察看贴子他人详情
public class WindowTalentDetailMore extends PopupWindow 
{
	private View _menuView;
	/**
	 * Hosts the popup: it supplies the application object, starts the login screen and owns the
	 * progress dialog and hint messages.
	 */
	private BaseActivity _rootActivity = null;
	private MyApp _app = null;
	
	private Button _btn_cancel;
	private Button _btn_follow_user;
	private Button _btn_save_classify;
	private Button _btn_save_content;	
	private View _view_black;
	
	/**
	 * Post data that supplies the ids sent to the server: _user_id, _id or _class_id, depending on
	 * the button pressed.
	 */
	private UnTalent_List_Response _info;
	
	public WindowTalentDetailMore(BaseActivity act,UnTalent_List_Response info) 
	{
		_rootActivity = act;
		_info = info;
		
		// The activity's application must be a MyApp, or this cast throws; its _myInfo and
		// _httpMgr are used by every button.
		_app  = (MyApp)_rootActivity.getApplication();
		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window size comes from the setWidth and setHeight calls
		// below, not from the layout root.
		_menuView = inflater.inflate(R.layout.popwindow_talent_detail_more, null);
		
		//set view
		this.setContentView(_menuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A background drawable is set on the window itself, behind the full-screen content view.
		ColorDrawable dw = new ColorDrawable(0x0d000000);
		this.setBackgroundDrawable(dw);

		//init view and data
		initView(_menuView);
		initData();
	}
	
	
	private void initView(View v)
	{
		_btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
		_btn_follow_user = (Button)v.findViewById(R.id.btn_follow_user);
		_btn_save_classify = (Button)v.findViewById(R.id.btn_save_classify);
		_btn_save_content = (Button)v.findViewById(R.id.btn_save_content);
		_view_black = v.findViewById(R.id.view_black);
		
		// The dark area and the cancel button share one listener that only dismisses the popup and
		// sends nothing.
		_view_black.setOnClickListener(_listenerClose);
		_btn_cancel.setOnClickListener(_listenerClose);
		
		_btn_follow_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not logged in: nothing is sent and the popup stays open while the login activity
				// starts on top.
				if(_app._myInfo.isValidate())
				{
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					// Follow sends the poster's user id with type 2; save-content uses the post id
					// with type 1 and save-category uses the class id with type 3.
					request._contentId = _info._user_id;
					request._type = 2;
					// The popup is closed before the request starts, so only the progress dialog
					// stays on screen while the post runs.
					WindowTalentDetailMore.this.dismiss();
					publishData(request);
				}else
				{
					Intent intent = new Intent(_rootActivity,ActivityLogin.class);
					_rootActivity.startActivity(intent);
				}
			}
		});
		
		_btn_save_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_app._myInfo.isValidate())
				{
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					request._contentId = _info._id;
					request._type = 1;
					WindowTalentDetailMore.this.dismiss();
					publishData(request);
				}else
				{
					Intent intent = new Intent(_rootActivity,ActivityLogin.class);
					_rootActivity.startActivity(intent);
				}
			}
		});
		
		_btn_save_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_app._myInfo.isValidate())
				{
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					request._contentId = _info._class_id;
					request._type = 3;
					WindowTalentDetailMore.this.dismiss();
					publishData(request);
				}else
				{
					Intent intent = new Intent(_rootActivity,ActivityLogin.class);
					_rootActivity.startActivity(intent);
				}
			}
		});
	}
	
	
	private void initData()
	{
		
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	private View.OnClickListener _listenerClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WindowTalentDetailMore.this.dismiss();
		}
	};
	
	
	//提交关注/收藏请求
	private void publishData(ConllentionUserService_Save_Request request)
	{
		//send request to server
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true, false);

		// Every callback dismisses the progress dialog before reporting, so it closes on success,
		// error and no-network alike.
		_app._httpMgr.http_post(request, new NetworkNotify() 
		{
			@Override
			public void onSuccess(int type, byte[] ret) 
			{
				dlg.dismiss();

				JsonResponseEx response = new JsonResponseEx(ret);
				// The parsed response's hint text is shown whatever the server returned; the popup
				// is already gone, so nothing else updates.
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
			}

			@Override
			public void onError(int type, Object ret) 
			{
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, ret.toString());				
			}

			@Override
			public void onNoNetwork(int type, Object ret) 
			{
				dlg.dismiss();
				// The no-network path ignores ret and always shows the same fixed timeout message.
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");				
			}
		});
	}

}
