/*
 * Runs the payment screen for one service order: it shows the order passed in the starting Intent
 * and charges it through the WEIXIN platform. Tapping pay posts a payment request for the order
 * id. Its pay-info reply drives an authorization check, then a WeChatPayment pay request. The pay
 * outcome comes back as a broadcast with action s_payAction; onResume forwards the stored result
 * to payResult, which asks the server to confirm the order by its number. The field _dlg holds
 * whichever progress dialog belongs to the current step, and each step dismisses it before showing
 * the next.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.cryptor.WeChatPayment;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.OrderService_GetPaymentOrder_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_Payment_Request;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;
import com.evvanex.belnotia.android.app.struct.ServicesWeiXinPayInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;

import belnotia.dxsj.com.thrid_project.ShareInterface;
import belnotia.dxsj.com.thrid_project.ShareResultInterface;
import belnotia.dxsj.com.thrid_project.umeng.UmengLogin;

public class ActivityServicesOrderPay extends MyActivity implements ShareResultInterface {
    /**
     * Code for the only pay method offered. Because _payType also starts at 0, WEIXIN is selected
     * from the start.
     */
    private static final int s_weixinPay = 0;

    /**
     * Intent action the pay-result broadcast must carry; the receiver below filters on it.
     */
    public static final String s_payAction = "com.evvanex.belnotia.android.app.activity.services.ActivityServicesOrderPay";

    private MyApp _app;

    private CustomTitle _common_customtitle;         //标题

    private LinearLayout _layout_pay_order;
    private LinearLayout _layout_weixin;

    private ImageView _image_weixin;

    private TextView _text_order_no;
    private TextView _text_services_name;
    private TextView _text_total_price;
    private TextView _text_total_price2;

    private ServicesOrderInfo _order;
    private ServicesWeiXinPayInfo _weixinpay;

    /**
     * Selected pay method, compared against s_weixinPay to decide which check icon is shown.
     */
    private int _payType = 0;

    /**
     * Progress dialog shared across authorization, payment and result handling, so callbacks on
     * different paths can close it; null when none is showing.
     */
    private BaseDlgFragment _dlg = null;

    /**
     * Last pay result taken from the broadcast; 0 means success, and the initial -1 makes the
     * first onResume only close dialogs.
     */
    private int _payResult = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_order_pay);
        _app = (MyApp) getApplication();

        // The order arrives as JSON keyed by the ServicesOrderInfo simple class name, the same key
        // pattern the list screens use when they put an item into an Intent.
        if (getIntent().getExtras().containsKey(ServicesOrderInfo.class.getSimpleName())) {
            _order = new ServicesOrderInfo();
            _order.jsonToObject(getIntent().getExtras().getString(ServicesOrderInfo.class.getSimpleName()));
        }
        // Result 0 stays in place unless the server confirms payment, which switches it to 1 just
        // before finishing.
        setResult(0);
        initView();
        initData();

        // Registered here and unregistered in onDestroy, so pay broadcasts are heard for the whole
        // life of the screen.
        registerBoradcastReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the authorization flow closes the "authorizing" dialog even if no success
        // or error callback fires.
        if (_dlg != null && _dlg.isVisible()) {
            _dlg.dismiss();
            _dlg = null;
        }
        // Hands the activity result to the UmengLogin singleton, which needs it to complete the
        // authorization that checkAuthorize started.
        UmengLogin.getInstance().authorizeLoginResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver in onCreate.
        unregisterReceiver(_payReceiver);
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one triggered from the pay receiver. While
        // _payResult is not 0 it only closes _dlg.
        payResult(_payResult);
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("创建订单");
        _common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        _image_weixin = (ImageView) findViewById(R.id.image_weixin);

        _layout_pay_order = (LinearLayout) findViewById(R.id.layout_pay_order);

        _layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);

        _text_order_no = (TextView) findViewById(R.id.text_order_no);
        _text_services_name = (TextView) findViewById(R.id.text_services_name);
        _text_total_price = (TextView) findViewById(R.id.text_total_price);
        _text_total_price2 = (TextView) findViewById(R.id.text_total_price2);

        _layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-selecting the pay method that is already chosen skips the UI refresh.
                if (_payType != s_weixinPay) {
                    _payType = s_weixinPay;
                    updatePayUI();
                }
            }
        });

        _layout_pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishData();
            }
        });
    }

    private void initData() {
        _text_order_no.setText(_order._no);
        _text_services_name.setText(_order._service_name);
        // Displays the server-supplied values as is: price 5, num 3 and total 15 give "￥5 x 3 =
        // 15"; the total is not computed here.
        _text_total_price.setText("￥" + _order._price + " x " + _order._num + " = " + _order._total);
        _text_total_price2.setText("共需支付： " + _order._total + " 元");

        updatePayUI();
    }

    private void updatePayUI() {
        // Resets the icon to unchecked first, so only the selected method ends up checked.
        _image_weixin.setImageResource(R.mipmap.icon_check_n2);

        if (_payType == s_weixinPay)
            _image_weixin.setImageResource(R.mipmap.icon_check_p);
    }

    private BroadcastReceiver _payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the "result" extra and goes through the resume path so that payResult handles
            // it.
            if (intent.getAction().equals(s_payAction)) {
                _payResult = intent.getExtras().getInt("result");
                onPostResume();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(s_payAction);
        registerReceiver(_payReceiver, myIntentFilter);
    }

    private void publishData() {
        // Local dialog, separate from _dlg, because it only covers this one request.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);

        OrderService_Payment_Request request = new OrderService_Payment_Request();
        // The payment request identifies the order by _id, while the confirmation later uses _no.
        request._id = _order._id;
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderPay.this, bytes);
                if (response.getSuccess()) {
                    _weixinpay = new ServicesWeiXinPayInfo();
                    // Authorization starts only when the reply parses into a pay-info object; a
                    // failed parse shows nothing.
                    if (response.getTheObject(_weixinpay, ""))
                        weixinLogin();
                } else
                    Logger.showHintMsg(ActivityServicesOrderPay.this, response.getHintMessage());
            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityServicesOrderPay.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityServicesOrderPay.this, "与服务器连接超时,请稍候再重试...");

            }
        });

    }


    private void weixinLogin() {
        // Kept in _dlg so that onSuccess, onError or onActivityResult can close it.
        _dlg = ProgressDlgFragment.showDlg(this, "授权中...", true, false);
        // Passes this activity as the result listener, so the outcome lands in onSuccess or
        // onError below.
        UmengLogin.getInstance().checkAuthorize(ShareInterface.SharePlatform.WEIXIN, this, this);
    }

    private void weixinPay() {
        // Timestamp in whole seconds: 12345678 ms becomes "12345".
        long nowTime = System.currentTimeMillis() / 1000;
        _weixinpay._timestamp = String.valueOf(nowTime);
        // On a false return no pay flow was started, so the "paying" dialog is closed here;
        // otherwise it stays open until payResult.
        if (!WeChatPayment.sendPayRequest(this, _weixinpay)) {
            if (_dlg != null) {
                _dlg.dismiss();
                _dlg = null;
            }
            Logger.showHintMsg(this, "调用支付失败!");
        }
    }

    @Override
    public void onSuccess(ShareInterface.SharePlatform platform, ShareInterface.ShareAction action, String msg) {
        if (_dlg != null) {
            _dlg.dismiss();
            _dlg = null;
        }

        // Replaces the authorization dialog with a paying dialog that stays up until the pay
        // result arrives or sending fails.
        _dlg = ProgressDlgFragment.showDlg(this, "支付中...", true, false);
        weixinPay();
    }

    @Override
    public void onError(ShareInterface.SharePlatform platform, ShareInterface.ShareAction action, String msg) {
        if (_dlg != null) {
            _dlg.dismiss();
            _dlg = null;
        }
        Logger.showHintMsg(this, "授权失败!");
    }

    private void payResult(int ret) {
        if (_dlg != null) {
            _dlg.dismiss();
            _dlg = null;
        }

        // Any nonzero result, including the initial -1, ends with just the dialog closed.
        if (ret == 0)               //支付成功
            updatePayOrderInfo();
    }

    private void updatePayOrderInfo() {
        OrderService_GetPaymentOrder_Request request = new OrderService_GetPaymentOrder_Request();
        // Looks the order up by its number to get the server's view of whether it is paid.
        request._no = _order._no;

        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "更新中...", true, false);
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                dlg.dismiss();

                JsonResponseEx response = new JsonResponseEx(ActivityServicesOrderPay.this, bytes);
                Logger.showHintMsg(ActivityServicesOrderPay.this, response.getHintMessage());

                if (response.getSuccess()) {        //支付成功
                    // Only a confirmed payment reports 1 to the caller; a failed confirmation
                    // shows the hint and keeps the screen open.
                    setResult(1);
                    finish();
                }

            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityServicesOrderPay.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityServicesOrderPay.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
