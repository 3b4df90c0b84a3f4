/*
 * Full-screen pop-up that lists classification choices for single selection. The constructor
 * inflates the layout, applies the same focusable translucent window settings, then builds a list
 * adapter over the caller's list in initView. Tapping a row clears every flag in the shared list,
 * marks only that entry as selected, calls needUpdate on the host and closes the pop-up. Tapping
 * the dark backdrop only closes it.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.AdapterPublishClassify;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;

import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseActivity;

import java.util.List;

public class WindowSelectTalentClassify extends PopupWindow {

	private BaseActivity _rootActivity;
	private View _menuView;
	private LinearLayout _layout_btns;
	private ListView _list_view;
	private View _view_black1;

	private ListView_Adapter<ClassifyInfo> _adapter;
	/**
	 * Holds the caller's own list reference, so selection flags set here stay in the list the host
	 * passed in.
	 */
	private List<ClassifyInfo> _list;
	
	
	public WindowSelectTalentClassify(BaseActivity act,List<ClassifyInfo> list) {
		super();

		_list = list;
		_rootActivity = act;

		// 导入布局
		LayoutInflater inflater = (LayoutInflater) _rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_menuView = inflater.inflate(R.layout.popwindow_select_classify, null);

		// 设置弹出窗体的View
		this.setContentView(_menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0x0d000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		initView(_menuView);
		initData();
	}

	 private void initView(View v){
		 _layout_btns = (LinearLayout) v.findViewById(R.id.layout_btns);
		 _list_view = (ListView) v.findViewById(R.id.list_view);
		 _view_black1 = v.findViewById(R.id.view_black1);
		 
		 _view_black1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		 
		 _adapter = new ListView_Adapter<ClassifyInfo>(
					_rootActivity.getUuid(), _rootActivity, _list,
					AdapterPublishClassify.class);
		 _list_view.setAdapter(_adapter);
		 _list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Clears every flag first so that only one classification stays selected.
				for(ClassifyInfo temp : _list){
					temp._isSelect = false;
					
				}
				
				// Indexes _list by the row id, so the adapter's row ids must match list positions.
				_list.get((int)id)._isSelect = true;
				_rootActivity.needUpdate();
				dismiss();	
				
			}
		});
	 }
	
	 private void initData(){
		 
	 }
}
