/*
 * Lists a user's skill entries in a refreshable, paged list, using the same page counter and
 * single-request guard as the follow and fans lists. No adapter is attached until the first
 * successful load. Each success then builds a new adapter over all of _list and sets it on the
 * list. There is no empty-list hint and no end-of-data footer; lastId comes from each entry's
 * _showId.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.FPersonalSpaceProductionAdapter;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.tools.ProgressDialogTool;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentProduction extends BaseFragment {

	private MyApp _app;
	FPersonalSpaceProductionAdapter adapter;
	ExListView lv;
	/**
	 * _showId of the last loaded entry, sent with the next request; null before the first success.
	 */
	Integer lastId;
	private List<SkillInfo> _list=new ArrayList<SkillInfo>();
	/**
	 * True from the moment a request starts until any of its callbacks runs, so only one load is
	 * ever pending.
	 */
	boolean _isLoadRunning=false;
	int sort=0;
	int userId;
	public FragmentProduction(){
		
	}
	/**
	 * onCreateView only starts loading when this user id is non-zero.
	 */
	@SuppressLint("ValidFragment")
	public FragmentProduction(int _userId){
		userId = _userId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal_space_production, container, false);
		_app = MyApp.getInstance();
		initView(v);
		if(userId != 0){
			initData();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		return v;
	}
	
	private void initView(View v){
		lv=(ExListView)v.findViewById(R.id.f_personal_space_production_lv);
		lv.setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				
				lv.showHead("正在更新...",35);
				Refresh();
			}
			@Override
			public void onFootLoad() {
				if (_isLoadRunning)
					return;
				// Raised only when no load is pending, so each footer pull asks for exactly one
				// further page.
				sort++;
				lv.showFoot("正在加载...",35);
				initData();
			}
		});
	}
	
	public void Refresh()
	{
		sort=0;
		initData();
	}
	
	void initData(){
		if (!_isLoadRunning){
			_isLoadRunning = true;
			ProgressDialogTool.getInstance(getActivity()).showDialog("加载中...");
			_app._httpMgr.LoadMySkill(userId,sort,lastId,new NetworkNotify() {
				
				@Override
				public void onSuccess(int type, Object ret) {
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					lv.resetHead();
					lv.resetFoot();
					_isLoadRunning = false;
					JsonResponseEx response=new JsonResponseEx(ret.toString());
					if(response.getSuccess()) {
						// Page 0 starts the list over; later pages append to what _list already
						// holds.
						if(sort == 0)
						{
							_list.clear();
						}
						int totalNum = _list.size();
						if(response.getList(_list,SkillInfo.class)) {
							if(_list.size()>0)
								lastId = _list.get(_list.size()-1)._showId;
							// Each success builds the adapter from all of _list, so it shows every
							// row loaded since the last reset, not only the new page.
							adapter=new FPersonalSpaceProductionAdapter(_list, getActivity());
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}else
					{
						Logger.showHintMsg(getActivity(), "调用失败!");
					}
				}
				
				@Override
				public void onError(int type, Object ret) {
					_isLoadRunning = false;
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					lv.resetHead();
					lv.resetFoot();
				}
				
				@Override
				public void onNoNetwork(int type, Object ret) {
					_isLoadRunning = false;
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					lv.resetHead();
					lv.resetFoot();
				}
			});
		}
	}

}
