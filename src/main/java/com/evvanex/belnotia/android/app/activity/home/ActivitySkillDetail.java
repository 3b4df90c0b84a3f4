/*
 * Shows one skill post in detail: author, category, text, either a photo list or a video, counters
 * and comments. It also lets a user whose info is valid post comments or replies. onCreate reads
 * the post as JSON from the intent extras and fills the views, then sends two requests: one for
 * the comment list and one for fresh details that refresh the counters. Tapping a comment stores
 * its author as the reply target in the shared _request. Sending then fills the rest of _request
 * from the current user and the post, and a successful reply clears the box and request and
 * reloads the comments.
 */
package com.evvanex.belnotia.android.app.activity.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.layout.PlayVideo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.SkillComment;
import com.evvanex.belnotia.android.app.struct.SkillCommentRequest;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListener;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 才艺详情
 */
public class ActivitySkillDetail extends BaseActivity {
	private MyApp _app;
	private CustomTitle _common_customtitle;
	/**
	 * Filled from the intent extra and refreshed by updateDetail; its _showId identifies the post
	 * in every request and in the comment being sent.
	 */
	private SkillInfo _skillInfo = new SkillInfo();
	/**
	 * Shared by the comment tap handler, which sets the reply target, and the editor listener,
	 * which adds the content and user fields; it is cleared only after a successful send.
	 */
	private SkillCommentRequest _request = new SkillCommentRequest();
	/**
	 * Reused buffer that each comment list reply clears and refills before the comment views are
	 * rebuilt.
	 */
	private List<SkillComment> _commentList = new ArrayList<SkillComment>();
	
	private EditText _edit_comment;
	private ImageView _image_head;
	private TextView _text_type;
	private TextView _text_niceName;
	private TextView _text_time;
	private TextView _text_content;
	private LinearLayout _layout_resource;
	private TextView _text_cool;
	private TextView _text_comment;
	private TextView _text_follow;
	private TextView _text_send;
	private LinearLayout _layout_comment;
	private TextView _text_comment_num;
	
	/**
	 * Screen size, whose width is passed as the target width when loading post images.
	 */
	private ScreenInfo _screenInfo;
	private View.OnClickListener _changeScreenLs = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_skilldetail);
		_app = (MyApp)getApplication();
		_screenInfo = SysServiceUtils.getScreenSize(this);
		
		initView();
		initData();
	}

    private void initView() {
    	_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
    	_common_customtitle.setTitle("详情");
    	_common_customtitle.setLeftButton(R.mipmap.back_white);
    	_common_customtitle.setRightButton("...", 0);
    	_common_customtitle.getRightButton().setTextSize(30);
    	_common_customtitle.getRightButton().getPaint().setFakeBoldText(true);
    	
    	_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	_common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup receives the current _skillInfo and is shown at the bottom center of
				// the window that holds layout_resource.
				WindowControl popup = new WindowControl(ActivitySkillDetail.this, _skillInfo);
				popup.showAtLocation(findViewById(R.id.layout_resource), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
    	
    	_image_head = (ImageView)findViewById(R.id.image_head);
    	_layout_resource = (LinearLayout)findViewById(R.id.layout_resource);
    	_layout_comment = (LinearLayout)findViewById(R.id.layout_comment);
    	_text_comment = (TextView)findViewById(R.id.text_comment);
    	_text_comment_num = (TextView)findViewById(R.id.text_comment_num);
    	_text_content = (TextView)findViewById(R.id.text_content);
    	_text_cool = (TextView)findViewById(R.id.text_cool);
    	_text_follow = (TextView)findViewById(R.id.text_follow);
    	_text_niceName = (TextView)findViewById(R.id.text_niceName);
    	_text_send = (TextView)findViewById(R.id.text_send);
    	_text_time = (TextView)findViewById(R.id.text_time);
    	_text_type = (TextView)findViewById(R.id.text_type);
    	_edit_comment = (EditText)findViewById(R.id.edit_comment);
    	_edit_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override  
		    public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
    			boolean result = false;
    			// Accepts Done or Enter, but when a key event is present it must be a key-down, so
    			// a single key press cannot send twice.
    			if((actionId == EditorInfo.IME_ACTION_DONE||(event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER))
    					&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
    				
    				// When the user's info is not valid, nothing is sent, no hint is shown, and
    				// the action is not consumed.
    				if(_app._myInfo.isValidate()) {
    					_request._content = _edit_comment.getText().toString();
        				if(StringUtils.isNullOrEmpty(_request._content)) {
        					Logger.showHintMsg(ActivitySkillDetail.this, "请输入评论的内容!");
        				} else {
        					// The author fields come from the current user and the post id from
        					// _skillInfo; a reply target set earlier by tapping a comment stays in
        					// _request.
        					_request._userId = _app._myInfo._id;
        					_request._userName = _app._myInfo._username;
        					_request._photo = _app._myInfo._photo;
        					_request._showId = _skillInfo._showId;
        					sendComment();
        					// Consumes the action only when a comment was actually sent.
        					result = true;
        				}
    				}
    			}
    			return result;
		    }  
    	});
    }
    
    private void initData() {
    	// The post arrives as JSON under a key equal to the SkillInfo simple class name, so the
    	// launching screen must use that same key.
    	String json =getIntent().getExtras().getString(_skillInfo.getClass().getSimpleName());
    	
    	if(!(_skillInfo.jsonToObject(json))) {
    		 Logger.showHintMsg(this, "解析数据出错!");
    	} else {
    		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(_skillInfo._photo,
    				 _image_head, 0, 0);
    		 ls.setCircleInfo(0);
    		 _app._httpMgr.asyncGetHttpImage(ls);
    		 
    		 _text_type.setText(_skillInfo._categoryName);
    		 _text_niceName.setText(_skillInfo._title);
    		 _text_time.setText(_skillInfo._username);
    		 // Gender 1 puts the male icon and gender 2 the female icon at the left of that text;
    		 // any other value adds no icon.
    		 if(_skillInfo._gender == 1) {
    			 _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_man, 0, 0, 0);
    		 } else if(_skillInfo._gender == 2) {
    			 _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_woman, 0, 0, 0);
    		 }
    		 
    		 _text_content.setText(_skillInfo._contents);
    		 // A post without a video URL shows every photo stacked vertically; otherwise a video
    		 // player is shown, with the first photo, if any, as its background.
    		 if(StringUtils.isNullOrEmpty(_skillInfo._videoUrl)) {
    			 _layout_resource.removeAllViews();
    			 // 显示图片列表
    			 for(String item : _skillInfo._photoUrl) {
    				 ImageView image = new ImageView(this);
    				 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    						 LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    				 // Each photo is full width with a 10dp top gap; its loader gets the screen
    				 // width, height 0 and auto height set.
    				 lp.setMargins(0, CommonFun.dip2px(this, 10), 0, 0);
    				 image.setLayoutParams(lp);
    				 image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    				 
    				 ZenvetraImageListenerEx picLs = new ZenvetraImageListenerEx
    						 (item, image, _screenInfo._width, 0);
    				 picLs.setAutoHeight(true);
    				 _layout_resource.addView(image);
    				 
    				 _app._httpMgr.asyncGetHttpImage(picLs);
    			 }
    		 } else {
    			 _layout_resource.removeAllViews();
    			 PlayVideo video = new PlayVideo(this);
    			 video.changeScreenListener(_changeScreenLs);
    			 // The video length is cast to int for the player.
    			 video.initResource(_skillInfo._videoUrl, (int)_skillInfo._videoTimeLength);
    			 _layout_resource.addView(video);
    			 
    			 if(_skillInfo._photoUrl.length > 0) {
    				 ZenvetraImageListener bgLs = new ZenvetraImageListener
        					 (_skillInfo._photoUrl[0], video.getBackgroundImageView(), _screenInfo._width, 0);
    				 _app._httpMgr.asyncGetHttpImage(bgLs);
    			 }
    			 
    		 }
    		 
    		 // The counters first show the values from the intent data; updateDetail redraws them
    		 // when the server replies.
    		 _text_cool.setText("" + _skillInfo._praiseNum);
    		 _text_comment.setText("" + _skillInfo._commentNum);
    		 _text_follow.setText("" + _skillInfo._browseNum);
    		 
    		 // Both requests are sent one after the other without waiting, so their replies can
    		 // arrive in either order.
    		 getCommentList();
    		 updateDetail();
    	}
    }
    
    private void updateDetail() {
    	_app._httpMgr.Show_GetDetails(_skillInfo._showId, new NetworkNotify() {
    	    @Override
    	    public void onSuccess(int type, Object ret) {
    	    	JsonResponseEx response = new JsonResponseEx(ret.toString());
    	    	if (response.getSuccess()) {
    	    		// The reply's "data" field is parsed into the same _skillInfo object, and only
    	    		// the three counters are redrawn from it.
    	    		_skillInfo.jsonToObject(response.getJsonField("data"));
    	    		_text_cool.setText("" + _skillInfo._praiseNum);
    	    		_text_comment.setText("" + _skillInfo._commentNum);
    	    		_text_follow.setText("" + _skillInfo._browseNum);
    	    	} else {
    	    		Logger.showHintMsg(ActivitySkillDetail.this, response.getErrorDes());
    	    	}
    	    }
    		    
    		@Override
    		public void onError(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, "数据异常");
    		}
    		    
    		@Override
    		public void onNoNetwork(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, "与服务器连接超时,请稍候再重试...");
    		}
    	});
    }
    
    private void addCommentToView() {
    	// Rebuilds the whole comment area from _commentList each time, removing the old views
    	// first so rows are not duplicated; for example, three comments make the header read
    	// 评论（3）.
    	_text_comment_num.setText("评论（" + _commentList.size() + "）");
    	_layout_comment.removeAllViews();
    	for(final SkillComment item : _commentList) {
    		LayoutInflater layout = LayoutInflater.from(this);
    		View v = layout.inflate(R.layout.item_home_skill_comment, null);
    		
    		LinearLayout layout_comment = (LinearLayout) v.findViewById(R.id.layout_comment);
    		ImageView image_head = (ImageView)v.findViewById(R.id.image_head);
    		TextView text_recv = (TextView)v.findViewById(R.id.text_recv);
    		TextView text_recv_name = (TextView)v.findViewById(R.id.text_recv_name);
    		TextView text_send_name = (TextView)v.findViewById(R.id.text_send_name);
    		TextView text_time = (TextView)v.findViewById(R.id.text_time);
    		TextView text_content = (TextView)v.findViewById(R.id.text_content);
    		
    		layout_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Makes this comment's author the reply target for the next comment sent, then
					// focuses the input box and calls setKeyboardFocus on it.
					_request._replayId = item._userId;
					_request._replayName = item._username;
					_edit_comment.requestFocus();
					setKeyboardFocus(_edit_comment);
				}
    		});
    		
    		// An empty sender name falls back to a fixed placeholder; reply target names use the
    		// same fallback.
    		if(StringUtils.isNullOrEmpty(item._username)) {
        		text_send_name.setText("有秀用户");
        	} else {
        		text_send_name.setText(item._username);
        	}
        	
        	// When _replyId is 0, the reply label and target name are hidden; otherwise both are
        	// shown.
        	if(item._replyId == 0) {
        		text_recv.setVisibility(View.GONE);
        		text_recv_name.setVisibility(View.GONE);
        	} else {
        		text_recv.setVisibility(View.VISIBLE);
        		text_recv_name.setVisibility(View.VISIBLE);
        		if(StringUtils.isNullOrEmpty(item._replyName)) {
        			text_recv_name.setText("有秀用户");
            	} else {
            		text_recv_name.setText(item._replyName);
            	}
        	}

        	if(!StringUtils.isNullOrEmpty(item._photo)) {
        		// The avatar loads as a square of 40dp converted by dip2px, with circle radius w /
        		// 2 - 1; if dip2px returns 120, r is 59.
        		int w = CommonFun.dip2px(this, 40);
        		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(item._photo,
        				image_head, w, w);
        		ls.setDefaultID(R.mipmap.not_headimg);
        		int r = w / 2 - 1;
        		ls.setCircleInfo(r);
        		_app._httpMgr.asyncGetHttpImage(ls);
        	} else {
        		image_head.setImageResource(R.mipmap.not_headimg);
        	}
        	
        	text_time.setText(item._createTime);
        	text_content.setText(item._contents);
    		
    		_layout_comment.addView(v);
    	}
    }
    
    private void getCommentList() {
    	_app._httpMgr.Comment_GetArticleComment(_skillInfo._showId, new NetworkNotify() {
    	    @Override
    	    public void onSuccess(int type, Object ret) {
    	    	JsonResponseEx response = new JsonResponseEx(ret.toString());
    	    	if (response.getSuccess()) {
    	    		_commentList.clear();
    	    		// Views are rebuilt only when the list parses; if parsing fails, the cleared
    	    		// list stays empty while the old views remain on screen.
    	    		if(response.getList(_commentList, SkillComment.class)) {
    	    			addCommentToView();
    	    		}
    	    	} else {
    	    		Logger.showHintMsg(ActivitySkillDetail.this, "失败");
    	    	}
    	    }
    		    
    		@Override
    		public void onError(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, ret.toString());
    		}
    		    
    		@Override
    		public void onNoNetwork(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, "与服务器连接超时,请稍候再重试...");
    		}
    	});
    }
    
    private void sendComment() {
    	_app._httpMgr.Comment_AddComment(_request, new NetworkNotify() {
    	    @Override
    	    public void onSuccess(int type, Object ret) {
    	    	JsonResponseEx response = new JsonResponseEx(ret.toString());
    	    	// When success is false nothing changes, so the typed text and reply target
    	    	// remain; on success the box is emptied, _request is cleared, the keyboard is
    	    	// hidden and the list is reloaded to show the new comment.
    	    	if (response.getSuccess()) {
    	    		_edit_comment.setText("");
    	    		_request.clear();
    	    		hideKeyboard();
    	    		getCommentList();
    	    	} 
    	    }
    		    
    		@Override
    		public void onError(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, ret.toString());
    		}
    		    
    		@Override
    		public void onNoNetwork(int type, Object ret) {
    			Logger.showHintMsg(ActivitySkillDetail.this, "与服务器连接超时,请稍候再重试...");
    		}
    	});
    }
	
}
