/*
 * Shows a user's profile page: avatar, gender icon, nickname, a cover-picture gallery and two
 * tabbed fragments. The user is the signed-in one or the one whose id arrives in the "userId"
 * extra. onCreate binds views and listeners, then setUser picks the user and getWebUserInfo
 * fetches fresh data. Each successful response goes through setUserView, which redraws the header,
 * gallery and tabs. A follow button, checked against a comma-delimited cache of followed ids,
 * appears for other users, and an edit-picture button for one's own page.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.adapter.TabPagerAdapter;
import com.evvanex.belnotia.android.app.adapter.UserImgGalleryAdapter;
import com.evvanex.belnotia.android.app.layout.DetailGallery;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.MyInfo;
import com.evvanex.belnotia.android.app.tools.CacheTool;
import com.evvanex.belnotia.android.app.tools.ProgressDialogTool;
import com.evvanex.belnotia.android.app.tools.UserTool;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;

public class ActivityPersonalSpace extends BaseActivity{
	
	/**
	 * Request code for the profile edit screen; onActivityResult finishes this page only when a
	 * result arrives under this code with retValue 1.
	 */
	public static final int EDIT_CODE = 1757;
	
	private MyApp _app;
	ViewPager viewPager;
	TextView publishTv,personalTv;
	public TabPagerAdapter _adapter;
	DetailGallery mGallery;
	TextView backTv;
	ImageView headImg,genderImg;
	ImageView editBtnImg,shareImg;
	TextView usernickTv;
	String []imgUrls;
	TextView imgNumTv;
	TextView editPictureTv,FollowBtnTv;
	MyInfo user;
	private int userId;
	boolean isFollow = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so update broadcasts reach this page
	 * only while it exists.
	 */
	private ActivityPersonalSpaceBroadcast _receiver = new ActivityPersonalSpaceBroadcast();
	final int btnGrayBg = R.drawable.shape_text_border_bottom_gray;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _app = MyApp.getInstance();
        
        setContentView(R.layout.activity_personal_space);
    	initView();
        initListener();
        // A missing extra yields 0, which setUser treats as the signed-in user's own page.
        userId = this.getIntent().getIntExtra("userId", 0);
    	setUser();
    	
    	IntentFilter myIntentFilter=new IntentFilter();
    	myIntentFilter.addAction(ActivityPersonalSpaceBroadcast.PERSONAL_SPACE_UPDATE);
    	this.registerReceiver(_receiver, myIntentFilter);
    }

	@Override
	protected void onDestroy() {
		unregisterReceiver(_receiver);
		super.onDestroy();
	}
	void setUser(){
		// Own page: show the locally held profile at once, then still fall through to the server
		// refresh below. For example, an extra of 0 becomes the signed-in id here, so the check in
		// getWebUserInfo keeps the follow button hidden.
		if(userId<=0){
        	user = MyApp.getInstance()._myInfo;
        	userId = user._id;
        	isFollow = false;
        	FollowBtnTv.setVisibility(View.GONE);
        	editPictureTv.setVisibility(View.VISIBLE);
        	setUserView();
        	
        }
        getWebUserInfo();
	}
	void getWebUserInfo(){
		// Another user's space offers following instead of editing pictures.
		if (userId != MyApp.getInstance()._myInfo._id) {
			isFollow = true;
			FollowBtnTv.setVisibility(View.VISIBLE);
			editPictureTv.setVisibility(View.GONE);
		}
		// The profile request and the follow-cache lookup run independently. The header redraws
		// only when the server reports success, and network failures leave the current view as it
		// is.
		MyApp.getInstance()._httpMgr.UserInfo_GetUser(userId, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, Object ret) {
				JsonResponseEx response = new JsonResponseEx(ret.toString());
				if(response.getSuccess()){
					user = new MyInfo();
					response.getMyInfo(user);
					
					setUserView();
				}
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
			}
			
			@Override
			public void onError(int type, Object ret) {
			}
		});
		// Followed ids are kept as one comma-delimited string, so wrapping the id in commas avoids
		// partial hits: for id 42, ",7,42," matches but ",142," does not.
		CacheTool.getFollow(new CacheTool.CacheCallback() {
			@Override
			public void onError() {
			}
			
			@Override
			public void onComple() {
				// Already following this user: grey out and disable the follow button
				if(CacheTool.followStr.indexOf(","+userId+",")!=-1){
					FollowBtnTv.setBackgroundDrawable(getResources().getDrawable(btnGrayBg));
					FollowBtnTv.setEnabled(false);
				}
			}
		});
	}
	/**
	 * Needs a non-null user. It runs after the local profile is set, after each successful server
	 * fetch and on update broadcasts; the avatar loads asynchronously into headImg.
	 */
	void setUserView(){
		ZenvetraImageListenerEx imgEx = new ZenvetraImageListenerEx(user._photo,headImg);
        MyApp.getInstance()._httpMgr.asyncGetHttpImage(imgEx);
        
        UserTool.setGenderImg(user,genderImg);
        usernickTv.setText(user._username);
        setGallery();
        
        initTool();
	}
	public void getUserPhoto(){
		if(user!=null){
			// An empty thumbnail string hides the counter instead of producing a single empty URL.
			if(!user._coverThumbnai.equals("")){
				imgUrls = user._coverThumbnai.split(",");
			}else{
				imgNumTv.setVisibility(View.GONE);
			}
		}
	}
	
	void initView(){

		viewPager = (ViewPager) findViewById(R.id.a_personal_space_viewpager);

		publishTv=(TextView) findViewById(R.id.a_personal_space_publish_tv);
		personalTv=(TextView) findViewById(R.id.a_personal_space_personal_tv);
		mGallery = (DetailGallery)findViewById(R.id.a_personal_space_gallery);
		backTv=(TextView) findViewById(R.id.back);
		imgNumTv=(TextView) findViewById(R.id.a_personal_space_img_num_tv);
		headImg = (ImageView) findViewById(R.id.a_personal_space_head_img);
		genderImg = (ImageView) findViewById(R.id.a_personal_space_gender_img);
		usernickTv = (TextView) findViewById(R.id.a_personal_space_nickuser_tv);
		emptyImg = (ImageView) findViewById(R.id.a_personal_space_empty_img);
		editBtnImg = (ImageView) findViewById(R.id.a_personal_space_edit_img);
		shareImg = (ImageView) findViewById(R.id.a_personal_space_share_img);
		editPictureTv = (TextView) findViewById(R.id.a_personal_space_set_picture_btn_tv);
		FollowBtnTv = (TextView) findViewById(R.id.a_personal_space_attention_tv);
	}
	/**
	 * The pager adapter and its two fragments are built once, from whichever user is current on
	 * the first call. Later calls only reattach the same adapter and jump back to the first tab.
	 */
	void initTool(){
        if(_adapter==null){
			_adapter=new TabPagerAdapter(getSupportFragmentManager());
			FragmentProduction f = new FragmentProduction(user._id);
			_adapter.addFragment(0,f);
			FragmentProperty f1=new FragmentProperty(user);
			_adapter.addFragment(1,f1);
		}
		viewPager.setAdapter(_adapter);
		viewPager.setCurrentItem(0);
	}
	void initListener(){
		editPictureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityPersonalSpace.this,ActivityEditUserImg.class));
			}
		});
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		publishTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(0);
			}
		});
		personalTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(1);
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Positions are reduced modulo the URL count before display: with 3 URLs, position
				// 7 gives index 1 and the label "2/3". The guard skips the label when no URLs are
				// loaded.
				if(imgUrls!=null&&imgUrls.length>0){
					int index = position%imgUrls.length;
					imgNumTv.setText((index+1)+"/"+imgUrls.length);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			}
		});
		editBtnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActivityPersonalSpace.this,ActivityEditUser.class), EDIT_CODE);
			}
		});
		FollowBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Following needs a valid login; otherwise the login screen opens and no request
				// is sent.
				if(!_app._myInfo.isValidate()){
					startActivity(new Intent(ActivityPersonalSpace.this,ActivityLogin.class));
				}else{
					ProgressDialogTool.getInstance(ActivityPersonalSpace.this).showDialog("提交中...");
					// The progress dialog is dismissed in each of the three callbacks. On success
					// the button greys out and the followed id is written to the follow cache,
					// which the check in getWebUserInfo reads on later visits.
					_app._httpMgr.UserInfo_CreateFollow(_app._myInfo._id, user._id, new NetworkNotify() {
						
						@Override
						public void onSuccess(int type, Object ret) {
							ProgressDialogTool.getInstance(ActivityPersonalSpace.this).dismissDialog();
							JsonResponseEx response = new JsonResponseEx(ret.toString());
							if(response.getSuccess()){
								FollowBtnTv.setBackgroundDrawable(getResources().getDrawable(btnGrayBg));
								CacheTool.setFollowStr(user._id);
							}
						}
						
						@Override
						public void onError(int type, Object ret) {
							ProgressDialogTool.getInstance(ActivityPersonalSpace.this).dismissDialog();
						}
						
						@Override
						public void onNoNetwork(int type, Object ret) {
							ProgressDialogTool.getInstance(ActivityPersonalSpace.this).dismissDialog();
						}
					});
				}
			}
		});
	}

	/**
	 * Index 0 is the first fragment and 1 the second, matching the positions used in initTool. The
	 * chosen header gets the red underline and colour, and the other gets black text.
	 */
	void selectItem(int index){
		if(index == 0){
			publishTv.setBackground(getResources().getDrawable(R.drawable.shape_text_border_bottom_red));
			personalTv.setBackground(getResources().getDrawable(R.drawable.shape_text_border_bottom_white));
			personalTv.setBackground(null);
			publishTv.setTextColor(Color.parseColor("#990e0d"));
			personalTv.setTextColor(Color.parseColor("#000000"));
		}else{
			personalTv.setBackground(getResources().getDrawable(R.drawable.shape_text_border_bottom_red));
			personalTv.setTextColor(Color.parseColor("#990e0d"));
			publishTv.setBackground(getResources().getDrawable(R.drawable.shape_text_border_bottom_white));
			publishTv.setTextColor(Color.parseColor("#000000"));
			publishTv.setBackground(null);
		}
		viewPager.setCurrentItem(index);
	}
	UserImgGalleryAdapter galleryAdapter;
	ImageView emptyImg;
	void setGallery(){
		emptyImg.setVisibility(View.GONE);
		// Splitting an empty cover string yields one empty entry, so the length check on the first
		// entry sends it to the placeholder branch. A cover of "a,b,c" gives three pages and the
		// label "1/3".
		imgUrls = user._cover.split(",");
		if(imgUrls!=null&&imgUrls[0].length()>0){
			imgNumTv.setText("1/"+imgUrls.length);
			galleryAdapter = new UserImgGalleryAdapter(this,imgUrls);
			mGallery.setAdapter(galleryAdapter);
			galleryAdapter.notifyDataSetChanged();
		}else{
			imgNumTv.setVisibility(View.GONE);
			mGallery.setVisibility(View.GONE);
			emptyImg.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int retValue = 0;
		// Without result data retValue stays 0, so the page stays open.
		if(data!=null){
			retValue = data.getIntExtra("retValue", 0);
		}
		if(requestCode==EDIT_CODE&&retValue==1){
    		finish();
    	}
	}
	private static final int GALLERY_TIME_CODE = 5313;
	/**
	 * On GALLERY_TIME_CODE, builds a synthetic down/up event pair at the current uptime. It hands
	 * them to the gallery's onFling with a horizontal velocity of -800 and no vertical velocity.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GALLERY_TIME_CODE:
				// Simulate a swipe to advance the gallery
				MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
  				MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300, 238.00003f, 0);
  				mGallery.onFling(e2, e1, -800f, 0);
				break;
			}
		}
	};
	public class ActivityPersonalSpaceBroadcast extends BroadcastReceiver{

		public static final String PERSONAL_SPACE_UPDATE = "Personal_Space_Update";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// updateType defaults to 1, which redraws the header from the current user, and any
			// other value closes the page. A retValue of 2 also calls finish, and the updateType
			// check still runs after it.
			if(intent.getAction().equals(PERSONAL_SPACE_UPDATE)){
				int updateType = intent.getIntExtra("updateType", 1);
				int retValue = intent.getIntExtra("retValue", 1);
				if(retValue==2){
					finish();
				}
				if(updateType==1){
					setUserView();
				}else{
					finish();
				}
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
