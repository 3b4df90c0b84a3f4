/*
 * Shows a user's profile details (gender, city, introduction and category name) as read-only text
 * from a MyInfo object. onCreateView inflates the layout and fills the four text views from that
 * object.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.FPersonalSpaceProductionAdapter;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentProperty extends BaseFragment
{

	private MyApp _app;
	FPersonalSpaceProductionAdapter adapter;
	GridView gv;
	private List<SkillInfo> _list=new ArrayList<SkillInfo>();
	boolean _isLoadRunning=false;
	int sort=0;
	
	MyInfo info; 
	
	/**
	 * The empty constructor, which Android uses when it recreates a fragment, falls back to the
	 * signed-in user's info from the application.
	 */
	public FragmentProperty(){
		info = MyApp.getInstance()._myInfo;
	}
	
	@SuppressLint("ValidFragment")
	public FragmentProperty(MyInfo _info){
		info = _info;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal_space_property, container, false);
		_app = MyApp.getInstance();
		initView(v);
		initData();
		return v;
	}
	
	private void initView(View v){
		TextView genderTv = (TextView)v.findViewById(R.id.f_personal_space_my_gender);
		int gender = info._gender;
		// 0 shows the undisclosed label and 1 shows male; any other value, such as 2, shows
		// female.
		genderTv.setText(gender == 0?"保密":(gender == 1?"男":"女"));
		
		TextView cityTv = (TextView)v.findViewById(R.id.f_personal_space_my_city);
		cityTv.setText(info._city);
		
		TextView descTv = (TextView)v.findViewById(R.id.f_personal_space_my_desc);
		descTv.setText(info._introduce);
		
		TextView skillTv = (TextView)v.findViewById(R.id.f_personal_space_my_skill);
		skillTv.setText(info._categoryName);
	}
	
	void initData(){
	}
}
