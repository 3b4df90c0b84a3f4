/*
 * Shows a full-screen popup for editing the user's nickname, on the same edit layout as the
 * signature popup. The constructor inflates the layout, binds the views, and then sets the title,
 * hint and placeholder. The dimmed areas and cancel just dismiss. Confirm trims the input and, if
 * anything is left, stores it in the caller's MyInfo, dismisses, and calls needUpdate on the host
 * activity.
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

public class WindowMyInfoEditNiceName extends PopupWindow {

	public WindowMyInfoEditNiceName(BaseActivity act,MyInfo user) {
		_rootActivity = act;
		_user = user;
		_app = (MyApp) _rootActivity.getApplication();
		
		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_edit_content, null);
		setContentView(_menuView);
		
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		// Focusable gives the EditText keyboard input, and the background set below enables
		// dismissal by outside touches and the back key.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0d000000);
		this.setBackgroundDrawable(dw);
		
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
		
		// Unlike the signature popup, the field is not prefilled with the current name, so
		// confirming needs freshly typed text.
		_text_ok.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				String name = _edit_content.getText().toString().trim();
				// Trimming first means input made only of spaces counts as empty and is rejected
				// with a hint message. No upper length limit applies here.
				if(StringUtils.isNullOrEmpty(name)){
					Logger.showHintMsg(_rootActivity, "请输入昵称!");					
				}else{
					_user._name = name;
					dismiss();
					_rootActivity.needUpdate();
				}				
			}
		});
	}
	
	private void initData(){
		_text_title.setText("修改昵称");
		_text_hint.setText("选择填写,取消昵称不变");
		_edit_content.setHint("小蘑菇");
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
