/*
 * Lists the talent entries of the user named by the "user_id" extra, with the screen title taken
 * from the "title" extra. It uses a paged UnTalent_List_Request with pull-to-refresh and
 * load-more, and a tap opens the detail screen. getMyTalent posts the request and its callbacks
 * fill the shared _talentList that the adapter displays. Unlike the own-talent screen, there is no
 * progress dialog path.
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
import com.evvanex.belnotia.android.app.network.request.UnTalent_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserTalent extends MyActivity{

	private MyApp                             _app;
	
	private CustomTitle			             _common_customtitle;                     //公用标题

	private ExListView					     _list_view;	
	private TextView					         _text_hint;
	
	/**
	 * _userId comes from the "user_id" extra; when that extra is absent it keeps the request's
	 * default value.
	 */
	private UnTalent_List_Request             _request = new UnTalent_List_Request();
	private ListView_Adapter<UnTalent_List_Response> _adapter;
	private List<UnTalent_List_Response>          _talentList = new ArrayList<UnTalent_List_Response>();
	
	/**
	 * Left null when no "title" extra is passed, and then handed to setTitle as is.
	 */
	private String                            _title;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_talent);
		
		_app = (MyApp)this.getApplication();
		
		if(getIntent() != null && getIntent().getExtras() != null){
			if(getIntent().getExtras().containsKey("user_id"))
			    _request._userId = getIntent().getExtras().getString("user_id");
			if(getIntent().getExtras().containsKey("title"))
				_title = getIntent().getExtras().getString("title");
		}
		
		initView();
		initData();

	}
	
	private void initView(){

		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle(_title);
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
		// The adapter's flag is switched off before the adapter is attached to the list.
		_adapter.setFlag(false);
		_list_view.setAdapter(_adapter);
		
		_list_view.setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				_request._index = 1;
				getMyTalent();
			}
			
			@Override
			public void onFootLoad() {
				// The index is advanced before the request; the failure callbacks take it back so
				// the same page is retried next time.
				_request._index += 1;
				getMyTalent();
			}
		});
		
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row id, cast to int, as the index into _talentList.
				UnTalent_List_Response item = _talentList.get((int)id);
				Intent intent = new Intent(ActivityUserTalent.this, ActivityTalentDetail.class);
				intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
				startActivity(intent);
			}
		});
		
	}
	
	private void initData(){
		getMyTalent();
	}
	
	private void getMyTalent(){
        // Location is copied only when known; otherwise the request keeps its previous
        // coordinates.
        if(_app._myLocation != null){
        	_request._lat = MyApp.getInstance()._myLocation.getLatitude();
			_request._lon = MyApp.getInstance()._myLocation.getLongitude();
        }
	
		_app._httpMgr.http_post(_request, new NetworkNotify() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int type, byte[] ret) {
				_list_view.completeHead();
				JsonResponseEx response = new JsonResponseEx(ActivityUserTalent.this, ret);
				if(response.getSuccess()){
					// Page 1 replaces the list contents, and later pages append to them.
					if(_request._index == 1) _talentList.clear();
					// If the new page adds nothing, the size still equals len, so the footer is
					// marked as having no more items.
					int len = _talentList.size();
					if(response.getTheList(_talentList, UnTalent_List_Response.class, "data")){
						if(_talentList.size() == 0){//列表为空，显示提示
							_text_hint.setVisibility(View.VISIBLE);
							_text_hint.setText("没有才艺哦");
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
					// Undoes the page advance but never takes the index below 1.
					if(_request._index > 1) _request._index -= 1;
					Logger.showHintMsg(ActivityUserTalent.this, response.getHintMessage());
				}
				
			}

			@Override
			public void onError(int type, Object ret) {
				// The index is rolled back before the indicators are reset; the order makes no
				// difference to the end state.
				if(_request._index > 1) _request._index -= 1;
				_list_view.completeHead();
				_list_view.completeFoot();
				Logger.showHintMsg(ActivityUserTalent.this, ret.toString());
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				if(_request._index > 1) _request._index -= 1;
				_list_view.completeHead();
				_list_view.completeFoot();
				Logger.showHintMsg(ActivityUserTalent.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

}
