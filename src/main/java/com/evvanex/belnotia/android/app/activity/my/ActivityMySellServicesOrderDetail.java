/*
 * Shows the seller's view of one service order and lets the seller act on it. The order arrives as
 * JSON in the intent extras. onCreate binds the views and wires the listeners in initView, then
 * draws everything from _order through updateUI. updateBottomUI chooses which actions appear from
 * _order._order_state. Every action posts a request through _app._httpMgr, and a successful state
 * change or comment calls updateOrderInfo, which refills the same _order object and runs updateUI
 * again. All click handlers therefore read _order when clicked, not when they were created.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.network.request.OrderService_ArefundApplyDetermine_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_DetermineService_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_GetOrder_Request;
import com.evvanex.belnotia.android.app.network.request.UnUserServiceEvaluation_GetList_Request;
import com.evvanex.belnotia.android.app.network.request.UserServiceEvaluation_Save_Request;
import com.evvanex.belnotia.android.app.struct.ServicesOrderComment;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 出售的服务订单详情
 */
public class ActivityMySellServicesOrderDetail extends MyActivity {
	
	
	/**
	 * 应用实例
	 */
	private MyApp					 _app;
	/**
	 * The single order instance shown on screen. updateOrderInfo refills it in place through
	 * getTheObject, so listeners built earlier still see the latest id, version and phone.
	 */
	private ServicesOrderInfo        _order    = new ServicesOrderInfo(); //订单信息
	/**
	 * Filled by getEstimationData from the "data" list of the response. updateCommentUI displays
	 * only the first entry.
	 */
	private List<ServicesOrderComment> _commentList = new ArrayList<ServicesOrderComment>();  //评论列表
	/**
	 * Reused for every submission. The submit listener overwrites its content, grade and service
	 * id before each post.
	 */
	private UserServiceEvaluation_Save_Request _commentRequest = new UserServiceEvaluation_Save_Request(); //提交评论申请
	private Button _btn_submit;
	private CustomTitle        _common_customtitle;
	private EditText           _edit_content;
	private ImageView          _image_authentication;
	private ImageView          _image_color;
	private ImageView          _image_cover;
	private ImageView          _image_head;
	private LinearLayout       _layout_address;
	private LinearLayout       _layout_bottom;
	private LinearLayout       _layout_call_phone;
	private LinearLayout       _layout_comment;
	private FrameLayout		   _layout_left;
	private LinearLayout       _layout_order_status;
	private LinearLayout       _layout_pictures;
	private FrameLayout		  _layout_right;
	private RatingBar          _ratingbar_stars;
	private ScrollView         _scroll_view;
	private TextView           _text_address;
	private TextView           _text_alive;
	private TextView           _text_call_name;
	private TextView           _text_chat;
	private TextView           _text_left_name;
	private TextView           _text_message;
	private TextView           _text_nice_name;
	private TextView           _text_order_status;
	private TextView           _text_right_name;
	private TextView           _text_service_classify_name;
	private TextView           _text_services_content;
	private TextView           _text_time;
	private TextView           _text_title;
	private TextView           _text_total_price;
	private TextView           _text_user_type;
	private TextView           _text_reback;
	private View               _view_line;
	private View               _view_line2;
	
	
	
	
	/**
	 * 创建类
	 * @param _savedInstanceState
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		//调用父类函数
		super.onCreate(_savedInstanceState);
		//设置布局文件
		setContentView(R.layout.activity_services_order_detail);
		//得到应用实例
		_app = (MyApp) getApplication();
		//获取跳转传递的参数数据
		if(this.getIntent()==null || this.getIntent().getExtras()==null){
			// Returning here skips initView and initData, so no listeners are wired and the layout
			// stays unfilled.
			Logger.showHintMsg(this, "未传入必须的参数");
			return;
		}
		// The extra's key is the simple class name of ServicesOrderInfo, so the caller must store
		// the JSON under that same key.
		if(this.getIntent().getExtras().containsKey(_order.getClass().getSimpleName())){
			_order.jsonToObject(this.getIntent().getExtras().getString(_order.getClass().getSimpleName()));
		}else if(this.getIntent().getExtras().containsKey("id")){

		}else{
			Logger.showHintMsg(this, "未传入必须的参数");
			return;
		}
		// The default result. publishRequest replaces it with RESULT_FIRST_USER after a successful
		// order action, so the caller can tell whether the order changed.
		setResult(RESULT_CANCELED);
		// initView must come first because updateUI writes into the view fields it binds.
		initView();
		initData();
	}
	
	
	
	
	/**
	 * 刷新状态
	 */
	@Override
	public void needUpdate(){
		//查询数据
		updateOrderInfo();
	}
	
	
	
	
	/**
	 * 初始化视图控件
	 */
	private void initView(){
		//获取控件
		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("订单详情");
		_common_customtitle.getTitle().setTextColor(Color.rgb(0x33,0x33,0x33));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_btn_submit = (Button)findViewById(R.id.btn_submit);
		_common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
		_edit_content = (EditText)findViewById(R.id.edit_content);
		_image_authentication = (ImageView)findViewById(R.id.image_authentication);
		_image_color = (ImageView)findViewById(R.id.image_color);
		_image_cover = (ImageView)findViewById(R.id.image_cover);
		_image_head = (ImageView)findViewById(R.id.image_head);
		_layout_address = (LinearLayout)findViewById(R.id.layout_address);
		_layout_bottom = (LinearLayout)findViewById(R.id.layout_bottom);
		_layout_call_phone = (LinearLayout)findViewById(R.id.layout_call_phone);
		_layout_comment = (LinearLayout)findViewById(R.id.layout_comment);
		_layout_left = (FrameLayout)findViewById(R.id.layout_left);
		_layout_order_status = (LinearLayout)findViewById(R.id.layout_order_status);
		_layout_pictures = (LinearLayout)findViewById(R.id.layout_pictures);
		_layout_right = (FrameLayout)findViewById(R.id.layout_right);
		_ratingbar_stars = (RatingBar)findViewById(R.id.ratingbar_stars);
		_scroll_view = (ScrollView)findViewById(R.id.scroll_view);
		_text_address = (TextView)findViewById(R.id.text_address);
		_text_alive = (TextView)findViewById(R.id.text_alive);
		_text_call_name = (TextView)findViewById(R.id.text_call_name);
		_text_chat = (TextView)findViewById(R.id.text_chat);
		_text_left_name = (TextView)findViewById(R.id.text_left_name);
		_text_message = (TextView)findViewById(R.id.text_message);
		_text_nice_name = (TextView)findViewById(R.id.text_nice_name);
		_text_order_status = (TextView)findViewById(R.id.text_order_status);
		_text_right_name = (TextView)findViewById(R.id.text_right_name);
		_text_service_classify_name = (TextView)findViewById(R.id.text_service_classify_name);
		_text_services_content = (TextView)findViewById(R.id.text_services_content);
		_text_time = (TextView)findViewById(R.id.text_time);
		_text_title = (TextView)findViewById(R.id.text_title);
		_text_total_price = (TextView)findViewById(R.id.text_total_price);
		_text_user_type = (TextView)findViewById(R.id.text_user_type);
		_text_reback = (TextView)findViewById(R.id.text_reback);
		_view_line = (View) findViewById(R.id.view_line);
		_view_line2 = (View) findViewById(R.id.view_line2);
		// Fixed labels for the seller side: the counterpart shown, called and chatted with is the
		// buyer.
		_text_call_name.setText("联系买家");
		_text_user_type.setText("购买者");
		_layout_address.setVisibility(View.VISIBLE);
		_layout_call_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is read at click time, so it reflects the most recent order refresh.
				final String phone = _order._buy_phone;
				// On API 23 and later, a missing CALL_PHONE grant triggers a request for
				// CALL_PHONE and coarse location with request code 2. The click then returns
				// without dialing, and only a later tap, once granted, reaches the confirmation
				// dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean is = checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED;
					if (is) {
						String[] permissions = new String[2];
						permissions[0] = Manifest.permission.CALL_PHONE;
						permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
						requestPermissions(permissions, 2);
						return;
					}
				}
				// The user confirms the number in a dialog before SysServiceUtils.jumpTocall
				// starts the call. The dialog is dismissed after the jump.
				final MessageDlgFragment dlg = new MessageDlgFragment();
				dlg.setTitle("拨打电话");
				dlg.setContent("您将要拨打"+phone+"吗? ");
				dlg.setOkLinstener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SysServiceUtils.jumpTocall(ActivityMySellServicesOrderDetail.this, phone);
						dlg.dismiss();
					}
				});
				dlg.show(ActivityMySellServicesOrderDetail.this);
			}
		});
		_btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is trimmed, so input made only of spaces counts as empty below. The
				// grade is the raw float from the rating bar.
				_commentRequest._content = _edit_content.getText().toString().trim();
				_commentRequest._grade = _ratingbar_stars.getRating();
				_commentRequest._userServiceId = _order._id;
				// Only the text is checked. An empty text shows a hint and nothing is posted.
				if(StringUtils.isNullOrEmpty(_commentRequest._content)){
					Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, "请输入评论内容!");
					return;
				}else{
					publishComment();
				}
			}
		});
		_text_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen instead of the chat.
				if(_app._myInfo.isValidate()==false){
					Intent intent = new Intent(ActivityMySellServicesOrderDetail.this, ActivityLogin.class);
					startActivity(intent);
				}else {
					try {
						// Opens a chat with the buyer's user id through the app's IM kit.
						Intent intent = _app._iMKit.getChattingActivityIntent(_order._buy_user_id, "YOUR_IM_APP_KEY");
						startActivity(intent);
					} catch (Exception e) {
						// On any exception, a hint is shown and the IM login is retried with the
						// stored id and password, so a later tap can succeed.
						Logger.showHintMsg(ActivityMySellServicesOrderDetail.this,"启动聊天失败!请重试...");
						//尝试重新iM登录
						_app.imLogin(_app._myInfo._id, _app._myInfo._imPassword);
					}

				}
			}
		});

	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// No network fetch happens at startup: the order from the intent is drawn as-is.
		// needUpdate is the path that reloads from the server.
		updateUI();
	}
	
	
	
	
	/**
	 * 更新界面数据
	 */
	private void updateUI(){
		//填充封面图片
		String cover_url = _order.getCoverUrl(_app._serverConfig,false);
		// The cover loads only when a URL is available. Its target height is 192dp converted to
		// pixels.
		if(!StringUtils.isNullOrEmpty(cover_url)){
			int cover_h = CommonFun.dip2px(this, 192);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), cover_url, _image_cover, 0, cover_h);
			_app._httpMgr.asyncGetHttpImage(ls);
		}
		//填充基本信息
		_text_service_classify_name.setText(_order._class_name);
		_text_title.setText(_order._service_name);
		_text_services_content.setText(_order._service_describe);
		//填充头像信息
		if(!StringUtils.isNullOrEmpty(_order._buy_head_url)){
			// The buyer avatar is requested as a square 50dp in pixels, with setCircleInfo(0)
			// applied to the listener.
			int size = CommonFun.dip2px(ActivityMySellServicesOrderDetail.this, 50);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(ActivityMySellServicesOrderDetail.this.getUuid(), _order._buy_head_url, _image_head, size, size);
			ls.setCircleInfo(0);
			_app._httpMgr.asyncGetHttpImage(ls);
		}
		_text_nice_name.setText(_order._buy_name);
		//填充订单信息
		String total = "￥" +_order._price+" x "+_order._num+" = "+_order._total;
		_text_total_price.setText(total);
		// Both branches set the colour because the same view is rewritten on every refresh. Light
		// grey marks the placeholder and dark grey marks a real message.
		if(StringUtils.isNullOrEmpty(_order._buy_mssage)){
			_text_message.setText("暂时没有留言!");
			_text_message.setTextColor(Color.rgb(0x99,0x99,0x99));
		}else{
			_text_message.setText(_order._buy_mssage);
			_text_message.setTextColor(Color.rgb(0x33,0x33,0x33));
		}
		//填充地址信息
		String address = "联 系 人："+_order._address_contacts+"\n";
		address += "联系电话："+_order._address_phone+"\n";
		address +="收货地址:"+_order._address;
		
		_text_address.setText(address);
		//填充订单状态
		_image_color.setImageResource(_order.getBuyOrderStatusBackResources());
		_text_order_status.setText(_order.getBuyOrderStatusString());
		
		//填充退款理由
		if(!StringUtils.isNullOrEmpty(_order._arefund_description)){
			_text_reback.setVisibility(View.VISIBLE);
			String reback = "退款理由："+_order._arefund_description;
			_text_reback.setText(reback);
		}else{
			_text_reback.setVisibility(View.GONE);
		}
		
		//填充底部操作及评论信息
		updateBottomUI();
	}
	
	
	/**
	 * 刷新评论界面
	 */
	private void updateCommentUI(){
		// Once comments load, submitting is switched off. The first comment is shown read-only:
		// the rating bar becomes an indicator and the edit box is disabled.
		_btn_submit.setVisibility(View.GONE);
		if(_commentList.size()>0){
			ServicesOrderComment pay_way = _commentList.get(0);
			_ratingbar_stars.setRating((float) pay_way._grade);
			_ratingbar_stars.setIsIndicator(true);
			_edit_content.setText(pay_way._content);
			_edit_content.setEnabled(false);
			// Old thumbnails are cleared so that repeated refreshes do not stack duplicates.
			_layout_pictures.removeAllViews();
			// All thumbnails are placed in one horizontal row, however many pictures the comment
			// has.
			LinearLayout layout = getRowLayout();
			//填充图片缩略图
			int k = 0;
			for(; k< pay_way._resource._picList.size(); k++){
				showPictureUI(layout,pay_way,k);
			}
			_layout_pictures.addView(layout);
		}else{
			// With no comments returned, the whole comment section is hidden.
			_layout_comment.setVisibility(View.GONE);
		}
	}
	/**
	 * 刷新底部操作界面
	 */
	private void updateBottomUI(){
		//针对不同的状态作隐藏和显示UI控制
		_layout_bottom.setVisibility(View.VISIBLE);
		// Bar and line are made visible first, and each branch below hides what does not apply to
		// its state.
		_view_line.setVisibility(View.VISIBLE);
		// State 1: the seller decides on the service. Refusing posts order state 8 and confirming
		// posts 2, each carrying the order id and _data_version read at click time.
		if(_order._order_state==1){
			_text_left_name.setText("拒绝服务");
			_text_right_name.setText("确认服务");
			_text_left_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderService_DetermineService_Request request = new OrderService_DetermineService_Request();
					request._id = _order._id;
					request._dataVersion = _order._data_version;
					request._orderState = 8;
					publishRequest(request);
				}
			});
			_text_right_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderService_DetermineService_Request request = new OrderService_DetermineService_Request();
					request._id = _order._id;
					request._dataVersion = _order._data_version;
					request._orderState = 2;
					publishRequest(request);
				}
			});
			_layout_comment.setVisibility(View.GONE);
		}else if(_order._order_state==3){
			_text_left_name.setText("拒绝退款");
			_text_right_name.setText("同意退款");
			_text_left_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderService_ArefundApplyDetermine_Request request = new OrderService_ArefundApplyDetermine_Request();
					request._order_id = _order._id;
					request._data_version = _order._data_version;
					request._arefund_state = 2;
					request._transaction_id = "";
					publishRequest(request);
				}
			});
			_text_right_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderService_ArefundApplyDetermine_Request request = new OrderService_ArefundApplyDetermine_Request();
					request._order_id = _order._id;
					request._data_version = _order._data_version;
					request._arefund_state = 1;
					request._transaction_id = "";
					publishRequest(request);
				}
			});
			_layout_comment.setVisibility(View.GONE);
		}else if(_order._order_state ==7){
			_layout_bottom.setVisibility(View.GONE);
			_view_line.setVisibility(View.GONE);
			if(_order._evalcust==1 ){
				_layout_comment.setVisibility(View.GONE);
			}else{
				// The progress dialog is handed to getEstimationData, which dismisses it in every
				// callback.
				BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "加载中...", true, true);
				//获取评论信息
				getEstimationData(dlg);
			}
		}else {
			// The bottom bar and line are shown again at the start of updateBottomUI when a later
			// refresh reaches state 1 or 3.
			_layout_bottom.setVisibility(View.GONE);
			_view_line.setVisibility(View.GONE);
			_layout_comment.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 处理图片布局
	 */
	private void showPictureUI(LinearLayout layout,ServicesOrderComment order,int position){
		// Tile size fits three tiles per screen width. Example: width 1080px with 7dp at 21px
		// gives (1080 - 105) / 3 = 325px square.
		int dis = CommonFun.dip2px(this, 7);
		int size = (_app._screenInfo._width - dis*5)/3;
		//加载布局
		View view = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		ImageView image_close = (ImageView) view.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) view.findViewById(R.id.image_hint);
		ImageView image_pic = (ImageView) view.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) view.findViewById(R.id.image_play);
		TextView text_progress = (TextView) view.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
		// The add_picture image stays as a placeholder until the thumbnail arrives. The play, hint
		// and close icons are hidden because the tile is display-only.
		image_pic.setImageResource(R.mipmap.add_picture);
		image_play.setVisibility(View.GONE);
		image_hint.setVisibility(View.GONE);
		//设置布局大小
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.setMargins(dis,0,0,0);
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);
		layout_pic.requestLayout();
		image_close.setVisibility(View.GONE);
		//加载图片缩略图
		if(!StringUtils.isNullOrEmpty(order._resource._picList.get(position).getUrl(_app._serverConfig,true))){
			image_close.setVisibility(View.GONE);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(this.getUuid(),order._resource._picList.get(position).getUrl(_app._serverConfig,true), image_pic, size, size);
			_app._httpMgr.asyncGetHttpImage(ls);
			layout.addView(view);
		}
	}
	/**
	 * 获取一行布局
	 */
	private LinearLayout getRowLayout(){
		// A full-width horizontal row with a 7dp bottom margin, used to hold the comment
		// thumbnails.
		LinearLayout rowLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int childstance = CommonFun.dip2px(this, 7);
		lp.setMargins(0,0,0,childstance);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(lp);
		return rowLayout;
	}
	
	
	
	
	
	
	/**
	 * 发布订单处理请求
	 */
	private void publishRequest(MyRequest request){
		// Shared by the service decision and refund decision buttons. Any MyRequest is posted with
		// a progress dialog.
		BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(final int _type, final byte[] _result) {
				// Each callback dismisses the dialog first, so it closes whether the post
				// succeeds, fails or times out.
				dlg.dismiss();
				//1.创建返回对象
				JsonResponseEx response = new JsonResponseEx(ActivityMySellServicesOrderDetail.this, _result);
				// The server's hint is shown whether or not the action succeeded.
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, response.getHintMessage());
				if(response.getSuccess()==true){
					// Marks the order as changed for the caller, then reloads it so the status and
					// the bottom actions follow the new state.
					setResult(RESULT_FIRST_USER);
					updateOrderInfo();
				}
			}
			@Override
			public void onError(final int _type, final Object _error) {
				dlg.dismiss();
				// Network errors show the error object's text. Nothing is retried.
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, _error.toString());
			}
			@Override
			public void onNoNetwork(final int _type, final Object _object) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	
	/**
	 * 更新订单信息
	 */
	private void updateOrderInfo(){
		// Only the order id is sent. The response is parsed back into the existing _order object.
		OrderService_GetOrder_Request request = new OrderService_GetOrder_Request();
		request._order_id = _order._id;
		//获取订单信息
		BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "更新中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(final int _type, final byte[] _result) {
				dlg.dismiss();
				//1.创建返回对象
				JsonResponseEx response = new JsonResponseEx(ActivityMySellServicesOrderDetail.this, _result);
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, response.getHintMessage());
				if(response.getSuccess()==true){
					// The UI is redrawn only when the object parses. Redrawing reruns
					// updateBottomUI, which in state 7 may fetch the comments again.
					if(response.getTheObject(_order, "")){
						updateUI();
					}
				}
			}
			@Override
			public void onError(final int _type, final Object _error) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, _error.toString());
			}
			@Override
			public void onNoNetwork(final int _type, final Object _object) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	
	/**
	 * 获取评论数据
	 */
	private void getEstimationData(final BaseDlgFragment dlg){
		// The evaluation list is keyed by the order id.
		final UnUserServiceEvaluation_GetList_Request request = new UnUserServiceEvaluation_GetList_Request();
		request._userServiceId = _order._id;
		//查询数据
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(final int _type, final byte[] _result) {
				//关闭进度条
				if(dlg!=null){
					dlg.dismiss();
				}
				//1.创建返回对象
				JsonResponseEx response = new JsonResponseEx(ActivityMySellServicesOrderDetail.this, _result);
				if(response.getSuccess()==true){
					// Old entries are cleared only when the request's _index is 1; otherwise
					// results are appended to _commentList.
					if(request._index==1){
						//清空旧数据
						_commentList.clear();
					}
					// The list is parsed from the "data" key, and the comment UI refreshes only
					// when that parse reports success.
					if(response.getTheList(_commentList, ServicesOrderComment.class, "data")){
						//刷新界面
						updateCommentUI();
					}
				}else{
					// Failures carry a prefix so the hint is clearly about loading comments.
					Logger.showHintMsg(ActivityMySellServicesOrderDetail.this,"获取评论 "+response.getHintMessage());
				}
			}
			@Override
			public void onError(final int _type, final Object _error) {
				if(dlg!=null){
					dlg.dismiss();
				}
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, _error.toString());
			}
			@Override
			public void onNoNetwork(final int _type, final Object _object){
				if(dlg!=null){
					dlg.dismiss();
				}
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});	
	}
	
	
	
	/**
	 * 发布评论
	 */
	private void publishComment(){
		// Posts the shared _commentRequest prepared by the submit listener.
		BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
		_app._httpMgr.http_post(_commentRequest, new NetworkNotify() {
			@Override
			public void onSuccess(final int _type, final byte[] _result) {
				dlg.dismiss();
				//1.创建返回对象
				JsonResponseEx response = new JsonResponseEx(ActivityMySellServicesOrderDetail.this, _result);
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, response.getHintMessage());
				if(response.getSuccess()==true){
					// Success reloads the order. Unlike publishRequest, no result is set, so the
					// caller is not told of the comment.
					updateOrderInfo();
				}
			}
			@Override
			public void onError(final int _type, final Object _error) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, _error.toString());
			}
			@Override
			public void onNoNetwork(final int _type, final Object _object) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityMySellServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
