/*
 * Shows the user's own talent entries as a paged list fetched with a Talent_List_Request, with
 * pull-to-refresh, load-more and a tap that opens the detail screen. onCreate binds the views,
 * then makes the first request. The refresh, load-more and needUpdate paths each set the request's
 * page index and call getMyTalent. Its network callbacks fill the same _talentList that the
 * adapter displays, so the list is changed in place and the adapter is then notified.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.evvanex.belnotia.android.app.adapter.AdapterMyTalent;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.Talent_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyTalent extends MyActivity{

	/**
	 * Assigned in onCreate; supplies the HTTP manager and the last known location used by every
	 * request.
	 */
	private MyApp                             _app;
	
	private CustomTitle			             _common_customtitle;                     //公用标题

	private ExListView					     _list_view;	
	private TextView					         _text_hint;
	
	/**
	 * One request object is reused for every call. Its _index is the page number, with 1 as the
	 * first page, and its lat/lon are refreshed before each post.
	 */
	private Talent_List_Request               _request = new Talent_List_Request();
	private ListView_Adapter<UnTalent_List_Response> _adapter;
	/**
	 * The same instance is handed to the adapter in initView and is cleared or appended to by
	 * onSuccess. Replacing it with a new list would leave the adapter showing stale data.
	 */
	private List<UnTalent_List_Response>            _talentList = new ArrayList<UnTalent_List_Response>();
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_talent);
		
		_app = (MyApp)this.getApplication();
		
		initView();
		initData();

	}
	
	/**
	 * Reloads from page 1 behind a progress dialog; the dialog is passed down so whichever
	 * callback ends the request can dismiss it.
	 */
	@Override
	public void needUpdate(){
		BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this,"更新中...", true, true);
		_request._index = 1;
		getMyTalent(dlg);
	}
	
	private void initView(){

		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("我的作品");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_list_view = (ExListView)findViewById(R.id.list_view);
		_text_hint = (TextView)findViewById(R.id.text_hint);
		
		_adapter = new ListView_Adapter(this, _talentList, AdapterMyTalent.class);
		_list_view.setAdapter(_adapter);
		
		_list_view.setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				_request._index = 1;
				getMyTalent(null);
			}
			
			@Override
			public void onFootLoad() {
				// The index advances before the request and the callbacks roll it back on failure,
				// so a failed load of page 3 leaves it at 2 and the next load-more asks for page 3
				// again.
				_request._index += 1;
				getMyTalent(null);
			}
		});
		
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the list by the row id rather than by position.
				UnTalent_List_Response item = _talentList.get((int)id);
				Intent intent = new Intent(ActivityMyTalent.this, ActivityTalentDetail.class);
				// The extra is keyed by the item's simple class name, and its value is the item's
				// JSON form.
				intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
				startActivity(intent);
			}
		});
		
	}
	
	private void initData(){
		getMyTalent(null);
	}
	
	/**
	 * dlg is null for the refresh, load-more and first-load paths, and non-null only from
	 * needUpdate.
	 */
	private void getMyTalent(final BaseDlgFragment dlg){
        // Location is copied only when one is known; otherwise lat/lon keep whatever the request
        // last carried.
        if(_app._myLocation != null){
        	_request._lat = MyApp.getInstance()._myLocation.getLatitude();
			_request._lon = MyApp.getInstance()._myLocation.getLongitude();
        }
	
		_app._httpMgr.http_post(_request, new NetworkNotify() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int type, byte[] ret) {
				if(dlg != null) dlg.dismiss();
				
				_list_view.completeHead();
				JsonResponseEx response = new JsonResponseEx(ActivityMyTalent.this, ret);
				if(response.getSuccess()){
					// Page 1 replaces the list contents, and later pages append to them.
					if(_request._index == 1) _talentList.clear();
					// len is the size before appending. For example, with 20 items shown, a page
					// that adds nothing leaves the size at 20, so the footer is marked as having
					// no more items.
					int len = _talentList.size();
					if(response.getTheList(_talentList, UnTalent_List_Response.class, "data")){
						if(_talentList.size() == 0){//列表为空，显示提示
							_text_hint.setVisibility(View.VISIBLE);
							_text_hint.setText("还没有上传才艺哦");
							_list_view.setVisibility(View.GONE);
						}else{
							_text_hint.setVisibility(View.GONE);
							_list_view.setVisibility(View.VISIBLE);
							_adapter.notifyDataSetChanged();
							if(len == _talentList.size()) _list_view.setFootNoMore();
							else _list_view.completeFoot();
						}
					}
				}else{
					_list_view.completeFoot();
					// Rolls back the failed page but never takes the index below 1.
					if(_request._index > 1) _request._index -= 1;
					Logger.showHintMsg(ActivityMyTalent.this, response.getHintMessage());
				}
				
			}

			@Override
			public void onError(int type, Object ret) {
				// Network errors clear both indicators and undo the page advance the same way a
				// server failure does.
				if(dlg != null) dlg.dismiss();
				_list_view.completeHead();
				_list_view.completeFoot();
				if(_request._index > 1) _request._index -= 1;
				Logger.showHintMsg(ActivityMyTalent.this, ret.toString());
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				if(dlg != null) dlg.dismiss();
				_list_view.completeHead();
				_list_view.completeFoot();
				if(_request._index > 1) _request._index -= 1;
				Logger.showHintMsg(ActivityMyTalent.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

}
