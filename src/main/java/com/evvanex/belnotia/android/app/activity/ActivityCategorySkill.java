/*
 * Shows a list of skill categories and returns the one the user picks to the calling screen.
 * onCreate finds the views and then loads the data. If CategoryCache already holds a list, it is
 * shown at once; otherwise a category request is posted, and a successful reply fills the cache
 * before the list is built. The rows are kept in the list field, which the item click handler
 * reads by position, so the adapter and the handler see the same rows. Picking a row ends the
 * activity with result code 1 and the row's id and name as extras.
 */
package com.evvanex.belnotia.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.struct.CategorySkill;
import com.evvanex.belnotia.android.app.tools.CategoryCache;
import com.evvanex.belnotia.android.app.tools.ProgressDialogTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityCategorySkill extends BaseActivity {
	private ListView lv;
	/**
	 * Rows backing the adapter, each with a "name" key and an "id" key; initAdapter rebuilds it,
	 * and the click handler indexes it by position.
	 */
	ArrayList<HashMap<String, String>> list;
    private TextView canelBtn;
    private TextView titleTv;
    private TextView right_text; 
    /**
     * Used by the network callbacks to show hints and dismiss the dialog; onDestroy sets it to
     * null.
     */
    Activity mActivity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_category_skill_select);
		initView();
		// initView must run first, because initData (through initAdapter) uses lv and initListener
		// uses lv and canelBtn.
		initTool();
		initListener();
	}

    private void initTool() {
        initData();
    }
	
    private void initView() {
        lv=(ListView) findViewById(R.id.a_category_skill_lv);
        canelBtn = (TextView) findViewById(R.id.back);
        titleTv=(TextView) findViewById(R.id.title);
        titleTv.setText("选择才艺");
    }
    
    void initData() {
    	
    	// Any non-null cached list, even an empty one, skips the network call; the request is sent
    	// only while the cache holds null.
    	if(CategoryCache.getList()!=null){
			initAdapter();
    	}else{
    		
    		ProgressDialogTool.getInstance(this).showDialog("加载中...");
    		
    		MyApp.getInstance()._httpMgr.http_post(new CmsCategory_List_Request(), new NetworkNotify()
			{
				@Override
				public void onSuccess(int type, byte[] ret)
				{
					JsonResponseEx response = new JsonResponseEx(ret);
					if (response.getSuccess()) {
						Type type1 = new TypeToken<List<CategorySkill>>(){}.getType();
						Gson g = new Gson();
						// The "data" field is parsed as a JSON array of CategorySkill; the
						// TypeToken carries the generic List type, which Gson cannot get from a
						// plain class.
						List<CategorySkill> l = g.fromJson(response.getTheString("data", ""), type1);
						CategoryCache.setList(l);
						initAdapter();
					} else {
						Logger.showHintMsg(mActivity, "调用失败!");
					}	
					// The dialog is dismissed on every callback path, whether the call succeeded
					// or failed.
					ProgressDialogTool.getInstance(mActivity).dismissDialog();
				}
				
				@Override
				public void onError(int type, Object ret)
				{
					Logger.showHintMsg(mActivity, "调用失败!");	
					ProgressDialogTool.getInstance(mActivity).dismissDialog();
				}
				
				@Override
				public void onNoNetwork(int type, Object ret)
				{
					Logger.showHintMsg(mActivity, "调用失败!");	
					ProgressDialogTool.getInstance(mActivity).dismissDialog();
				}
			});
    	}
    }
	
    void initAdapter(){
    	list = new ArrayList <HashMap <String, String>> ();

		for (int i = 0; i < CategoryCache.getList().size(); i++)
		{	
				HashMap <String, String> item = new HashMap <String, String> ();
				item.put("name",CategoryCache.getList().get(i).getName());
				// Appending "" turns the numeric category id into a String, because the row map
				// holds only strings.
				item.put("id", CategoryCache.getList().get(i).getShowCategoryId()+"");
				list.add(item);
		}
			// The two arrays pair up by index: "id" binds to item_list_id_tv and "name" binds to
			// item_list_tv.
			SimpleAdapter adapter=new SimpleAdapter(this, 
						list, 
						R.layout.item_list_simple, 
						new String[]{"id","name"}, 
						new int[]{R.id.item_list_id_tv,R.id.item_list_tv});
			lv.setAdapter(adapter);

    }
	private void initListener() {
        canelBtn.setOnClickListener(new MOnClickListener());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

         	@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			Intent intent =new Intent();
			String name =list.get(position).get("name");
			String idid =list.get(position).get("id");
			intent.putExtra("id", idid);
			intent.putExtra("name", name);
			// The caller reads the chosen category from the "id" and "name" extras with result
			// code 1; finish then closes the screen so the result is delivered.
			setResult(1,intent);
		    finish();
		}
        });
	}

	@Override
	protected void onDestroy() {
		mActivity = null;
		super.onDestroy();
	}
	
	  private class MOnClickListener implements View.OnClickListener {

	        @Override
	        public void onClick(View arg0) {
	        	onBackPressed();
	        }

	    }

	  @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
