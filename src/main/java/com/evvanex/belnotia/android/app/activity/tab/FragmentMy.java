/*
 * Shows the "my" tab: a header with avatar, name and age, plus rows that open account screens.
 * Each time the fragment resumes, initData reads the login state from the shared MyApp._myInfo.
 * When logged in, it fills the header, then sends two POST requests whose replies are parsed back
 * into _myInfo and _myInfo._detail and shown in the header and counter texts. Guests get a
 * placeholder header and the item block is hidden. The view fields are set in initView, called
 * from onCreateView, and every later method depends on them.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.my.ActivityAuthentication;
import com.evvanex.belnotia.android.app.activity.my.ActivityBindAccount;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAccount;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAddress;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyBuyServicesOrder;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyCenter;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyCollect;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyFollow;
import com.evvanex.belnotia.android.app.activity.my.ActivityMySellServicesOrder;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyServices;
import com.evvanex.belnotia.android.app.activity.my.ActivityMySettings;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyTalent;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_CustomPersonal_Request;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_Get_Request;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import belnotia.dxsj.com.thrid_project.umeng.UmengShare;

public class FragmentMy extends BaseFragment {
	/**
	 * All view fields stay null until onCreateView runs initView; needUpdate checks
	 * _layout_my_info for null to tell whether that has happened.
	 */
	private ImageView _image_authentication,_image_head;
	private LinearLayout _layout_my_info, _layout_account, _layout_action,
			_layout_authentication, _layout_buy, _layout_collection,
			_layout_edit, _layout_follow, _layout_help, _layout_sell,
			_layout_services, _layout_settings, _layout_address,
			_layout_bind_account, _layout_talent,_layout_my_item;
	private TextView _text_account_price, _text_action_number,
			_text_authentication, _text_authentication_number, _text_buy_number,
			_text_collection_number, _text_edit_phone, _text_follow_number,
			_text_help_content, _text_nice_name, _text_sell_number,
			_text_services_number, _text_setting_number, _text_address_mgr,
			_text_suggestion_content, _text_talent_number;
	private TextView _text_use_age;

	/**
	 * Inflates without attaching to the container, because the fragment manager adds the returned
	 * view itself. Binding and listeners are set up here once per view creation, not on every
	 * resume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_my, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Refreshes on every resume, so coming back from the login, settings or edit screens redraws
	 * the header and re-fetches data for the current login state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Public refresh hook that can be called from outside this class as well as from initData. It
	 * does nothing for guests or before the views exist. The two requests run independently and
	 * their replies may arrive in either order; each one updates only its own part of the screen.
	 */
	@Override
	public void needUpdate() {
		if( MyApp.getInstance()._myInfo.isValidate() && _layout_my_info!=null ){
			getMyInfo();
			getDetailInfo(); // 获取个人账户信息
		}
	}

	/**
	 * Looks up every view from the inflated layout and installs the click handlers; it must run
	 * before any method that writes to the text or image fields.
	 */
	private void initView(View v) {
		_image_authentication =  (ImageView) v.findViewById(R.id.image_authentication);
		_image_head =  (ImageView) v.findViewById(R.id.image_head);
		_layout_my_info = (LinearLayout) v.findViewById(R.id.layout_my_info);
		_layout_account = (LinearLayout) v.findViewById(R.id.layout_account);
		_layout_action = (LinearLayout) v.findViewById(R.id.layout_action);
		_layout_authentication = (LinearLayout) v.findViewById(R.id.layout_authentication);
		_layout_buy = (LinearLayout) v.findViewById(R.id.layout_buy);
		_layout_collection = (LinearLayout) v.findViewById(R.id.layout_collection);
		_layout_edit = (LinearLayout) v.findViewById(R.id.layout_edit);
		_layout_follow = (LinearLayout) v.findViewById(R.id.layout_follow);
		_layout_help = (LinearLayout) v.findViewById(R.id.layout_help);
		_layout_sell = (LinearLayout) v.findViewById(R.id.layout_sell);
		_layout_services = (LinearLayout) v.findViewById(R.id.layout_services);
		_layout_settings = (LinearLayout) v.findViewById(R.id.layout_settings);
		_layout_address = (LinearLayout) v.findViewById(R.id.layout_address);
		// This field is bound to the view with id layout_suggestion, so a tap on that row opens
		// ActivityBindAccount.
		_layout_bind_account = (LinearLayout) v.findViewById(R.id.layout_suggestion);
		_layout_talent = (LinearLayout) v.findViewById(R.id.layout_talent);
		_layout_my_item = (LinearLayout) v.findViewById(R.id.layout_my_item);

		_text_account_price = (TextView) v.findViewById(R.id.text_account_price);
		_text_action_number = (TextView) v.findViewById(R.id.text_action_number);
		_text_authentication = (TextView) v.findViewById(R.id.text_authentication);
		_text_authentication_number = (TextView) v.findViewById(R.id.text_authentication_number);
		_text_buy_number = (TextView) v.findViewById(R.id.text_buy_number);
		_text_collection_number = (TextView) v.findViewById(R.id.text_collection_number);
		_text_edit_phone = (TextView) v.findViewById(R.id.text_edit_phone);
		_text_follow_number = (TextView) v.findViewById(R.id.text_follow_number);
		_text_help_content = (TextView) v.findViewById(R.id.text_help_content);
		_text_nice_name = (TextView) v.findViewById(R.id.text_nice_name);
		_text_sell_number = (TextView) v.findViewById(R.id.text_sell_number);
		_text_services_number = (TextView) v.findViewById(R.id.text_services_number);
		_text_setting_number = (TextView) v.findViewById(R.id.text_setting_number);
		_text_address_mgr = (TextView) v.findViewById(R.id.text_address_mgr);
		_text_suggestion_content = (TextView) v.findViewById(R.id.text_suggestion_content);
		_text_talent_number = (TextView) v.findViewById(R.id.text_talent_number);
		_text_use_age = (TextView)v.findViewById(R.id.text_use_age);

		// Login is checked at tap time, not when the listener is created, so a row works straight
		// away after the user logs in without rebuilding the view. The same pattern repeats for
		// each gated row below.
		_layout_account.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyAccount.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		
		_layout_my_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyCenter.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});

		_layout_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyBuyServicesOrder.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_sell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMySellServicesOrder.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_talent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyTalent.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_services.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyServices.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyFollow.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_authentication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityAuthentication.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});
		_layout_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyAddress.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});

		_layout_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityMyCollect.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}

		});

		// Settings is the one navigation row that opens without a login check.
		_layout_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getActivity(), ActivityMySettings.class);
				getActivity().startActivity(intent);
			}
		});

		_layout_bind_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( MyApp.getInstance()._myInfo.isValidate() ){ // 已经登录
					Intent intent = new Intent( getActivity(), ActivityBindAccount.class);
					getActivity().startActivity(intent);
				}else{ // 未登录
					Intent intent = new Intent( getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});

		// The cast requires the host activity to be a BaseActivity; any other host would throw
		// ClassCastException on tap. The popup is anchored to this row's window at bottom-centre
		// with no offset.
		_layout_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowServicesSelect popup = new WindowServicesSelect((BaseActivity) getActivity());
				popup.showAtLocation(_layout_help, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// Builds the share link from the server-config share address plus the user id, for example
		// id 42 gives "<_appShare>?id=42", and hands it with a fixed title, description and logo
		// image to the Umeng share helper.
		_layout_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "";
				url = MyApp.getInstance()._serverConfig._appShare + "?id=" + MyApp.getInstance()._myInfo._id ;
				
				String picUrl = "http://cdn.example/logo200.png";

				if(!StringUtils.isNullOrEmpty(picUrl)) {
					UmengShare.getInstance().shareInfo(getActivity(), "推荐:有秀APP", "有秀-秀出您的与众不同-有才艺、秀出来", picUrl, url) ;
				}else{
					UmengShare.getInstance().shareInfo(getActivity(), "推荐:有秀APP", "有秀-秀出您的与众不同-有才艺、秀出来", null, url) ;
				}
			}
		});
	}

	/**
	 * Chooses between the two header states; only in the logged-in branch are the network
	 * refreshes started, through needUpdate.
	 */
	private void initData() {
		if (MyApp.getInstance()._myInfo.isValidate()) {
			updateLoginUI(); // 更新头像等信息
			needUpdate();
		} else { // 游客
			updateGuestUI();
		}
	}

	// 更新用户头像等信息
	private void updateLoginUI()
	{
		// Reads from the app-wide MyInfo instance, so the header shows whatever that object holds
		// at this moment, including values cached from earlier runs before the server reply
		// arrives.
		MyInfo myInfo = MyApp.getInstance()._myInfo ; 
		if (!StringUtils.isNullOrEmpty(myInfo._headUrl)) { // 更新头像
			// The avatar is requested at 90 dp on each side, converted to pixels for this screen:
			// at density 2.0 that is 180 x 180 px.
			int size = CommonFun.dip2px(getContext(), 90);
			// The listener is tagged with this fragment's getUuid() and writes into _image_head
			// when the asynchronous download finishes. With no head URL no request is made and the
			// previous image stays.
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), myInfo._headUrl, _image_head, size, size);
			ls.setCircleInfo(0);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
		}
		_text_nice_name.setText(myInfo._name);
		// Appends the age unit to the number, so an _age of 25 shows as "25岁".
		_text_use_age.setText(myInfo._age+"岁");
		// The item block is shown here and hidden in updateGuestUI, so the two header methods must
		// stay paired.
		_layout_my_item.setVisibility(View.VISIBLE);
	}
	
	// 更新游客信息
	private void updateGuestUI()
	{
		// Resets the avatar to the bundled default image so a logged-out user does not keep the
		// previous user's picture; the labels read "not logged in" and "tap to log in".
		_image_head.setImageResource(R.mipmap.default_head);
		_text_nice_name.setText("尚未登录");
		_text_use_age.setText("点击登录");
		_layout_my_item.setVisibility(View.GONE);
	}

	// 更新详细账户信息
	private void updateDetailUI()
	{
		// The empty-string prefix makes each call use the CharSequence overload of setText.
		// Passing an int directly would pick the resource-id overload and look the number up as a
		// resource. A value of 3 shows as "3". All values come from _myInfo._detail, which
		// getDetailInfo fills.
		_text_account_price.setText(""+MyApp.getInstance()._myInfo._detail._balance);
		_text_buy_number.setText(""+MyApp.getInstance()._myInfo._detail._buy_num);
		_text_sell_number.setText(""+MyApp.getInstance()._myInfo._detail._sell_num);
		_text_talent_number.setText(""+MyApp.getInstance()._myInfo._detail._talent_num);
		_text_services_number.setText(""+MyApp.getInstance()._myInfo._detail._service_num);
		_text_follow_number.setText(""+MyApp.getInstance()._myInfo._detail._user_num);
		_text_collection_number.setText(""+MyApp.getInstance()._myInfo._detail._con_num);
	}
	
	// 获取个人信息
	private void getMyInfo()
	{
		// Posts the profile request; the reply is parsed in place into the shared _myInfo object,
		// so other screens that read MyApp._myInfo see the new values too.
		CustomCtrl_Get_Request request = new CustomCtrl_Get_Request();
		MyApp.getInstance()._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				// Unlike the detail request, this response object is given the host activity, cast
				// to BaseActivity, along with the raw bytes.
				JsonResponseEx response = new JsonResponseEx((BaseActivity)getActivity(), ret);
				if( response.getSuccess() ){
					// The header is redrawn only when both the success flag and the parse into
					// _myInfo succeed. The parsed object is also passed to _config.setMyInfo
					// before the redraw.
					if( response.getTheObject(MyApp.getInstance()._myInfo, "") ){
						MyApp.getInstance()._config.setMyInfo(MyApp.getInstance()._myInfo);
						updateLoginUI();
					}
				}
			}
			@Override
			public void onError(int type, Object ret) {
				// Errors and timeouts only show a hint message; the screen keeps its current
				// values and is not retried until the next resume.
				Logger.showHintMsg(getActivity(), ret.toString() );
			}
			@Override
			public void onNoNetwork(int type, Object ret) {
				Logger.showHintMsg(getActivity(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	// 获取详细账户信息
	private void getDetailInfo()
	{
		// Fetches the account figures (balance and buy, sell, talent, service, follow and
		// collection counts) into _myInfo._detail.
		CustomCtrl_CustomPersonal_Request request = new CustomCtrl_CustomPersonal_Request();
		MyApp.getInstance()._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx( ret);
				if( response.getSuccess() ){
					// The counters change only after a successful parse. On failure the texts keep
					// their earlier values, which may be from a previous fetch or the layout
					// defaults.
					if( response.getTheObject( MyApp.getInstance()._myInfo._detail, "") ){
						updateDetailUI();
					}
				}
			}
			@Override
			public void onError(int type, Object ret) {
				Logger.showHintMsg(getActivity(), ret.toString() );
			}
			@Override
			public void onNoNetwork(int type, Object ret) {
				// Same fixed hint as getMyInfo; if both requests fail for lack of network, the
				// user sees it twice.
				Logger.showHintMsg(getActivity(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}

}
