/*
 * Lists the signed-in user's collected items in a pull-to-refresh list, fetching them page by page
 * from the server. A pull-down reloads from the start (sort 0), and a pull-up requests the items
 * after the last one's _showId (sort 1). Both go through getData, whose callbacks merge results
 * into _list and update the adapter. _isLoadRunning keeps a new pull from starting while a request
 * is in flight, and _loadFinish stops further pull-ups once a page adds nothing.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.Adapter_Collection;
import com.evvanex.belnotia.android.app.adapter.struct.CollectionInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollection extends BaseFragment {
	private BaseActivity _rootActivity;
	private ListView_Adapter<CollectionInfo> _adapter;
	private ExListView _listView;
	private TextView _textHint;
	private MyApp _app;
	private List<CollectionInfo> _list = new ArrayList<CollectionInfo>();
	private boolean _loadFinish = false;
	private boolean _isLoadRunning = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_skill, container, false);
		initView(v);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_rootActivity = (BaseActivity) getActivity();
		_app = (MyApp)_rootActivity.getApplication();
		
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared HTTP manager's cache when this fragment's view goes away.
		_app._httpMgr.clearCache();
	}
	
	/**
	 * Relies on _adapter, which exists only after onActivityCreated has run initData; each item
	 * carries its own edit flag for the row views.
	 */
	public void setEditStatus(boolean isEdit){
		for(CollectionInfo item:_list){
			item._isEdit = isEdit;
		}
		_adapter.notifyDataSetChanged();
	}
	public void removeCollection(CollectionInfo obj){
		_list.remove(obj);
		_adapter.notifyDataSetChanged();
	}
	private void initView(View v){
		_listView = (ExListView)v.findViewById(R.id.list_view);
		_textHint = (TextView) v.findViewById(R.id.text_hint);
		
		// 更新加载监听器
		_listView.setUpdateViewListener(_updateListener);
		_listView.enableHeadView(false);	
		_listView.showHead("下来刷新...",0);
		_listView.showFoot("上拉加载...",0);
	}
	
	private void initData(){
		
		_adapter = new ListView_Adapter<CollectionInfo>(_rootActivity, _list, Adapter_Collection.class);
		_listView.setAdapter(_adapter);
		
		getData(0,0,"");
	}
	private UpdateViewListener _updateListener = new UpdateViewListener(){
		@Override
		public void onHeadRefresh() {
			if(!_isLoadRunning){
				_listView.showHead("正在更新...",35);
				_isLoadRunning = true;
				getData(0,0,"");
			}
		}
		
		@Override
		public void onFootLoad() {
			// A pull-up does nothing on an empty list, since there is no last _showId to page
			// from.
			if(!_isLoadRunning&&_list.size()!=0){
				if(_loadFinish){
					_listView.showFoot("数据已经全部加载完成!", 35);
				} else {
					_listView.showFoot("正在加载...",35);
					_isLoadRunning = true;
					getData(_list.get(_list.size()-1)._showId,1,"");
				}
			}
		}
	};
	
	private void getData(int id,final int sort,String  keyword){
		_app._httpMgr.UserInfo_GetCollection(_app._myInfo._id,sort,id,new NetworkNotify()
				{
					@Override
					public void onSuccess(int type, Object ret) {
						// Every callback clears the in-flight flag so the next pull can start.
						_isLoadRunning = false;
						JsonResponseEx response = new JsonResponseEx(ret.toString());
						if(response.getSuccess()){
							// A refresh drops the old items and re-arms paging before the new page
							// is appended.
							if(sort==0){
								_list.clear();
								_loadFinish = false;
							}
							int totalNum = _list.size();
							// A false return from getList is reported as a data error hint.
							if(response.getList(_list,CollectionInfo.class)){
								_adapter.notifyDataSetChanged();
								if(_list.size()==0){
									_textHint.setText("没有记录!");
									_textHint.setVisibility(View.VISIBLE);
								} else {
									_textHint.setVisibility(View.GONE);
									// If the page added nothing, all data is loaded. With 20 items
									// before and 20 after, _loadFinish becomes true, and later
									// pull-ups only show the finished message.
									if(_list.size()==totalNum){
										_loadFinish = true;
										_listView.showFoot("数据已经全部加载完成!", 35);
									}
								}
							} else {
								Logger.showHintMsg(_rootActivity, "数据异常!");
							}
						}else
							Logger.showHintMsg(_rootActivity, "调用失败!");
					}
					
					@Override
					public void onNoNetwork(int type, Object ret) {
						_isLoadRunning = false;
						Logger.showHintMsg(_rootActivity,"与服务器连接超时,请稍候再重试...");
					}
					
					@Override
					public void onError(int type, Object ret) {
						_isLoadRunning = false;
						Logger.showHintMsg(_rootActivity, ret.toString());
					}
				}				
		);
	}
	
}
