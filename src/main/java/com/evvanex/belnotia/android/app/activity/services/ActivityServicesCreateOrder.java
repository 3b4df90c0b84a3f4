/*
 * Order-creation screen for one service listing, which arrives as JSON in the launching Intent.
 * onCreate parses the listing and, if that succeeds, initView wires the controls while initData
 * fills the screen and seeds the shared _request. The user changes the quantity, which reprices
 * the total, and picks an address through ActivityMyAddress, whose result fills _address and the
 * request. Submitting posts _request; a successful reply opens the payment screen with request
 * code 1102, and a result of 1 from that screen closes this one too.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAddress;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.OrderService_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;
import com.evvanex.belnotia.android.app.struct.MyAddressInfo;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.text.DecimalFormat;

public class ActivityServicesCreateOrder extends MyActivity {
	private MyApp _app;
	private CustomTitle _common_customtitle;
	private TextView _text_service_classify_name, _text_time, _text_title,
			_text_services_content, _text_total_price, _text_number,
			_text_unit_price, _text_select_address, _text_address,
			_text_contact, _text_contact_phone;

	private EditText _edit_message;
	private LinearLayout _layout_select_address, _layout_address,
			_layout_create_order;
	private ImageView _image_cover, _image_sub, _image_add;

	/**
	 * Service listing being ordered, filled from the launching Intent's JSON stored under the
	 * class's simple name.
	 */
	private UnUserService_List_Response _services = new UnUserService_List_Response();
	/**
	 * Order request built up across the screen: service and seller ids in initData, quantity from
	 * the minus and plus buttons, address id from the address result, and the message on submit.
	 */
	private OrderService_Save_Request _request = new OrderService_Save_Request();
	private MyAddressInfo _address = new MyAddressInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_create_order);
		_app = (MyApp) getApplication();

		// Only an extra that is present but fails to parse stops setup; if the key is absent, the
		// screen still builds from the default empty listing.
		if (getIntent().getExtras().containsKey(
				_services.getClass().getSimpleName())
				&& !_services.jsonToObject(getIntent().getExtras().getString(
						_services.getClass().getSimpleName()))) {
			Logger.showHintMsg(this, "本地解析数据异常!");
		} else {
			initView();
			initData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both address entry points use this request code, and only resultCode 1 counts as a
		// chosen address.
		if (requestCode == ConstDef.s_activityResult_getMyAddress && resultCode == 1) {
			String json = data.getExtras().getString(
					_address.getClass().getSimpleName());
			if (!_address.jsonToObject(json)) {
				Logger.showHintMsg(this, "地址信息数据异常!");
			}
			// The UI and the request are updated even when parsing fails, using whatever _address
			// then holds.
			updateAddressUI();
			_request._buyUserAddressId = _address._id;
		} else if (requestCode == 1102 && resultCode == 1) {
			finish();
		}

	}

	private void initView() {
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("创建订单");
		_common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));

		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		_edit_message = (EditText) findViewById(R.id.edit_message);
		_image_add = (ImageView) findViewById(R.id.image_add);
		_image_cover = (ImageView) findViewById(R.id.image_cover);
		_image_sub = (ImageView) findViewById(R.id.image_sub);
		_layout_address = (LinearLayout) findViewById(R.id.layout_address);
		_layout_create_order = (LinearLayout) findViewById(R.id.layout_create_order);

		_layout_select_address = (LinearLayout) findViewById(R.id.layout_select_address);
		_text_address = (TextView) findViewById(R.id.text_address);
		_text_contact = (TextView) findViewById(R.id.text_contact);
		_text_contact_phone = (TextView) findViewById(R.id.text_contact_phone);
		_text_number = (TextView) findViewById(R.id.text_number);
		_text_select_address = (TextView) findViewById(R.id.text_select_address);
		_text_service_classify_name = (TextView) findViewById(R.id.text_service_classify_name);
		_text_services_content = (TextView) findViewById(R.id.text_services_content);
		_text_title = (TextView) findViewById(R.id.text_title);
		_text_time = (TextView) findViewById(R.id.text_time);
		_text_total_price = (TextView) findViewById(R.id.text_total_price);
		_text_unit_price = (TextView) findViewById(R.id.text_unit_price);

		// 减小ImageView点击事件
		_image_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decrementing and then clamping keeps the quantity at 1 or more: from 1 it drops
				// to 0 and is reset to 1.
				_request._num--;
				if (_request._num <= 1) {
					_request._num = 1;
				}
				_text_number.setText("" + _request._num);
				updateTotalPrice();
			}
		});

		// 增加ImageView点击事件
		_image_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied to the quantity.
				_request._num++;
				_text_number.setText("" + _request._num);
				updateTotalPrice();
			}
		});

		// 选择地址TextView点击事件
		_text_select_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityServicesCreateOrder.this,
						ActivityMyAddress.class);
				intent.putExtra("getAddress", true);
				startActivityForResult(intent, ConstDef.s_activityResult_getMyAddress);
			}
		});

		// 创建订单LinearLayout点击事件
		_layout_create_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address id is set only by the address result; without it the order is not
				// submitted.
				if (StringUtils.isNullOrEmpty(_request._buyUserAddressId)) {
					Logger.showHintMsg(ActivityServicesCreateOrder.this,
							"请选择收货信息!");
				} else {
					_request._buyMssage = _edit_message.getText().toString()
							.trim();
					publishData();
				}
			}
		});

		// 地址LinearLayout点击事件
		_layout_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityServicesCreateOrder.this,
						ActivityMyAddress.class);
				intent.putExtra("getAddress", true);
				startActivityForResult(intent, ConstDef.s_activityResult_getMyAddress);
			}
		});

	}

	private void initData() {
		_request._serviceId = _services._id;
		_request._sellUserId = _services._user_id;

		// Cover width is the screen width minus 192 dp, converted to pixels by CommonFun.dip2px.
		int w = _app._screenInfo._width - CommonFun.dip2px(this, 192.0F);
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(this.getUuid(),
				_services.getCoverUrl(_app._serverConfig, true), _image_cover,
				0, w);
		_app._httpMgr.asyncGetHttpImage(ls);

		_text_service_classify_name.setText(_services._class_name);
		// Shows the first ten characters of the creation date, so the string must be at least ten
		// characters long.
		_text_time.setText(_services._create_date.substring(0, 10));
		_text_title.setText(_services._name);
		_text_services_content.setText(_services._describe);
		_text_number.setText("" + _request._num);
		_text_unit_price.setText("\uffe5" + _services._price);

		updateAddressUI();
		updateTotalPrice();
	}

	private void updateAddressUI() {
		// 更新地址UI
		if (StringUtils.isNullOrEmpty(_address._id)) {
			_layout_select_address.setVisibility(View.VISIBLE);
			_layout_address.setVisibility(View.GONE);
		} else {
			_layout_select_address.setVisibility(View.GONE);
			_layout_address.setVisibility(View.VISIBLE);
			_text_contact.setText(_address._contacts);
			_text_contact_phone.setText(_address._phone);
			_text_address.setText(_address._address);
		}
	}

	private void updateTotalPrice() {
		// 更新金额
		double price = _request._num * _services._price;
		DecimalFormat df = new DecimalFormat("0.00");
		_text_total_price.setText(df.format(price) + " 元");
	}

	private void publishData() {
		// Modal progress dialog; each of the three callbacks dismisses it before showing a hint.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...",
				true, false);
		_app._httpMgr.http_post(_request, new NetworkNotify() {

			@Override
			public void onSuccess(int _type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(
						ActivityServicesCreateOrder.this, ret);
				// The server's hint is shown whether or not the request succeeded.
				Logger.showHintMsg(ActivityServicesCreateOrder.this,
						response.getHintMessage());
				if (response.getSuccess()) {
					ServicesOrderInfo info = new ServicesOrderInfo();
					// If the reply succeeds but holds no order that can be parsed, an error hint
					// is shown instead of opening payment.
					if (response.getTheObject(info, "")) {
						Intent intent = new Intent(
								ActivityServicesCreateOrder.this,
								ActivityServicesOrderPay.class);
						intent.putExtra(ServicesOrderInfo.class
								.getSimpleName(), info.jsonString());
						// Request code 1102 routes the payment result back to onActivityResult.
						ActivityServicesCreateOrder.this.startActivityForResult(intent, 1102);
					} else {
						Logger.showHintMsg(
								ActivityServicesCreateOrder.this, "订单数据异常");
					}
				}
			}

			@Override
			public void onError(int _type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesCreateOrder.this,
						ret.toString());
			}

			@Override
			public void onNoNetwork(int _type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityServicesCreateOrder.this,
						"与服务器连接超时,请稍候再重试...");
			}
		});
	}

}
