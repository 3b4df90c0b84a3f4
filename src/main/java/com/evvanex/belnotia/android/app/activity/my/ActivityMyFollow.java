/*
 * Shows a paged list of follow entries under three tabs, all backed by one shared request object
 * and one shared FollowInfo list. Clicking a tab sets the request's _type, resets _index to 1,
 * recolors the tabs, swaps in that tab's adapter and posts the request. getMyServices sends the
 * request, and its reply goes to one of three update methods by _type; each fills the shared list
 * and sets the list footer. Pull-down refresh restarts at page 1, pull-up load advances _index,
 * and every failure path steps _index back so the next load asks for the same page again.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.AdapterAddFollowClassify;
import com.evvanex.belnotia.android.app.adapter.AdapterAddFollowFans;
import com.evvanex.belnotia.android.app.adapter.AdapterAddFollowUser;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_GetList_Request;
import com.evvanex.belnotia.android.app.struct.FollowInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyFollow extends MyActivity
{
	/**
	 * One request instance is reused for every call: _type selects the tab (1, 2, or anything else
	 * treated as the third) and _index is the 1-based page number.
	 */
	private ConllentionUserService_GetList_Request _request = new ConllentionUserService_GetList_Request();
	private MyApp _app;
	
	private CustomTitle _common_customtitle;  		//标题

	private ExListView _list_view; 								//关注
	private LinearLayout _layout_item1,_layout_item2,_layout_item3;
	private TextView _text_item1,_text_item2,_text_item3;
	private View _view_item1,_view_item2,_view_item3;
	
	/**
	 * All three adapters wrap the same _list, so after a tab switch the old rows show under the
	 * new adapter until a page-1 reply clears and refills the list.
	 */
	private ListView_Adapter<FollowInfo> _adapter,_adapter2,_adapter3;
	private List<FollowInfo> _list = new ArrayList<FollowInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		
		// The cast gives access to the HTTP manager, IM kit and stored login info used below.
		_app = (MyApp)getApplication();
		
		// initView must run before initData, because updateSelectUI touches the views and adapters
		// that initView creates.
		initView();
		initData();
	}
	
	private void initView()
	{
		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);

		_common_customtitle.setTitle("我的关注");  	
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));

		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);  	
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityMyFollow.this.finish();
			}
		});
		
		_layout_item1 = (LinearLayout)findViewById(R.id.layout_item1);
		_layout_item2 = (LinearLayout)findViewById(R.id.layout_item2);
		_layout_item3 = (LinearLayout)findViewById(R.id.layout_item3);

		_list_view = (ExListView)findViewById(R.id.list_view);
		
		_text_item1 = (TextView)findViewById(R.id.text_item1);
		_text_item2 = (TextView)findViewById(R.id.text_item2);
		_text_item3 = (TextView)findViewById(R.id.text_item3);
		
		_view_item1 = (View)findViewById(R.id.view_item1);
		_view_item2 = (View)findViewById(R.id.view_item2);
		_view_item3 = (View)findViewById(R.id.view_item3);

		_adapter = new ListView_Adapter<FollowInfo>(getUuid(), this, _list,AdapterAddFollowUser.class);
		_adapter2 = new ListView_Adapter<FollowInfo>(getUuid(), this, _list,AdapterAddFollowFans.class);
		_adapter3 = new ListView_Adapter<FollowInfo>(getUuid(), this, _list,AdapterAddFollowClassify.class);
		_list_view.setAdapter(_adapter);
		
		

		_list_view.setUpdateViewListener(new UpdateViewListener() 
		{
			@Override
			public void onHeadRefresh() {
				// Restarting at page 1 makes the update method clear the list before appending.
				_request._index = 1;
				
				getMyServices();
			}

			@Override
			public void onFootLoad() {
				// Load-more asks for the next page; if the call fails, the callbacks below
				// decrement it again, e.g. 3 goes to 4 and back to 3.
				_request._index ++;
		
				getMyServices();
			}
		});
		
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Rows on the third tab open nothing; on the other tabs a tap opens a chat with
				// the row's _cust_id.
				if(_request._type!=3)
				{
					// The row id, not the position, indexes the shared list.
					FollowInfo info = _list.get((int) id);
					try 
					{
						Intent intent =_app._iMKit.getChattingActivityIntent(info._cust_id,"YOUR_IM_APP_KEY");
						startActivity(intent);
					} 
					catch (Exception e) 
					{
						// On failure the user is told, and an IM login is retried with the stored
						// id and password so a later tap can open the chat.
						Logger.showHintMsg(ActivityMyFollow.this, "启动聊天失败!请重试...");
						_app.imLogin(_app._myInfo._id,_app._myInfo._imPassword);
					}
				}
			}
		});
		
		_text_item1.setOnClickListener(new View.OnClickListener()
		{@Override
			public void onClick(View v) 
			{
				// Tapping the tab that is already selected does nothing; choosing another tab
				// always reloads from page 1.
				if(_request._type!=1)
				{
					_request._type = 1;
					_request._index = 1;
					
					updateSelectUI();
					getMyServices();
				}
			}
		});
		
		_layout_item2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(_request._type!=2)
				{
					_request._type = 2;
					_request._index = 1;
					
					updateSelectUI();
					getMyServices();
				}
			}
		});
		
		_layout_item3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(_request._type!=3)
				{
					_request._type = 3;

					_request._index = 1;
					
					updateSelectUI();
					getMyServices();
				}
			}
		});
	}
	
	private void initData()
	{
		updateSelectUI();
		getMyServices();
	}
	
	/**
	 * Highlights the selected tab's text and underline view in the accent color, grays the other
	 * two, and attaches the matching adapter; any _type other than 1 or 2 takes the third branch.
	 */
	private void updateSelectUI()
	{
		if(_request._type == 1)
		{
			_view_item1.setBackgroundColor(Color.rgb(235, 102, 118));
			_text_item1.setTextColor(Color.rgb(235, 102, 118));
			
			_view_item2.setBackgroundColor(Color.WHITE);
			_text_item2.setTextColor(Color.rgb(102, 102, 102));
			
			_view_item3.setBackgroundColor(Color.WHITE);
			_text_item3.setTextColor(Color.rgb(102, 102, 102));

			_list_view.setAdapter(_adapter);
		}
		else if(_request._type == 2)
		{
			_view_item2.setBackgroundColor(Color.rgb(235, 102, 118));
			_text_item2.setTextColor(Color.rgb(235, 102, 118));
			
			_view_item1.setBackgroundColor(Color.WHITE);
			_text_item1.setTextColor(Color.rgb(102, 102, 102));
			
			_view_item3.setBackgroundColor(Color.WHITE);
			_text_item3.setTextColor(Color.rgb(102, 102, 102));
			
			_list_view.setAdapter(_adapter2);
		}
		else
		{
			_view_item3.setBackgroundColor(Color.rgb(235, 102, 118));
			_text_item3.setTextColor(Color.rgb(235, 102, 118));
			
			_view_item2.setBackgroundColor(Color.WHITE);
			_text_item2.setTextColor(Color.rgb(102, 102, 102));
			
			_view_item1.setBackgroundColor(Color.WHITE);
			_text_item1.setTextColor(Color.rgb(102, 102, 102));
			
			_list_view.setAdapter(_adapter3);
		}
	}
	
	/**
	 * 获取我的服务
	 */
	private void getMyServices()
	{
		// The reply is routed by the value of _request._type when it arrives, not by the value it
		// had when the request was sent.
		_app._httpMgr.http_post(_request, new NetworkNotify()
		{
			@Override
			public void onSuccess(int type, byte[] ret) 
			{
				// The header spinner is closed in every callback; on success the footer is left to
				// the update method, which picks completeFoot or setFootNoMore.
				_list_view.completeHead();
				
				JsonResponseEx response = new JsonResponseEx(ActivityMyFollow.this, ret);
				if(response.getSuccess())
				{
					if(_request._type == 1)
						updateUser(response);
					else if(_request._type == 2)
						updateFans(response);
					else
						updateClassify(response);
				}
				else
				{
					_list_view.completeFoot();
					// Steps _index back unless it is already 1, so the page number never drops
					// below 1.
					if(_request._index > 1) _request._index -= 1;
					
					// The raw response bytes, read as a string, are shown as the hint.
					Logger.showHintMsg(ActivityMyFollow.this, new String(ret));
				}
			}

			@Override
			public void onError(int type, Object ret) 
			{
				_list_view.completeHead();
				if(_request._index > 1) _request._index -= 1;
				_list_view.completeFoot();
				
				Logger.showHintMsg(ActivityMyFollow.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret)
			{
				_list_view.completeHead();
				if(_request._index > 1) _request._index -= 1;
				_list_view.completeFoot();
				
				Logger.showHintMsg(ActivityMyFollow.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	private void updateUser(JsonResponseEx response)
	{
		// Page 1 replaces the list; later pages append to it.
		if(_request._index == 1)
			_list.clear();
		
		// The size before parsing tells whether the page added rows: e.g. 20 rows before and 20
		// after means nothing new came, so the footer shows no more.
		int len = _list.size();
		if(response.getTheList(_list, FollowInfo.class, "data"))
		{
			_adapter.notifyDataSetChanged();
			
			if(len == _list.size())
				_list_view.setFootNoMore();
			else
				_list_view.completeFoot();
		}
		else
		{
			// Even when parsing fails the adapter is refreshed, since page 1 may already have
			// cleared the list, and the footer is closed without marking the end.
			_adapter.notifyDataSetChanged();
			_list_view.completeFoot();
		}
	}
	/**
	 * Same flow as updateUser, but it refreshes the second adapter.
	 */
	private void updateFans(JsonResponseEx response)
	{
		if(_request._index == 1)
			_list.clear();
		
		int len = _list.size();
		if(response.getTheList(_list, FollowInfo.class, "data"))
		{
			_adapter2.notifyDataSetChanged();
			
			if(len == _list.size())
				_list_view.setFootNoMore();
			else
				_list_view.completeFoot();
		}
		else
		{
			_adapter2.notifyDataSetChanged();
			_list_view.completeFoot();
		}
	}
	
	/**
	 * Same flow again, refreshing the third adapter that the third tab uses.
	 */
	private void updateClassify(JsonResponseEx response)
	{
		if(_request._index == 1)
			_list.clear();
		
		int len = _list.size();
		if(response.getTheList(_list, FollowInfo.class, "data"))
		{
			_adapter3.notifyDataSetChanged();
			
			if(len == _list.size())
				_list_view.setFootNoMore();
			else
				_list_view.completeFoot();
		}
		else
		{
			_adapter3.notifyDataSetChanged();
			_list_view.completeFoot();
		}
	}
}
