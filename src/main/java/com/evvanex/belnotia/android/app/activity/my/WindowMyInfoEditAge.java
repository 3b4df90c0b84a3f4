/*
 * A full-screen popup that asks for an age and writes it into the MyInfo supplied by the caller.
 * The constructor inflates the layout, sizes the window and then wires and fills it. On confirm,
 * the text is parsed to an int and stored in _user._age, the popup is dismissed, and the host's
 * needUpdate is called so the host can act on the edited object. Tapping either dimmed area or
 * cancel dismisses the popup without changing anything.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

public class WindowMyInfoEditAge extends PopupWindow{
	
	private BaseActivity                            _rootActivity;
	private MyApp                                    _app;
	/**
	 * Shared with the caller and edited in place, so the caller sees the new age without any
	 * return value.
	 */
	private MyInfo                                   _user;
	
	private View                                   _menuView;
	private EditText                                _edit_content;
	private TextView                                _text_cancel;
	private TextView                                _text_hint;
	private TextView                                _text_ok;
	private TextView                                _text_title;
	private View                                    _view_black;
	private View                                    _view_black2;

	@SuppressLint("InflateParams")
	public WindowMyInfoEditAge(BaseActivity act, MyInfo user) {
		
		this._rootActivity = act;
		this._user = user;
		_app = (MyApp)_rootActivity.getApplication();
		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_edit_content, null);

		// 设置弹出窗体的View
		this.setContentView(_menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0D000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// initView must run first because initData writes into the views it binds.
		initView(_menuView);
		initData();
	}
	
	private void initView(View v){
		_edit_content = (EditText)v.findViewById(R.id.edit_content);
		_text_cancel = (TextView)v.findViewById(R.id.text_cancel);
		_text_hint = (TextView)v.findViewById(R.id.text_hint);
		_text_ok = (TextView)v.findViewById(R.id.text_ok);
		_text_title = (TextView)v.findViewById(R.id.text_title);
		_view_black = v.findViewById(R.id.view_black);
		_view_black2 = v.findViewById(R.id.view_black2);
		
		_view_black.setOnClickListener(_listenerClose);
		_view_black2.setOnClickListener(_listenerClose);
		_text_cancel.setOnClickListener(_listenerClose);
		_text_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Despite its name, this holds the typed age text.
				String name = _edit_content.getText().toString().trim();
				if(StringUtils.isNullOrEmpty(name)){
					Logger.showHintMsg(_rootActivity, "请输入年龄!");
				}else{
					// Integer.valueOf throws for text that is not an integer or is outside the int
					// range, for example "99999999999". The same hint is shown, and the popup
					// stays open for another try.
					try {
						_user._age = Integer.valueOf(name);
					} catch (NumberFormatException e) {
						Logger.showHintMsg(_rootActivity, "请输入年龄!");
						return;
					}
					// Dismisses before calling needUpdate so the popup is closed before the host
					// reacts.
					WindowMyInfoEditAge.this.dismiss();
					_rootActivity.needUpdate();
				}
			}
		});
	}
	
	private void initData(){
		_text_title.setText("输入年龄");
		// Shows the value held before editing, for example "当前的年龄为18".
		_text_hint.setText("当前的年龄为" + _user._age);
		_edit_content.setHint("年龄");
		// A numeric input type brings up a number keyboard; the parse above still guards what is
		// actually entered.
		_edit_content.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	private View.OnClickListener _listenerClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WindowMyInfoEditAge.this.dismiss();
		}
	};

}
