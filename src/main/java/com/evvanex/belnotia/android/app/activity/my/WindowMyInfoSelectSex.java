/*
 * Shows a full-screen popup with two choices for the user's sex. Picking one writes a code into
 * the caller's MyInfo, dismisses the popup, and calls needUpdate on the host activity. There is no
 * cancel button; touching either dimmed area closes the popup without changing anything.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.base.BaseActivity;

public class WindowMyInfoSelectSex extends PopupWindow {

	public WindowMyInfoSelectSex(BaseActivity act,MyInfo user) {
		_rootActivity = act;
		_user = user;
		_app = (MyApp) _rootActivity.getApplication();
		
		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_sex_select, null);
		setContentView(_menuView);
		
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		// Focusable together with the non-null background lets outside touches and the back key
		// dismiss the popup.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0d000000);
		this.setBackgroundDrawable(dw);
		
		initView(_menuView);
		initData();
	}
		
	private void initView(View v){
		_text_man = (TextView)v.findViewById(R.id.text_man);
		_text_woman = (TextView)v.findViewById(R.id.text_woman);
		_view_black = (View)v.findViewById(R.id.view_black);
		_view_black2 = (View)v.findViewById(R.id.view_black2);
		
		_view_black.setOnClickListener(_listenerClose);
		_view_black2.setOnClickListener(_listenerClose);
		
		_text_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The male option stores 1 and the female option below stores 0, and any code that
				// reads _sex must use the same mapping.
				_user._sex = 1;
				dismiss();
				// dismiss runs before needUpdate, so the popup is already closed when the activity
				// reacts.
				_rootActivity.needUpdate();
				
			}
		});
		
		_text_woman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_user._sex = 0;
				dismiss();
				_rootActivity.needUpdate();
				
			}
		});
	}
	
	private void initData(){
		
	}
	
	private TextView _text_man;
	private TextView _text_woman;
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
