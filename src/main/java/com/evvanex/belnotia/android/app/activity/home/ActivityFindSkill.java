/*
 * Hosts a FragmentSkill below a search box and reloads the fragment's list for the keyword the
 * user types. onCreate wires the back button and the editor listener, then places the fragment in
 * fragment_layout_main. On submit, the editor listener passes the keyword to that same fragment
 * instance and asks it to refresh from the top.
 */
package com.evvanex.belnotia.android.app.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.tab.FragmentSkill;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

public class ActivityFindSkill extends BaseActivity  {
    private TextView _textBack;
    private EditText _editFind;
    private FragmentSkill _fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_findskill);
        
        initView();
        jumpToSkill();
    }
    
    private void initView() {
    	_textBack = (TextView)findViewById(R.id.text_back);
    	_editFind = (EditText)findViewById(R.id.edit_find);
    	
    	_textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	
    	_editFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override  
		    public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
    			// Fires on the keyboard's Done action or on a hardware Enter key-down; the
    			// key-down check stops the matching key-up from starting a second search.
    			if((actionId == EditorInfo.IME_ACTION_DONE||(event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER&&event.getAction()== KeyEvent.ACTION_DOWN))) {
    				String keyword = _editFind.getText().toString();
    				// An empty box only shows a hint, and the fragment's keyword and list stay as
    				// they were.
    				if(StringUtils.isNullOrEmpty(keyword)) {
    					Logger.showHintMsg(ActivityFindSkill.this, "请输入搜索的内容!");
    				} else {
    					_fragment.setKeyword(keyword);
    					_fragment.onHeadRefresh();
    					hideKeyboard();
    				}
    				
            	} 
    			// Returning false leaves the action unconsumed, so the editor's default handling
    			// still runs.
    			return false;
		    }  
    	});
    }
    
    public void jumpToSkill() {
    	FragmentManager mgr = getSupportFragmentManager();
    	FragmentTransaction fragTransaction =  mgr.beginTransaction();        
    	
    	// Repeat calls reuse the same fragment instance, which the search listener also uses
    	// through _fragment.
    	if(_fragment == null) {
    		_fragment = new FragmentSkill();
    	}
    	// 将fragment装入fragment_layout_main
    	fragTransaction.replace(R.id.fragment_layout_main,
    			_fragment,
    			FragmentSkill.class.getSimpleName());
    	fragTransaction.commit();
    }
}
