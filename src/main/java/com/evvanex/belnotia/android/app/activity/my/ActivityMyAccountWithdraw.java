/*
 * Withdraws a typed amount from the user's balance to one bank card, which arrives as JSON in the
 * intent extras under the MyBankInfo simple class name. onCreate marks the result cancelled up
 * front and builds the views only when that card is present; otherwise it shows a hint and leaves
 * the views unbound. While the amount is typed, a watcher compares it with the balance in the
 * app's shared user info and recolours the hint. Submitting checks that the amount is a positive
 * number, posts a withdrawal request, and on success subtracts the amount from that shared balance
 * and returns result code 1, which the account screen uses to redraw its balance.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.Withdrawal_Save_Request;
import com.evvanex.belnotia.android.app.struct.MyBankInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.StringUtils;

public class ActivityMyAccountWithdraw extends MyActivity {

    private CustomTitle _common_customtitle;
    private Button _btn_submit;
    private EditText _edit_price;
    private ImageView _image_card;
    private LinearLayout _layout_card;
    private TextView _text_bank_name;
    private TextView _text_card_no;
    private TextView _text_card_type;
    private TextView _text_hint;

    private MyBankInfo _bankInfo;
    private MyApp _app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_withdraw);
        // Any exit other than a successful submit, such as the back button, reports
        // RESULT_CANCELED; only publishData's success path replaces it with 1.
        setResult(RESULT_CANCELED);
        _app = (MyApp) getApplication();
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(MyBankInfo.class.getSimpleName())) {
                _bankInfo = new MyBankInfo();
                _bankInfo.jsonToObject(getIntent().getExtras().getString(MyBankInfo.class.getSimpleName()));
                initView();
                initData();
            } else {
                Logger.showHintMsg(_app, "数据异常!");
            }
        } else {
            Logger.showHintMsg(_app, "参数异常!");
        }
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("提现");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _btn_submit = (Button) findViewById(R.id.btn_submit);
        _edit_price = (EditText) findViewById(R.id.edit_price);
        _image_card = (ImageView) findViewById(R.id.image_card);
        _layout_card = (LinearLayout) findViewById(R.id.layout_card);
        _text_bank_name = (TextView) findViewById(R.id.text_bank_name);
        _text_card_no = (TextView) findViewById(R.id.text_card_no);
        _text_card_type = (TextView) findViewById(R.id.text_card_type);
        _text_hint = (TextView) findViewById(R.id.text_hint);

        _btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishData();
            }
        });

        _edit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; empty text leaves the hint unchanged, and text
                // that is not a number, such as "." while typing "0.5", returns early and keeps
                // the previous hint.
                String pStr = _edit_price.getText().toString().trim();
                if (!StringUtils.isNullOrEmpty(pStr)) {
                    Double price;
                    try {
                        price = Double.valueOf(pStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // With a balance of 100, typing "150" shows the red over-balance warning and
                    // "80" restores the grey balance line. The hint only advises: publishData
                    // checks just that the amount is a positive number.
                    if (price > _app._myInfo._detail._balance) {
                        _text_hint.setTextColor(Color.rgb(255, 0, 0));
                        _text_hint.setText("输入的金额超出余额");
                    } else {
                        _text_hint.setTextColor(Color.rgb(102, 102, 102));
                        _text_hint.setText("当前的余额为:￥" + _app._myInfo._detail._balance);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        _text_bank_name.setText(_bankInfo._otherName);
        _text_card_no.setText(_bankInfo._account);
        _text_hint.setTextColor(Color.rgb(102, 102, 102));
        // Sets the grey balance line before any typing, matching the text the watcher restores.
        _text_hint.setText("当前的余额为:￥" + _app._myInfo._detail._balance);
    }

    private void publishData() {
        String pStr = _edit_price.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(pStr)) {
            Logger.showHintMsg(this, "请输入提现金额!");
            return;
        }
        // price stays null when parsing fails, so the single check below rejects both unreadable
        // text and amounts at or below zero: "abc" gives null and "0" gives 0.0, both rejected,
        // while "12.5" passes.
        Double price = null;
        try {
            price = Double.valueOf(pStr);
        } catch (NumberFormatException e) {
        }
        if (price == null || price <= 0.0) {
            // The bad entry is cleared so the user starts over.
            _edit_price.setText("");
            Logger.showHintMsg(this, "请输入正确的金额!");
            return;
        }

        final Withdrawal_Save_Request request = new Withdrawal_Save_Request();
        request._money = price;
        // The card's id links the withdrawal to the account that was tapped on the previous
        // screen.
        request._financialAccountId = _bankInfo._id;

        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityMyAccountWithdraw.this, bytes);
                // The server's hint is shown for both success and failure; only success changes
                // state and closes the screen.
                Logger.showHintMsg(ActivityMyAccountWithdraw.this, response.getHintMessage());
                if (response.getSuccess()) {
                    // The balance is lowered locally by the submitted amount instead of being
                    // fetched again; the account screen reads this updated value when it gets
                    // result 1.
                    _app._myInfo._detail._balance = _app._myInfo._detail._balance - request._money;
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAccountWithdraw.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAccountWithdraw.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
