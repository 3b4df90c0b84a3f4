/*
 * Adds a new delivery address, or edits one passed in as JSON under the MyAddressInfo simple class
 * name. A single _request object holds the form; for an edit, onCreate fills it from the passed
 * address, including id, delete flag and default flag, so saving sends those back unchanged while
 * the three text fields are replaced. publishData copies and validates the name, phone and address
 * in that order, posts the request, and returns result code 1 on success.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_SaveAddress_Request;
import com.evvanex.belnotia.android.app.struct.MyAddressInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.StringUtils;

public class ActivityMyAddAddress extends MyActivity {

    private CustomTitle _common_customtitle;
    private EditText _edit_address;
    private EditText _edit_name;
    private EditText _edit_phone;

    /**
     * Built once and reused for every save attempt, so fields copied in from an edited address
     * survive across retries.
     */
    private CustomCtrl_SaveAddress_Request _request = new CustomCtrl_SaveAddress_Request();
    /**
     * Set in onCreate before initView, it picks the title and whether initData prefills the
     * fields.
     */
    private boolean _isAdd;

    private MyApp _app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_address);
        setResult(RESULT_CANCELED);

        _app = (MyApp) getApplication();
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(MyAddressInfo.class.getSimpleName())) {
            _isAdd = false;
            MyAddressInfo info = new MyAddressInfo();
            // If the JSON does not parse, onCreate returns before initView, so no title, buttons
            // or save listener are set up.
            if (!info.jsonToObject(getIntent().getExtras().getString(MyAddressInfo.class.getSimpleName()))) {
                Logger.showHintMsg(this, "数据异常");
                return;
            } else {
                // Copying these into the request means an edit keeps the same id and flags, and
                // only the fields the user can type are changed by publishData.
                _request._id = info._id;
                _request._contacts = info._contacts;
                _request._address = info._address;
                _request._phone = info._phone;
                _request._delFlag = info._del_flag;
                _request._default = info._defult;
            }
        } else {
            _isAdd = true;
        }
        initView();
        initData();
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        if (_isAdd) {
            _common_customtitle.setTitle("添加地址");
        } else {
            _common_customtitle.setTitle("修改地址");
        }
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right title button is the only way to save; it triggers publishData.
        _common_customtitle.setRightButton("保存", 0);
        _common_customtitle.getRightButton().setTextColor(Color.rgb(235, 102, 118));
        _common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishData();
            }
        });

        _edit_address = (EditText) findViewById(R.id.edit_address);
        _edit_name = (EditText) findViewById(R.id.edit_name);
        _edit_phone = (EditText) findViewById(R.id.edit_phone);
    }

    private void initData() {
        // For a new address the fields stay blank and the request keeps whatever defaults it was
        // constructed with.
        if (!_isAdd) {
            _edit_name.setText(_request._contacts);
            _edit_phone.setText(_request._phone);
            _edit_address.setText(_request._address);
        }
    }

    /**
     * Each field is written into _request before it is checked, so an earlier valid field may
     * already be stored when a later one fails; the next attempt rewrites all three, so nothing
     * stale is sent.
     */
    private void publishData() {
        _request._contacts = _edit_name.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._contacts)) {
            Logger.showHintMsg(this, "请输入收货人姓名!");
            return;
        }

        _request._phone = _edit_phone.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._phone)) {
            Logger.showHintMsg(this, "请输入收货人联系方式!");
            return;
        }
        // A non-empty phone must also pass StringUtils.isMobilePhone before the address is even
        // read.
        if (!StringUtils.isMobilePhone(_request._phone)) {
            Logger.showHintMsg(this, "请输入联系方式不是手机号码!");
            return;
        }
        _request._address = _edit_address.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._address)) {
            Logger.showHintMsg(this, "请输入收获地址!");
            return;
        }
        // The request is posted only after all four checks pass; the first failure shows its hint
        // and returns without any network call.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityMyAddAddress.this, bytes);
                // The server's hint is shown either way; on failure the screen stays open with the
                // entered text, so the user can change it and save again.
                Logger.showHintMsg(ActivityMyAddAddress.this, response.getHintMessage());
                if (response.getSuccess()) {
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAddAddress.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAddAddress.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
