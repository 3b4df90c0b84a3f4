/*
 * Shows a full-screen popup where the user enters a refund amount and a reason for a service
 * order, then checks both and posts a refund request for that order. The constructor inflates the
 * layout and wires the views. The submit listener builds the request from the inputs plus the
 * order's id and data version, then hands it to publishData. publishData shows a progress dialog
 * and sends the request through the application's HTTP manager. On a successful response it tells
 * the owning activity to refresh and closes the popup; a tap on either backdrop view also closes
 * it.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.OrderService_ArefundApply_Request;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.utils.StringUtils;

import java.math.BigDecimal;

public class WindowServicesOrderRefund extends PopupWindow {

	private MyApp							_app;

	private View							_view_black;
	private View							_view_black2;

	private Button							_btn_submit;
	private EditText						_edit_message;
	private EditText						_edit_price;

	private View							_menuView;

	private BaseActivity					_rootActivity;

	private ServicesOrderInfo				_info;

	public WindowServicesOrderRefund(BaseActivity act, ServicesOrderInfo info) {
		super();
		_rootActivity = act;
		_info = info;

		_app = (MyApp) _rootActivity.getApplication();

		// 加载布局
		LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		_menuView = inflater.inflate(R.layout.popwindow_services_order_refund, null);

		this.setContentView(_menuView);

		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// Focusable so the EditTexts inside the popup can take keyboard input.
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0x0D000000);
		this.setBackgroundDrawable(dw);

		initView(_menuView);

		initData();
	}

	private void initView(View v) {
		_btn_submit = (Button) v.findViewById(R.id.btn_submit);
		_edit_message = (EditText) v.findViewById(R.id.edit_message);
		_edit_price = (EditText) v.findViewById(R.id.edit_price);

		_view_black = (View) v.findViewById(R.id.view_black);
		_view_black2 = (View) v.findViewById(R.id.view_black2);

		// Both backdrop views share one listener that only dismisses the popup.
		_view_black.setOnClickListener(_listenerClose);
		_view_black2.setOnClickListener(_listenerClose);

		_btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final OrderService_ArefundApply_Request request = new OrderService_ArefundApply_Request();

				String priceStr = _edit_price.getText().toString().trim();
				BigDecimal b;
				// Malformed or empty text fails in Double.valueOf, and "NaN" or "Infinity" fail in
				// new BigDecimal, which throws NumberFormatException for those doubles, so each of
				// these cases shows the same hint and aborts.
				try {
					Double price = Double.valueOf(priceStr);
					b = new BigDecimal(price);
				} catch (NumberFormatException e) {
					// 金额为空或格式错误
					Logger.showHintMsg(_rootActivity, "您输入的金额不正确!");
					return;
				}
				// Rounded to two decimals, half up: input 3.456 becomes 3.46, while 0.004 becomes
				// 0.00, which the next check rejects.
				request._price = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

				if (request._price <= 0) {
					Logger.showHintMsg(_rootActivity, "您输入的金额不正确!");
				} else if (request._price > _info._total) {
					Logger.showHintMsg(_rootActivity, "您输入的金额超过了全额!");
				} else {

					request._description = _edit_message.getText().toString().trim();
					// A reason is required; input made only of spaces trims to empty and is
					// rejected.
					if (StringUtils.isNullOrEmpty(request._description)) {
						Logger.showHintMsg(_rootActivity, "您必须输入理由补充!!");
					} else {
						// The request carries the order's data version along with its id.
						request._data_version = _info._data_version;
						request._orderId = _info._id;

						publishData(request);
					}
				}
			}
		});
	}

	private void initData() {

	}

	// 点击关闭
	private OnClickListener	_listenerClose	= new OnClickListener() {
												@Override
												public void onClick(View v) {
													dismiss();
												}
											};

	// 发布数据
	private void publishData(OrderService_ArefundApply_Request request) {
		// Kept final so that each of the three callbacks can dismiss it, whatever the outcome.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true, false);

		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ret);

				// The server's hint message is shown for every parsed response, whether it
				// succeeded or not.
				Logger.showHintMsg(_rootActivity, response.getHintMessage());

				// Only on success is the activity refreshed and the popup closed; on failure the
				// popup stays open with the inputs, so the user can correct them and resubmit.
				if (response.getSuccess() == true) {
					_rootActivity.needUpdate();
					dismiss();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
			}
		});

	}
}
