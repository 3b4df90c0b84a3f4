/*
 * Displays a read-only profile of another user, passed as JSON in the "user" intent extra.
 * onCreate parses that JSON into a MyInfo, then initView binds the views and initData fills them
 * from the parsed object. Both steps run only when the extra is present. The avatar loads
 * asynchronously as a circle, and the phone number is shown with its middle digits masked.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

public class ActivityUserInfo extends MyActivity{

	private MyApp                             _app;
	
	/**
	 * Filled from the "user" extra's JSON before any view is populated.
	 */
	private MyInfo 				            _user;
	
	private CustomTitle			             _common_customtitle;                     //公用标题
	
	private LinearLayout			         _layout_background;
	private LinearLayout			         _layout_head;
	private LinearLayout			         _layout_hint;
	private LinearLayout			         _layout_nice_name;
	private LinearLayout			         _layout_phone;
	private LinearLayout			         _layout_sex;
	private LinearLayout			         _layout_use_age;
	
	private ImageView 				        _image_head;
	
	private TextView					       _text_hint;
	private TextView 					       _text_nice_name;
	private TextView					       _text_phone;
	private TextView					       _text_sex;
	private TextView					       _text_use_age;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info);
		
		_app = (MyApp)this.getApplication();
		
		_user = new MyInfo();
		// Both init calls sit inside this check, so without the extra the layout is shown but no
		// view fields are bound or filled.
		if(getIntent() != null && getIntent().getExtras() != null){
			if(getIntent().getExtras().containsKey("user")){
				String json = getIntent().getExtras().getString("user");
				_user.jsonToObject(json);
				initView();
				initData();
			}
		}
	}
	
	private void initView(){
		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("TA的资料");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_image_head = (ImageView)findViewById(R.id.image_head);
		
		_layout_background = (LinearLayout)findViewById(R.id.layout_background);
		_layout_head = (LinearLayout)findViewById(R.id.layout_head);
		_layout_hint = (LinearLayout)findViewById(R.id.layout_hint);
		_layout_nice_name = (LinearLayout)findViewById(R.id.layout_nice_name);
		_layout_phone = (LinearLayout)findViewById(R.id.layout_phone);
		_layout_sex = (LinearLayout)findViewById(R.id.layout_sex);
		_layout_use_age = (LinearLayout)findViewById(R.id.layout_use_age);
		
		_text_hint = (TextView)findViewById(R.id.text_hint);
		_text_nice_name = (TextView)findViewById(R.id.text_nice_name);
		_text_phone = (TextView)findViewById(R.id.text_phone);
		_text_sex = (TextView)findViewById(R.id.text_sex);
		_text_use_age = (TextView)findViewById(R.id.text_use_age);
	}
	
	private void initData(){
		// The avatar request is skipped when there is no URL; 50dp is converted to pixels and used
		// for both width and height.
		if(!StringUtils.isNullOrEmpty(_user._headUrl)){
			int size = CommonFun.dip2px(this, 50);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _user._headUrl, _image_head, size, size);
			ls.setCircleInfo(0); //变成圆形显示
			_app._httpMgr.asyncGetHttpImage(ls);
		}
		
		_text_nice_name.setText(_user._name);
		// A missing signature falls back to a default line of text.
		if(StringUtils.isNullOrEmpty(_user._autograph)){

			_text_hint.setText("这家伙很懒,什么也没留下");
		}else{
			_text_hint.setText(_user._autograph);
		}
		
		_text_phone.setText(getPhone());
		
		// With no sex set, the view shows a placeholder prompt instead.
		if(StringUtils.isNullOrEmpty(_user.getSex())){
			_text_sex.setText("点击选择性别");
		}else{
			_text_sex.setText(_user.getSex());
		}
		
		// The age is shown with the 岁 suffix, so an age of 25 shows as "25岁".
		_text_use_age.setText(_user._age + "岁");
	}
	
	/**
	 * Keeps the first three characters and the characters at indices 7 to 10. For example,
	 * "13812345678" becomes "138 **** 5678". Shorter numbers give an empty string, and anything
	 * past the eleventh character is dropped. _phone must not be null.
	 */
	private String getPhone(){
		if(_user._phone.length() >= 11){
			return _user._phone.substring(0, 3) + " **** " + _user._phone.substring(7, 11);
		}else{
			return "";
		}
	}

}
