/*
 * Shows a full-screen popup for editing the user's signature. The constructor inflates the shared
 * edit layout, binds its views, and then fills in the title, hint and placeholder. Tapping either
 * dimmed area or cancel only dismisses the popup. Confirming trims the text and rejects anything
 * over 50 characters with a hint message. Otherwise it writes the text into the caller's MyInfo in
 * place, dismisses, and calls needUpdate on the host activity.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

public class WindowMyInfoEditHint extends PopupWindow {

	public WindowMyInfoEditHint(BaseActivity act,MyInfo user) {
		_rootActivity = act;
		_user = user;
		_app = (MyApp) _rootActivity.getApplication();
		
		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_edit_content, null);
		setContentView(_menuView);
		
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		// Focusable lets the EditText receive keyboard input, and with the non-null background
		// below it also lets outside touches and the back key close the popup.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0d000000);
		this.setBackgroundDrawable(dw);
		
		// initView must run first, because initData writes to the views that initView looks up.
		initView(_menuView);
		initData();
	}
		
	private void initView(View v){
		
		_edit_content = (EditText)v.findViewById(R.id.edit_content);
		_text_cancel = (TextView)v.findViewById(R.id.text_cancel);
		_text_hint = (TextView)v.findViewById(R.id.text_hint);
		_text_ok = (TextView)v.findViewById(R.id.text_ok);
		_text_title = (TextView)v.findViewById(R.id.text_title);
		_view_black = (View)v.findViewById(R.id.view_black);
		_view_black2 = (View)v.findViewById(R.id.view_black2);
		
		_view_black.setOnClickListener(_listenerClose);
		_view_black2.setOnClickListener(_listenerClose);
		_text_cancel.setOnClickListener(_listenerClose);
		
		// Prefills the current signature so the user edits it rather than retyping it. An empty
		// one leaves the field blank, so the placeholder shows.
		if(!StringUtils.isNullOrEmpty(_user._autograph)){
			_edit_content.setText(_user._autograph);
		}
		
		_text_ok.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				String name = _edit_content.getText().toString().trim();
				// The limit counts characters after trimming, so 50 characters pass and 51 fail.
				// Whitespace-only input becomes an empty string, which is accepted and clears the
				// signature.
				if(name.length() > 50){
					Logger.showHintMsg(_rootActivity, "签名不能超过50个字!");
				}else{
					_user._autograph = name;
					dismiss();
					_rootActivity.needUpdate();
				}				
			}
		});
	}
	
	private void initData(){
		_text_title.setText("修改签名");
		_text_hint.setText("选择填写,取消签名不变");
		_edit_content.setHint("输入你的个性签名吧");
		_edit_content.setLines(5);
	}
	
	private EditText _edit_content;
	private TextView _text_cancel;
	private TextView _text_hint;
	private TextView _text_ok;
	private TextView _text_title;
	private View _view_black;
	private View _view_black2;
	
	private BaseActivity _rootActivity;
	private MyInfo _user;
	private MyApp _app;
	private View _menuView;
	
	private OnClickListener _listenerClose = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	

}
