/*
 * Shows the users a given user follows, with the same paging, refresh and single-request guard as
 * the fans list, and lets the signed-in user unfollow one of them. onCreateView builds the list
 * and starts the first load when a user id was given. Header pulls reset the page counter to 0 and
 * footer loads raise it, both through initData. When an unfollow succeeds, the row is dropped from
 * the adapter and the host activity refreshes its tab values.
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

public class FragmentFollow extends BaseFragment
{
	private MyApp _app;
	FollowOrFansAdapter adapter;
	ExListView lv;
	private List<FollowInfo> _list=new ArrayList<FollowInfo>();
	boolean _isLoadRunning=false;
	/**
	 * Page counter sent to the server: 0 for the first page and after Refresh, one higher for each
	 * footer load.
	 */
	int sort=0;
	int userId;
	ActivityFollowOrFans act;
	boolean _loadFinish;
	TextView text_hint;
	/**
	 * Holds the _id of the last loaded entry and is sent with the next request; it is null until
	 * the first successful load.
	 */
	Integer lastId;
	
	public FragmentFollow()
	{
		
	}
	
	/**
	 * Takes the listed user and the host activity used by operateFans; a zero userId makes
	 * onCreateView skip the initial load.
	 */
	@SuppressLint("ValidFragment")
	public FragmentFollow(int _userId,ActivityFollowOrFans _act)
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
				lv.showFoot("正在加载...",35);
				// The running check above keeps the page from advancing twice for one pending
				// request.
				sort++;
				initData();
			}
		});
		text_hint=(TextView)v.findViewById(R.id.text_hint);
		// The false flag and this fragment as the fourth argument tie the adapter to this list;
		// the fans list uses true and the third slot.
		adapter= new FollowOrFansAdapter(getActivity(),false,null,this);
		lv.setAdapter(adapter);
	}
	
	public void Refresh()
	{
		sort=0;
		initData();
	}
	
	public void initData(){
		if (!_isLoadRunning){
			_isLoadRunning = true;
			ProgressDialogTool.getInstance(getActivity()).showDialog("加载中...");
			_app._httpMgr.GetUserFollow(userId, sort,lastId, new NetworkNotify() {
				
				@Override
				public void onSuccess(int type, Object ret) {
					ProgressDialogTool.getInstance(getActivity()).dismissDialog();
					// Header and footer are reset before the success check, so they also clear
					// when the call reports failure.
					lv.resetHead();
					lv.resetFoot();
					_isLoadRunning = false;
					JsonResponseEx response=new JsonResponseEx(ret.toString());
					if(response.getSuccess()) {
						// Page 0 empties the adapter list and _list and clears the finished flag
						// before the new rows are merged.
						if(sort == 0)
						{
							adapter._list.clear();
							_list.clear();
							_loadFinish = false;
						}
						// Rows beyond this size are new. With 10 loaded and 10 more arriving,
						// subList(10, 20) sends only the second ten to the adapter.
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
								// If the size did not change, this page added nothing, and the
								// footer shows that all data is loaded.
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
	
   /**
    * 取消关注用户
    * @param _userId 对方用户id
    */
	public void operateFans(final int index,int _userId,final int id){
		// On success the row at index is removed from the adapter's list only, so index must still
		// match that row when the reply comes; _list keeps the user, and a later page's totalNum
		// counts it.
		ProgressDialogTool.getInstance(getActivity()).showDialog("取消关注中...");
		_app._httpMgr.UserInfo_CanelFollow(_app._myInfo._id, _userId, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, Object ret) {
				ProgressDialogTool.getInstance(getActivity()).dismissDialog();
				JsonResponseEx response = new JsonResponseEx(ret.toString());
				if(response.getSuccess()){
					adapter._list.remove(index);
					adapter.notifyDataSetChanged();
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
