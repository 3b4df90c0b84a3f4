/*
 * Shows one service order to its buyer and lets them act on it according to the order's state:
 * cancel or pay a pending order, ask for a refund or confirm the service, and write or view a
 * review once the order is complete. onCreate reads the order from a JSON intent extra, looks up
 * the views, builds an OSS client whose credentials come from an STS request, and fills the screen
 * from _order. updateBottomUI picks the buttons and the review section from _order._order_state.
 * Review pictures live in _commentRequest._imgs: a gallery or camera result sets a slot's
 * _localFile, and each redraw of the grid starts an UploadTask that sends local files to OSS and
 * stores their URLs. Server calls that change the order reload it through updateOrderInfo, which
 * redraws the screen via updateUI.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.publish.WindowPictureSelect;
import com.evvanex.belnotia.android.app.network.HttpMgr;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.MultipartUpload;
import com.evvanex.belnotia.android.app.network.request.OrderService_DetermineService_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_GetOrder_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_GetPaymentOrder_Request;
import com.evvanex.belnotia.android.app.network.request.Sts_GetSTSOSS_Request;
import com.evvanex.belnotia.android.app.network.request.UnUserServiceEvaluation_GetList_Request;
import com.evvanex.belnotia.android.app.network.request.UserServiceEvaluation_Save_Request;
import com.evvanex.belnotia.android.app.struct.PictureResources;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ActivityServicesOrderDetail extends MyActivity {
	/**
	 * Order on screen. It is filled from the intent JSON and later overwritten in place by
	 * getTheObject, so listeners that read _order at click time see the latest values.
	 */
	private ServicesOrderInfo _order = new ServicesOrderInfo();
	/**
	 * Current picture upload. A new task starts only when none exists or the previous one is no
	 * longer RUNNING, and picture edits and submit are refused while it runs.
	 */
	private UploadTask _task;
	/**
	 * Reviews fetched by getEstimationData. In view mode only the first one is shown.
	 */
	private List<ServicesOrderComment> _commentList = new ArrayList<ServicesOrderComment>();
	/**
	 * Built in initOSS and handed to each MultipartUpload in UploadTask.
	 */
	private OSS oss;
	/**
	 * Credential JSON. The STS network callback writes it and the credential provider's polling
	 * loop reads it on another thread, so it is volatile to make the write visible to the loop.
	 */
	private volatile String _tokenKey;
	private MyApp _app;
	/**
	 * Review being composed. Its _imgs list holds one slot per picture and is also the list
	 * UploadTask walks to find files to send.
	 */
	private UserServiceEvaluation_Save_Request _commentRequest = new UserServiceEvaluation_Save_Request();
	/**
	 * Index into _commentRequest._imgs that the next gallery or camera result is written to.
	 */
	private int _selectId = 0;  			//显示对应的position
	/**
	 * Set by updateBottomUI for completed orders: true draws editable picture slots, false shows
	 * the first fetched review read-only.
	 */
	private boolean _isEditComment = true;	//是查看还是编辑

	private CustomTitle _common_customtitle;
	private Button _btn_submit;
	private EditText _edit_content;
	private ImageView _image_authentication;
	private ImageView _image_color;
	private ImageView _image_cover;
	private ImageView _image_head;
	private LinearLayout _layout_bottom;
	private LinearLayout _layout_call_phone;
	private LinearLayout _layout_comment;
	private FrameLayout _layout_left;
	private LinearLayout _layout_order_status;
	private LinearLayout _layout_pictures;
	private FrameLayout _layout_right;
	private RatingBar _ratingbar_stars;
	private ScrollView _scroll_view;
	private TextView _text_alive;
	private TextView _text_chat;
	private TextView _text_left_name;
	private TextView _text_message;
	private TextView _text_nice_name;
	private TextView _text_order_status;
	private TextView _text_right_name;
	private TextView _text_service_classify_name;
	private TextView _text_services_content;
	private TextView _text_time;
	private TextView _text_title;
	private TextView _text_total_price;
	private TextView _text_user_type;
	private View _view_line;
	private View _view_line2;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_order_detail);
		_app = (MyApp) getApplication();

		// Without extras the screen keeps only its inflated layout. initView never runs, so no
		// click listeners are attached.
		if (getIntent() == null || getIntent().getExtras() == null) {
			Logger.showHintMsg(this, "未传入必须的参数");
			return;
		}//end if
		// The order arrives as JSON under the ServicesOrderInfo simple class name, the same key
		// this screen uses when it starts the pay screen.
		if (getIntent().getExtras().containsKey(_order.getClass().getSimpleName())) {
			_order.jsonToObject(getIntent().getExtras().getString(_order.getClass().getSimpleName()));
		} else if (getIntent().getExtras().containsKey("id")) {
			//如果传入的是id
		} else {
			Logger.showHintMsg(this, "未传入必须的参数");
			return;
		}//end if-else

		// Stays RESULT_CANCELED unless a payment refresh or a posted review later calls
		// setResult(1).
		setResult(RESULT_CANCELED);
		initView();
		// initView must run first, because updateUI in initData writes into the views it looks up.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1102 is the request code used when ActivityServicesOrderPay is started. A result of 1
		// from it triggers a refetch of the paid order.
		if (requestCode == 1102 && resultCode == 1) {
			updatePayOrderInfo();
		} else if (requestCode == ConstDef.s_activityResult_getPictureFromLocal) {
			if (data == null) {
				return;
			} //end if
			Uri mImageUri = data.getData();		//相册路径
			if (mImageUri == null) {
				return;
			} //end if

			// Gallery pick: the content Uri is resolved to a file path, which is then stored in
			// the slot at _selectId.
			String filename = SysServiceUtils.getPathFromUri(ActivityServicesOrderDetail.this, mImageUri);
			File file = new File(filename);
			// Pictures over 2 * 1024 * 1024 = 2,097,152 bytes are recompressed into a new random
			// .jpg. After a successful compress the source file is kept and the slot takes the
			// new path. If compression fails, the partial output is removed and the slot keeps its
			// previous value.
			if (file.exists() && file.length() > 2 * 1024 * 1024) {	//需要进行本地压缩
				String newFilename = ConstDef.createFilePath(ActivityServicesOrderDetail.this, HttpMgr.randomFileName() + ".jpg");
				if (!HttpMgr.zipPicture(2, filename, newFilename)) {
					File tempFile = new File(newFilename);
					if (tempFile.exists()) {
						tempFile.delete();
					} //end if

					Logger.showHintMsg(this, "压缩图片失败!");
					return;
				} //end if
				filename = newFilename;
			} //end if

			// Redrawing the slots through updateCommentUI also starts an UploadTask in
			// addPictureUI, which uploads this new local file.
			_commentRequest._imgs.get(_selectId)._localFile = filename;
			updateCommentUI(_isEditComment);
		} else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera && resultCode != 0) {
			// Camera capture with a result other than RESULT_CANCELED (0). The target path was
			// placed in the slot before launch by setTakePicture, so the photo is read from there.
			String filename = _commentRequest._imgs.get(_selectId)._localFile;
			File file = new File(filename);
			if (file.exists() && file.length() > 2 * 1024 * 1024) {	//需要进行本地压缩
				String newFilename = ConstDef.createFilePath(ActivityServicesOrderDetail.this, HttpMgr.randomFileName() + ".jpg");
				if (!HttpMgr.zipPicture(2, filename, newFilename)) {
					File tempFile = new File(newFilename);
					if (tempFile.exists()) {
						tempFile.delete();
					} //end if

					Logger.showHintMsg(this, "压缩图片失败!");
					return;
				} //end if
				// Unlike the gallery branch, the oversize camera file is deleted once a compressed
				// copy exists.
				if (file.exists()) {
					file.delete();
				} //end if
				filename = newFilename;
			} //end if

			_commentRequest._imgs.get(_selectId)._localFile = filename;
			updateCommentUI(_isEditComment);
		} else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera) {
			_commentRequest._imgs.get(_selectId)._localFile = "";
		} //end if-else
	}

	@Override
	public void needUpdate() {
		// Refetches the order by id and redraws the whole screen when the reply succeeds.
		updateOrderInfo();
	}

	private void initView() {
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("订单详情");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes the screen. The result is whatever setResult last set.
				finish();
			}
		});

		_btn_submit = (Button) findViewById(R.id.btn_submit);
		_edit_content = (EditText) findViewById(R.id.edit_content);
		_image_authentication = (ImageView) findViewById(R.id.image_authentication);
		_image_color = (ImageView) findViewById(R.id.image_color);
		_image_cover = (ImageView) findViewById(R.id.image_cover);
		_image_head = (ImageView) findViewById(R.id.image_head);
		_layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		_layout_call_phone = (LinearLayout) findViewById(R.id.layout_call_phone);
		_layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
		_layout_left = (FrameLayout) findViewById(R.id.layout_left);
		_layout_order_status = (LinearLayout) findViewById(R.id.layout_order_status);
		_layout_pictures = (LinearLayout) findViewById(R.id.layout_pictures);
		_layout_right = (FrameLayout) findViewById(R.id.layout_right);
		_ratingbar_stars = (RatingBar) findViewById(R.id.ratingbar_stars);
		_scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		_text_alive = (TextView) findViewById(R.id.text_alive);
		_text_chat = (TextView) findViewById(R.id.text_chat);
		_text_left_name = (TextView) findViewById(R.id.text_left_name);
		_text_message = (TextView) findViewById(R.id.text_message);
		_text_nice_name = (TextView) findViewById(R.id.text_nice_name);
		_text_order_status = (TextView) findViewById(R.id.text_order_status);
		_text_right_name = (TextView) findViewById(R.id.text_right_name);
		_text_service_classify_name = (TextView) findViewById(R.id.text_service_classify_name);
		_text_services_content = (TextView) findViewById(R.id.text_services_content);
		_text_time = (TextView) findViewById(R.id.text_time);
		_text_title = (TextView) findViewById(R.id.text_title);
		_text_total_price = (TextView) findViewById(R.id.text_total_price);
		_text_user_type = (TextView) findViewById(R.id.text_user_type);
		_view_line = findViewById(R.id.view_line);
		_view_line2 = findViewById(R.id.view_line2);


		_layout_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The seller phone is read at click time, so it reflects the latest reload of
				// _order.
				final String phone = _order._sell_phone;
				// On API 23 and later without CALL_PHONE, this tap only requests the permissions
				// (request code 2) and does not dial. After granting, the user taps again to get
				// the confirm dialog.
				if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
				} else {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("拨打电话");
					dlg.setContent("您将要拨打" + phone + "吗? ");
					dlg.setOkLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dialling happens only after the user confirms in the dialog.
							SysServiceUtils.jumpTocall(ActivityServicesOrderDetail.this, phone);
							dlg.dismiss();
						}
					});

					dlg.show(ActivityServicesOrderDetail.this);
				}
			}
		});

		_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form values are copied into _commentRequest on every tap, before validation, so
				// even a rejected submit leaves them stored.
				_commentRequest._content = _edit_content.getText().toString().trim();
				_commentRequest._grade = _ratingbar_stars.getRating();
				// _userServiceId ties the review to this order's _id.
				_commentRequest._userServiceId = _order._id;		//必须要求写入的
				if (StringUtils.isNullOrEmpty(_commentRequest._content)) {
					Logger.showHintMsg(ActivityServicesOrderDetail.this, "请输入评论内容!");
				} else if ((_task != null) && (_task.getStatus() == AsyncTask.Status.RUNNING)) {
					Logger.showHintMsg(ActivityServicesOrderDetail.this, "上传图片中，请稍候再提交！");
				} else {
					publishComment();
				}//end if-else
			}
		});

		_text_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat needs a logged-in user. Otherwise the login screen opens instead.
				if (_app._myInfo.isValidate()){
					try {
						// Opens a chat with the seller's user id.
						Intent intent = _app._iMKit.getChattingActivityIntent(_order._sell_user_id, "YOUR_IM_APP_KEY");
						startActivity(intent);
					} catch (Exception e) {
						Logger.showHintMsg(ActivityServicesOrderDetail.this, "启动聊天失败!请重试...");
						// When the chat fails to start, IM login is retried with the stored id and
						// password so that a later tap can succeed.
						_app.imLogin(_app._myInfo._id,_app._myInfo._imPassword);
					} //end try-catch
				} else {
					Intent intent = new Intent(ActivityServicesOrderDetail.this, ActivityLogin.class);

					startActivity(intent);
				} //end if-else
			}
		});
	}

	private void initData() {
		// The OSS client must exist before updateUI, because updateUI can reach addPictureUI,
		// which starts an UploadTask that uses oss.
		initOSS();
		updateUI();
	}

	private void initOSS() {
		// The OSS SDK calls getFederationToken whenever it needs credentials. This implementation
		// blocks the calling thread until the STS request answers.
		OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				try {
					// Clearing the key first makes the loop wait for this request's answer rather
					// than return a token from an earlier call.
					_tokenKey = null;
					// Atomic because the network callback sets it and the polling loop reads it on
					// a different thread.
					final AtomicBoolean failed = new AtomicBoolean(false);
					_app._httpMgr.http_get(new Sts_GetSTSOSS_Request(), new NetworkNotify() {
						@Override
						public void onSuccess(int i, byte[] bytes) {
							JsonResponseEx response = new JsonResponseEx(bytes);
							// The token is taken as the string under "data". An unsuccessful
							// response or an empty string marks the request as failed, which ends
							// the wait.
							if (response.getSuccess()) {
								_tokenKey = response.getTheString("data", "");
							} //end if
							if (StringUtils.isNullOrEmpty(_tokenKey)) {
								failed.set(true);
							} //end if
						}

						@Override
						public void onError(int i, Object o) {
							failed.set(true);
						}

						@Override
						public void onNoNetwork(int i, Object o) {
							failed.set(true);
						}
					});

					// The loop ends once onSuccess stores a non-empty data string or the request
					// fails; it polls every 300 ms on the thread the OSS SDK uses to ask for
					// credentials, never on the UI thread. A failed request returns null.
					while (StringUtils.isNullOrEmpty(_tokenKey) && !failed.get()) {
						Thread.sleep(300);
					} //end while
					if (StringUtils.isNullOrEmpty(_tokenKey)) {
						return null;
					} //end if

					// The string is parsed as JSON with four required keys. A missing key throws
					// JSONException, which the catch below turns into a null return.
					JSONObject jsonObjs = new JSONObject(_tokenKey);
					String ak = jsonObjs.getString("AccessKeyId");
					String sk = jsonObjs.getString("AccessKeySecret");
					String securityToken = jsonObjs.getString("SecurityToken");
					String expiration = jsonObjs.getString("Expiration");
					return new OSSFederationToken(ak, sk, securityToken, expiration);
				} catch (Exception e) {
					e.printStackTrace();
				} //end try-catch

				// Null is returned on every failure path, including request failure and parse
				// errors.
				return null;
			}
		};

		// Each connection and socket wait is 15 s (15 * 1000 = 15,000 ms), with at most 5 requests
		// at once and 2 retries after a failure.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时
		conf.setSocketTimeout(15 * 1000); // socket超时
		conf.setMaxConcurrentRequest(5); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		OSSLog.enableLog();
		// The endpoint comes from _app._serverConfig, so the server config must be loaded before
		// this screen opens.
		oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint, credentialProvider, conf);
	}

	private void updateUI() {
		// The cover loads only when a URL exists. Its target height is 192 dp converted to pixels,
		// and 0 is passed as the width.
		String url = _order.getCoverUrl(_app._serverConfig,false);
		if (!StringUtils.isNullOrEmpty(url)) {
			int height = CommonFun.dip2px(this, 192);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), url, _image_cover, 0, height);
			_app._httpMgr.asyncGetHttpImage(ls);
		} //end if

		_text_service_classify_name.setText(_order._class_name);
		_text_title.setText(_order._service_name);
		_text_services_content.setText(_order._service_describe);

		if (!StringUtils.isNullOrEmpty(_order._head_url)) {
			int size = CommonFun.dip2px(this, 50);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _order._head_url, _image_head, size, size);
			ls.setCircleInfo(0);	//设置head的圆角角度
			_app._httpMgr.asyncGetHttpImage(ls);
		} //end if

		_text_nice_name.setText(_order._sell_name);
		// The price line shows stored values and computes nothing. For example, price 25, num 2
		// and total 50 give "￥25 x 2 = 50".
		String price = "￥" + _order._price + " x " + _order._num + " = " + _order._total;
		_text_total_price.setText(price);
		// An empty buyer message shows a placeholder in grey (153,153,153). A real message is
		// shown in dark grey (51,51,51).
		if (StringUtils.isNullOrEmpty(_order._buy_mssage)) {
			_text_message.setText("暂时没有留言!");
			_text_message.setTextColor(Color.rgb(153, 153, 153));
		} else {
			_text_message.setText(_order._buy_mssage);
			_text_message.setTextColor(Color.rgb(51, 51, 51));
		} //end if-else

		_image_color.setImageResource(_order.getBuyOrderStatusBackResources());
		_text_order_status.setText(_order.getBuyOrderStatusString());

		// Runs last because it depends on _order._order_state and, for completed orders, can start
		// a network fetch.
		updateBottomUI();
	}

	private void updateCommentUI(boolean isEdit) {
		if (isEdit) {
			//编辑
			if ((_commentRequest._imgs.size() >= 0) && (_commentRequest._imgs.size() < 3)) {
				if (_commentRequest._imgs.size() == 0) {
					PictureResources pic = new PictureResources();
					_commentRequest._imgs.add(pic);
				} else if (!StringUtils.isNullOrEmpty(_commentRequest._imgs.get(_commentRequest._imgs.size() - 1).getPictureUrl())) {
					PictureResources pic = new PictureResources();
					_commentRequest._imgs.add(pic);
				} //end if-else
			} //end if
			// The grid is rebuilt from scratch on every call, and all slots go into a single row.
			_layout_pictures.removeAllViews();
			LinearLayout row1 = getRowLayout();			//每一行
			for (int i = 0; i < _commentRequest._imgs.size(); i++) {
				addPictureUI(row1, i);
			}//end for
			_layout_pictures.addView(row1);

			// new Handler() binds to the calling thread's looper. Callers here are UI callbacks
			// and onPostExecute, all on the main thread, so the scroll runs after this pass lays
			// out the new row.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 布局完成后滚动到底部
					_scroll_view.fullScroll(View.FOCUS_DOWN);
				}
			});
		} else {
			// View mode hides submit. The first fetched review fills the rating and text, and both
			// are then locked.
			_btn_submit.setVisibility(View.GONE);
			if (_commentList.size() > 0) {
				ServicesOrderComment comment = _commentList.get(0); //显示第一个评论为己用
				_ratingbar_stars.setRating((float)comment._grade);
				_ratingbar_stars.setIsIndicator(true);
				_edit_content.setText(comment._content);
				_edit_content.setEnabled(false);
				_layout_pictures.removeAllViews();

				LinearLayout row1 = getRowLayout();			//每一行
				for (int i = 0; i < comment._resource._picList.size(); i++) {
					showPictureUI(row1, comment, i);
				} //end for
				_layout_pictures.addView(row1);
			} else {
				// With no reviews fetched, the whole review section is hidden.
				_layout_comment.setVisibility(View.GONE);
			} //end if-else
		} //end if-else
	}

	private void updateBottomUI() {
		// State 0: the left button cancels the order by sending state 8, and the right button
		// opens the pay screen with request code 1102.
		if (_order._order_state == 0) {
			//已订购,待支付
			_text_left_name.setText("取消订单");
			_text_right_name.setText("立即付款");
			_layout_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderService_DetermineService_Request request = new OrderService_DetermineService_Request();
					request._id = _order._id;
					// The request carries the order's _data_version along with its id and target
					// state.
					request._dataVersion = _order._data_version;
					request._orderState = 8; 		//已取消
					publishRequest(request);
				}
			});
			_layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityServicesOrderDetail.this, ActivityServicesOrderPay.class);
					intent.putExtra(_order.getClass().getSimpleName(), _order.jsonString());
					startActivityForResult(intent, 1102);
				}
			});
			_layout_comment.setVisibility(View.GONE);
		} else if ((_order._order_state == 2) || (_order._order_state == 6)) {
			_text_left_name.setText("申请退款");
			_text_right_name.setText("确认服务");
			_layout_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WindowServicesOrderRefund popup = new WindowServicesOrderRefund(ActivityServicesOrderDetail.this, _order);
					popup.showAtLocation(_common_customtitle, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			_layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("确认服务");
					dlg.setContent("确认服务后,卖家将收到您的全额资金,请确保卖家已提供服务!");
					dlg.setOkLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							OrderService_DetermineService_Request request = new OrderService_DetermineService_Request();
							request._id = _order._id;
							request._dataVersion = _order._data_version;
							request._orderState = 7; 		//已完成
							publishRequest(request);
						}
					});

					dlg.show(ActivityServicesOrderDetail.this);
				}
			});
			_layout_comment.setVisibility(View.GONE);
		} else if (_order._order_state == 7) {
			_layout_bottom.setVisibility(View.GONE);
			_view_line.setVisibility(View.GONE);
			_layout_comment.setVisibility(View.VISIBLE);
			if (_order._evalcust == 1) {
				_isEditComment = true;
				updateCommentUI(_isEditComment);
			} else {
				_isEditComment = false;
				// The progress dialog is passed to getEstimationData, which dismisses it on
				// success, error and no-network alike.
				BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityServicesOrderDetail.this, "加载中...", true, true);
				getEstimationData(dlg);
			} //end if-else
		} else {
			//部分其他状态都不需要底部
			_layout_bottom.setVisibility(View.GONE);
			_view_line.setVisibility(View.GONE);
			_layout_comment.setVisibility(View.GONE);
		} //end if-else
	}

	private void addPictureUI(LinearLayout row, final int id) {
		// Three square tiles share the screen width minus five 7 dp gaps. For example, at 1080 px
		// width and 3x density, 7 dp is 21 px, so (1080 - 105) / 3 = 325 px per tile.
		int left = CommonFun.dip2px(this, 7);
		int size = (_app._screenInfo._width - left * 5) / 3;
		View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
		ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
		TextView view = (TextView) v.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);
		image_pic.setImageResource(R.mipmap.add_picture);
		image_play.setVisibility(View.GONE);
		image_hint.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.setMargins(left, 0, 0, 0);
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);
		layout_pic.requestLayout();

		// A slot with no picture shows the add icon, and tapping it opens the picker for this
		// index.
		if (StringUtils.isNullOrEmpty(_commentRequest._imgs.get(id).getPictureUrl())) {
			image_close1.setVisibility(View.GONE);
			//增加一张加号图片
			image_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker is refused while an upload runs, because UploadTask walks the
					// same _imgs list in the background.
					if ((_task != null) && (_task.getStatus() == AsyncTask.Status.RUNNING)) {
						Logger.showHintMsg(ActivityServicesOrderDetail.this, "上传图片中不能删除，请稍候再重试！");
					} else {
						// Records the index so that onActivityResult writes the chosen file into
						// this slot.
						_selectId = id;
						hideKeyboard();
						WindowPictureSelect popup = new WindowPictureSelect(ActivityServicesOrderDetail.this, _selectId);
						popup.showAtLocation(_layout_comment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} //end if-else
				}
			});
		} else {
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _commentRequest._imgs.get(id).getPictureUrl(), image_pic, size, size);
			_app._httpMgr.asyncGetHttpImage(ls);
			// Only pictures with an http URL get a close button. Slots that still point to a local
			// file have none.
			if (StringUtils.isHttpUrl(_commentRequest._imgs.get(id).getPictureUrl())) {
				image_close1.setVisibility(View.VISIBLE);
				image_close1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// id was captured when the tile was drawn, so it is bounds-checked against
						// the current list. Removing an item and redrawing reindexes every tile.
						if (id < _commentRequest._imgs.size()) {
							if ((_task != null) && (_task.getStatus() == AsyncTask.Status.RUNNING)) {
								Logger.showHintMsg(ActivityServicesOrderDetail.this, "上传图片中不能删除，请稍候再重试！");
							} else {
								_commentRequest._imgs.remove(id);
								updateCommentUI(_isEditComment);
							} //end if-else
						} //end if
					}
				});
			} else {
				image_close1.setVisibility(View.GONE);
			} //end if-else
		} //end if-else

		row.addView(v);

		// Every tile drawn tries to start an upload. execute() sets the status to RUNNING at once,
		// so within one redraw only the first tile starts a task. The task exits with 0 when no
		// slot has a local file.
		if (_task == null) {
			_task = new UploadTask();
			_task.execute();
		} else if ((_task != null) && (_task.getStatus() != AsyncTask.Status.RUNNING)) {
			_task = new UploadTask();
			_task.execute();
		}
	}

	private void showPictureUI(LinearLayout row, ServicesOrderComment comment, final int id) {
		int left = CommonFun.dip2px(this, 7);
		int size = (_app._screenInfo._width - left * 5) / 3;
		View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
		ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
		TextView view = (TextView) v.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);
		image_pic.setImageResource(R.mipmap.add_picture);
		image_play.setVisibility(View.GONE);
		image_hint.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.setMargins(left, 0, 0, 0);
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);
		layout_pic.requestLayout();

		image_close1.setVisibility(View.GONE);
		// Only pictures whose URL is non-empty get a tile. The tile has no click handlers, since
		// this grid is read-only.
		if (!StringUtils.isNullOrEmpty(comment._resource._picList.get(id).getUrl(_app._serverConfig,true))) {
			image_close1.setVisibility(View.GONE);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), comment._resource._picList.get(id).getUrl(_app._serverConfig,true), image_pic, size, size);
			_app._httpMgr.asyncGetHttpImage(ls);
			row.addView(v);
		}//end if
	}

	public void setTakePicture(String path, int id) {
		// Stores the camera target path before capture. An out-of-range id is ignored and leaves
		// _selectId unchanged.
		if (id < _commentRequest._imgs.size()) {
			_commentRequest._imgs.get(id)._localFile = path;
			_selectId = id;
		} //end if
	}

	private LinearLayout getRowLayout() {
		LinearLayout rowLayout = new LinearLayout(this);
		// Full width, horizontal, with a 7 dp bottom margin under the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, CommonFun.dip2px(this, 7));
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(lp);
		return rowLayout;
	}

	/**
	 * Posts an order state change. On success the order is reloaded, so the buttons match the new
	 * state.
	 */
	private void publishRequest(OrderService_DetermineService_Request request) {
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityServicesOrderDetail.this, "提交中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int i, byte[] bytes) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderDetail.this, bytes);
				// The server's hint message is shown whether the request succeeded or not.
				Logger.showHintMsg(ActivityServicesOrderDetail.this, response.getHintMessage());
				if (response.getSuccess()) {
					updateOrderInfo();
				} //end if
			}

			@Override
			public void onError(int i, Object o) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, o.toString());
			}

			@Override
			public void onNoNetwork(int i, Object o) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Refetches the order by its _no after the pay screen reports success.
	 */
	private void updatePayOrderInfo() {

		OrderService_GetPaymentOrder_Request request = new OrderService_GetPaymentOrder_Request();
		request._no = _order._no;
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityServicesOrderDetail.this, "更新中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int requestCode, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderDetail.this, ret);
				Logger.showHintMsg(ActivityServicesOrderDetail.this, response.getHintMessage());
				if (response.getSuccess()) {
					// setResult(1) comes before parsing, so the caller is told the order changed
					// even if filling _order fails.
					ActivityServicesOrderDetail.this.setResult(1);
					if (response.getTheObject(_order, "")) {
						updateUI();
					}//end if
				}//end if
			}

			@Override
			public void onError(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	private void updateOrderInfo() {
		OrderService_GetOrder_Request request = new OrderService_GetOrder_Request();
		// Looks the order up by _id. getTheObject fills _order in place, and updateUI redraws
		// everything, including the action bar.
		request._order_id = _order._id;
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityServicesOrderDetail.this, "更新中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int requestCode, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderDetail.this, ret);
				Logger.showHintMsg(ActivityServicesOrderDetail.this, response.getHintMessage());
				if (response.getSuccess()) {
					if (response.getTheObject(_order, "")) {
						updateUI();
					}//end if
				}//end if
			}

			@Override
			public void onError(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	private void getEstimationData(final BaseDlgFragment dlg) {
		final UnUserServiceEvaluation_GetList_Request request = new UnUserServiceEvaluation_GetList_Request();
		request._userServiceId = _order._id;
		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int requestCode, byte[] ret) {
				if (dlg != null) {
					dlg.dismiss();
				} //end if

				JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderDetail.this, ret);
				if (response.getSuccess()) {
					// The list is cleared only when request._index equals 1. Otherwise fetched
					// items are appended to those already held.
					if (request._index == 1) { //重新加载
						_commentList.clear();
					} //end if
					// On a successful parse of the "data" list, the review section is redrawn in
					// the mode set by updateBottomUI.
					if (response.getTheList(_commentList, ServicesOrderComment.class, "data")) {
						updateCommentUI(_isEditComment);
					}//end if
				} else {
					Logger.showHintMsg(ActivityServicesOrderDetail.this, "获取评论 " + response.getHintMessage());
				} //end if-else
			}

			@Override
			public void onError(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				} //end if

				Logger.showHintMsg(ActivityServicesOrderDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				} //end if

				Logger.showHintMsg(ActivityServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	private void publishComment() {
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityServicesOrderDetail.this, "提交中...", true, false);
		// Sends _commentRequest as it stands, including the URLs that UploadTask wrote into _imgs.
		_app._httpMgr.http_post(_commentRequest, new NetworkNotify() {
			@Override
			public void onSuccess(int requestCode, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderDetail.this, ret);
				Logger.showHintMsg(ActivityServicesOrderDetail.this, response.getHintMessage());
				if (response.getSuccess()) {
					// On success the caller is told the order changed, and the reload redraws the
					// screen from the order's new fields.
					setResult(1);
					updateOrderInfo();
				}//end if
			}

			@Override
			public void onError(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int requestCode, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesOrderDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Runs on a background thread and walks _commentRequest._imgs directly. UI-thread edits to
	 * that list are refused while the task is RUNNING.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, Integer> {
		private MultipartUpload _upload;

		@Override
		protected Integer doInBackground(Void... params) {
			Logger.showDebugMsg("UploadTask", "doInBackground in");
			int result = 0;
			for (PictureResources item : _commentRequest._imgs) {
				if (!StringUtils.isNullOrEmpty(item._localFile)) {
					// The object key is "Img/", then the current date as yyyy/MM/dd/, then a
					// random name and ".jpg", so uploads are grouped in one folder per day.
					String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
					// 构造上传请求
					_upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
					_upload.stsCheck();
					// On success the slot gets the short key in _url and the full display URL in
					// _absUrl (image base + key + style), and _localFile is cleared so later
					// passes skip it. On failure _localFile stays, so the next task tries the file
					// again.
					if (_upload.startUpload()) {
						item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
						item._url = uploadObject;
						item._localFile = "";
						// Returns 1 when at least one file uploaded in this pass.
						result = 1;
					} //end if
					Logger.showDebugMsg("UploadTask", "oss pictureUrl=" + item._absUrl);
					_upload = null;
				} //end if
			} //end for
			Logger.showDebugMsg("UploadTask", "doInBackground out");
			return result;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// Runs on the UI thread. The redraw goes through addPictureUI, which starts another
			// task that sends any files still pending.
			if (integer == 1) { //更新了图片变量
				updateCommentUI(_isEditComment);
			} //end if
		}

		/**
		 * _upload is set only while a file is being sent, so this stops the current transfer and
		 * does nothing between files.
		 */
		public void cancelUpload() {
			if (_upload != null) {
				_upload.cancelUpload();
				_upload = null;
			}
		}

	}
}
