/*
 * Shows one user's fans in a pull-to-refresh list, loads them from the server page by page, and
 * lets the signed-in user follow someone from that list. onCreateView inflates the layout and
 * wires the list callbacks, and starts the first load when a user id was given. Pulling the header
 * calls Refresh, which goes back to page 0, and reaching the footer moves on to the next page.
 * Every load goes through initData, which allows only one request at a time and appends the new
 * rows to both _list and the adapter.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.FollowOrFansAdapter;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.FollowInfo;
import com.evvanex.belnotia.android.app.tools.ProgressDialogTool;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentFans extends BaseFragment
{
	private MyApp _app;
	FollowOrFansAdapter adapter;
	ExListView lv;
	/**
	 * Every entry received since the last reset to page 0; it grows across pages and shows which
	 * rows a response added.
	 */
	private List<FollowInfo> _list=new ArrayList<FollowInfo>();
	/**
	 * Set while a request is in flight and cleared by each of its three callbacks, so a pull or
	 * footer load cannot start an overlapping request.
	 */
	boolean _isLoadRunning=false;
	/**
	 * Page counter sent with each request: 0 for the first page and after Refresh, raised by one
	 * per footer load.
	 */
	int sort=0;
	int userId;
	ActivityFollowOrFans act;
	boolean _loadFinish;
	TextView text_hint;
	/**
	 * Holds the _id of the last entry in _list after a successful load and is passed with the next
	 * request; it starts as null.
	 */
	Integer lastId;
	
	public FragmentFans()
	{
		
	}
	
	/**
	 * Takes the user whose fans are listed and the host activity, which operateFans asks to update
	 * its tabs; with the empty constructor userId stays 0 and onCreateView skips the first load.
	 */
	@SuppressLint("ValidFragment")
	public FragmentFans(int _userId,ActivityFollowOrFans _act)
	{
		userId = _userId;
		act = _act;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_follow_or_fans, container, false);	
		_app = MyApp.getInstance();
		
		initView(v);
		if(userId != 0){
			initData();
		}
		
		return v;
	}

	private void initView(View v){
		lv=(ExListView)v.findViewById(R.id.list_view);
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
				// The page is raised before loading; the guard above keeps it from moving while a
				// load is still running.
				sort++;
				lv.showFoot("正在加载...",35);
				initData();
			}
		});
		text_hint=(TextView)v.findViewById(R.id.text_hint);
		// This list passes true and itself as the third argument; the follow list passes false and
		// itself as the fourth.
		adapter= new FollowOrFansAdapter(getActivity(),true,this,null);
		lv.setAdapter(adapter);
	}
	
	public void Refresh()
	{
		// With sort back at 0, the success handler empties both lists before merging, so the list
		// starts over instead of growing.
		sort=0;
		initData();
	}
	
	public void initData(){
		if (!_isLoadRunning){
			_isLoadRunning = true;
			ProgressDialogTool.getInstance(getActivity()).showDialog("加载中...");
			_app._httpMgr.GetUserFans(userId, sort,lastId,new NetworkNotify() {
				
				@Override
				public void onSuccess(int type, Object ret) {
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					_isLoadRunning = false;
					JsonResponseEx response=new JsonResponseEx(ret.toString());
					if(response.getSuccess()) {
						lv.resetHead();
						lv.resetFoot();
						// Page 0 means a fresh list, so both copies are emptied and the finished
						// flag is reset before the response is merged.
						if(sort == 0)
						{
							adapter._list.clear();
							_list.clear();
							_loadFinish = false;
						}
						// Size before parsing; rows past this index are the ones this response
						// added. With 20 rows loaded and 15 arriving, _list grows to 35 and
						// subList(20, 35) gives the adapter just those 15.
						int totalNum = _list.size();
						if(response.getList(_list,FollowInfo.class)) {
							if(_list.size()>0)
								lastId = _list.get(_list.size()-1)._id;
							adapter.add(new ArrayList<FollowInfo>(_list.subList(totalNum, _list.size())));
							adapter.notifyDataSetChanged();
							if (_list.size()==0) {
								text_hint.setText("没有记录!");
								text_hint.setVisibility(View.VISIBLE);
							}else
							{
								text_hint.setVisibility(View.GONE);
								// An unchanged size means the page brought nothing new, so the
								// footer reports that everything has been loaded.
								if (_list.size() == totalNum) {
									_loadFinish = true;
									lv.showFoot("数据已经全部加载完成!",35);
								}
							}
						}else
						{
							Logger.showHintMsg(getActivity(), "数据异常!");
						}
					}else
					{
						lv.resetHead();
						lv.resetFoot();
						Logger.showHintMsg(getActivity(), "调用失败!");
					}
				}
				
				@Override
				public void onError(int type, Object ret) {
					_isLoadRunning = false;
					lv.resetHead();
					lv.resetFoot();
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
				}
				
				@Override
				public void onNoNetwork(int type, Object ret) {
					_isLoadRunning = false;
					lv.resetHead();
					lv.resetFoot();
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					
				}
			});
		}
	}
	
	
   /**
    * 关注用户
    * @param _userId 对方用户id
    */
	public void operateFans(final int index,int _userId,final int id){
		// On success only the host's tab values are refreshed and this list stays as it is; on
		// error or no network the dialog is just closed.
		ProgressDialogTool.getInstance(getActivity()).showDialog("关注中...");
		_app._httpMgr.UserInfo_CreateFollow(_app._myInfo._id, _userId,  new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, Object ret) {
				ProgressDialogTool.getInstance(getActivity()).dismissDialog();
				JsonResponseEx response = new JsonResponseEx(ret.toString());
				if(response.getSuccess()){
					act.setTabValue();
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				ProgressDialogTool.getInstance(getActivity()).dismissDialog();
				
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				ProgressDialogTool.getInstance(getActivity()).dismissDialog();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		adapter.clear();
		super.onDestroy();
	}
}
