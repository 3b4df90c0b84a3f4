/*
 * Drives a phone-and-code login screen that can also bind a phone number to the current account,
 * or sign in through QQ, WeiXin or Sina. _showType decides whether the login button posts a login
 * request or a bind request. initData sets it from the stored user info, and a third-party login
 * that returns the phone "000000" switches the screen into bind mode. Third-party sign-in goes
 * through the shared UmengLogin helper, which reports back through onSuccess or onError; the
 * parsed profile is then posted as a third-party login request. Successful responses are parsed
 * into the app-wide _myInfo, saved through _app._config, and usually end the activity.
 */
package com.evvanex.belnotia.android.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UnCustomLogin_BindUser_Request;
import com.evvanex.belnotia.android.app.network.request.UnCustomLogin_Login_Request;
import com.evvanex.belnotia.android.app.network.request.UnCustomLogin_ThirdLogin_Request;
import com.evvanex.belnotia.android.app.network.request.UnCustomLogin_sendMsg_Request;
import com.umeng.message.PushAgent;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import belnotia.dxsj.com.thrid_project.ShareInterface;
import belnotia.dxsj.com.thrid_project.ShareResultInterface;
import belnotia.dxsj.com.thrid_project.umeng.UmengLogin;

public class ActivityLogin extends MyActivity implements ShareResultInterface {

    /**
     * Values of _showType. s_login makes the login button run submitLogin and shows the
     * third-party row; s_bindPhone makes it run bindPhone and shows the bind hint instead.
     */
    private static final int s_login = 0;//显示登录
    private static final int s_bindPhone = 1;//显示立即绑定
    private CustomTitle _common_customtitle;
    private EditText _edit_code;
    private EditText _edit_phone;
    private ImageView _image_qq;
    private ImageView _image_sina;
    private ImageView _image_weixin;
    private LinearLayout _layout_third_login;
    private TextView _text_code;
    private TextView _text_login;
    private TextView _text_login_hint;

    private TextView _text_protocol;
    /**
     * Countdown behind the code button; null when no countdown exists, and set back to null by
     * TimeTask.onPostExecute.
     */
    private TimeTask _task = null;
    private int _showType = s_login;//0=正常登陆显示,1=绑定登陆显示
    /**
     * Progress dialog of a pending third-party authorization, kept as a field so that onPause and
     * the onError callback can dismiss it.
     */
    private BaseDlgFragment _dlg = null;

    private MyApp _app;
    //server Interface
    private UnCustomLogin_Login_Request _loginRequest = new UnCustomLogin_Login_Request();//正常登陆
    /**
     * Reused across third-party attempts: each icon click overwrites _type, getAuthorizeInfo fills
     * the profile fields, and authorizeLogin adds the push token before posting it.
     */
    private UnCustomLogin_ThirdLogin_Request _thridRequest = new UnCustomLogin_ThirdLogin_Request();//第三方登陆

    //share Interface
    private ShareInterface _share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _app = (MyApp) getApplication();
        // The helper must exist before initView wires the third-party icons that call it.
        _share = UmengLogin.getInstance();
        // initView runs first so the views exist; initData may then override the visibility
        // initView set, because _showType still holds s_login when initView reads it.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nulling the field after dismissing keeps a later onError from dismissing the same dialog
        // again.
        if (_dlg != null) {
            _dlg.dismiss();
            _dlg = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the login helper, which needs it to complete an
        // authorization started from one of the third-party icons.
        _share.authorizeLoginResult(requestCode, resultCode, data);
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("登录");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51,51,51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _edit_code = (EditText) findViewById(R.id.edit_code);
        _edit_phone = (EditText) findViewById(R.id.edit_phone);

        _image_qq = (ImageView) findViewById(R.id.image_qq);
        _image_sina = (ImageView) findViewById(R.id.image_sina);
        _image_weixin = (ImageView) findViewById(R.id.image_weixin);

        _layout_third_login = (LinearLayout) findViewById(R.id.layout_third_login);

        _text_code = (TextView) findViewById(R.id.text_code);
        _text_login = (TextView) findViewById(R.id.text_login);
        _text_login_hint = (TextView) findViewById(R.id.text_login_hint);


        _text_protocol = (TextView) findViewById(R.id.text_protocol);

        // At this point _showType is always its initial s_login, so this branch shows the
        // third-party row; initData may switch the views afterwards.
        if (_showType == s_login) {
            _text_login_hint.setVisibility(View.GONE);
            _layout_third_login.setVisibility(View.VISIBLE);
        } else {
            _text_login_hint.setVisibility(View.VISIBLE);
            _layout_third_login.setVisibility(View.GONE);
        }
        //获取验证码
        _text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request on each tap, so only the current phone field is sent.
                final UnCustomLogin_sendMsg_Request _codeRequest = new UnCustomLogin_sendMsg_Request();
                _codeRequest._phone = _edit_phone.getText().toString().trim();

                if (StringUtils.isNullOrEmpty(_codeRequest._phone)) {
                    Logger.showHintMsg(ActivityLogin.this, "请输入您的手机号码!");
                    return;
                }
                // Presence is checked before format, so an empty field gets the "enter your
                // number" hint rather than the "wrong number" hint.
                if(!StringUtils.isMobilePhone(_codeRequest._phone)){
                    Logger.showHintMsg(ActivityLogin.this, "您输入的手机号码错误!");
                    return;
                }

                //执行线程
                if (_task == null) {
                    // Starts a countdown only when none exists or the previous one is no longer
                    // running; a running countdown is left alone, so two tasks never write to the
                    // button label at once.
                    _task = new TimeTask();
                    _task.execute();
                } else if (_task.getStatus() != AsyncTask.Status.RUNNING) {
                    _task = new TimeTask();
                    _task.execute();
                }
                // Stays disabled until TimeTask.onPostExecute re-enables it; the request below is
                // posted whether or not a new countdown was started.
                _text_code.setEnabled(false);
                //提交数据
                _app._httpMgr.http_post(_codeRequest, new NetworkNotify() {
                    @Override
                    public void onSuccess(int type, byte[] ret) {
                        // Both accepted and refused answers arrive here; only the response's hint
                        // message is shown.
                        JsonResponseEx response = new JsonResponseEx(ret);
                        Logger.showHintMsg(ActivityLogin.this, response.getHintMessage());
                    }

                    @Override
                    public void onError(int type, Object ret) {
                        // Transport errors are shown to the user as the text of ret.
                        Logger.showHintMsg(ActivityLogin.this, ret.toString());
                    }

                    @Override
                    public void onNoNetwork(int type, Object ret) {
                        Logger.showHintMsg(ActivityLogin.this, "与服务器连接超时,请稍候再重试...");
                    }
                });
            }
        });

        //立即登陆
        _text_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = _edit_code.getText().toString().trim();
                String phone = _edit_phone.getText().toString().trim();

                // Checks run in the order code present, phone present, phone format, so an empty
                // code is reported before a missing phone.
                if (StringUtils.isNullOrEmpty(code)) {
                    Logger.showHintMsg(ActivityLogin.this, "请输入验证码!");
                    return;
                }

                if (StringUtils.isNullOrEmpty(phone)) {
                    Logger.showHintMsg(ActivityLogin.this, "请输入电话号码!");
                    return;
                }
                //电话号码验证
                if (StringUtils.isMobilePhone(phone)) {

                    //正常登陆显示
                    if (_showType == s_login) {
                        // The shared login request keeps these values until the next tap
                        // overwrites them.
                        _loginRequest._code = code;
                        _loginRequest._phone = phone;
                        submitLogin();
                    }
                    //立即绑定
                    else if (_showType == s_bindPhone) {
                        // Bind requests are built fresh on each tap and passed to bindPhone rather
                        // than kept in a field.
                        UnCustomLogin_BindUser_Request request = new UnCustomLogin_BindUser_Request();
                        request._code = code;
                        request._phone = phone;
                        bindPhone(request);
                    }
                } else {
                    Logger.showHintMsg(ActivityLogin.this, "请输入正确的电话号码!");
                }

            }
        });

        //登录QQ
        _image_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Platform codes written to _type are 0 for QQ, 1 for WeiXin and 2 for Sina;
                // getAuthorizeInfo uses the same codes to choose the open id key.
                _thridRequest._type = 0;

                // Kept in _dlg, where only onError or onPause closes it; a successful
                // authorization goes on to authorizeLogin with its own dialog.
                _dlg = ProgressDlgFragment.showDlg(ActivityLogin.this, "授权中...", true, true);
                // This activity is both the host and the result callback, so the outcome arrives
                // at onSuccess or onError below.
                _share.authorizeLogin(ShareInterface.SharePlatform.QQ, ActivityLogin.this, ActivityLogin.this);
            }
        });

        //登录sina
        _image_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _thridRequest._type = 2;
                _dlg = ProgressDlgFragment.showDlg(ActivityLogin.this, "授权中...", true, true);

                _share.authorizeLogin(ShareInterface.SharePlatform.WEIBO, ActivityLogin.this, ActivityLogin.this);
            }
        });

        //登录WeiXin
        _image_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _thridRequest._type = 1;
                _dlg = ProgressDlgFragment.showDlg(ActivityLogin.this, "授权中...", true, true);
                _share.authorizeLogin(ShareInterface.SharePlatform.WEIXIN, ActivityLogin.this, ActivityLogin.this);
            }
        });
    }

    private void initData() {
        //显示绑定界面
        if (_app._myInfo.isValidate() == true && _app._myInfo.canPublishTalent() == false) {

            _layout_third_login.setVisibility(View.GONE);
            _text_login_hint.setVisibility(View.VISIBLE);
            _text_login.setText("绑定");

            _showType = s_bindPhone;
        }
        //正常登陆界面
        else {
            _layout_third_login.setVisibility(View.VISIBLE);
            _text_login_hint.setVisibility(View.GONE);
            _text_login.setText("登录");
        }
    }

    //获取验证码倒计时
    private class TimeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Counts in milliseconds. 120000 gives one-second steps: after the first second it
            // publishes 119, then 118, and so on until second drops below zero.
            Integer second = 120 * 1000;
            while (true) {
                //跳出执行
                if (_active == false) {
                    break;
                }
                //循环执行
                if (second >= 0) {
                    try {
                        Thread.sleep(1000);
                        second = second - 1000;

                        publishProgress(second / 1000);
                    } catch (Exception ex) {
                        Logger.errorMsg(ex.getMessage());
                    }
                }
                //退出执行
                else {
                    break;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            Integer second = values[0];
            // Runs on the UI thread, so the button label can be set directly.
            _text_code.setText(second + "秒");
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // Restores the label and click ability, and clears _task so the next tap starts a
            // fresh countdown.
            _text_code.setText("获取");
            _text_code.setEnabled(true);
            _task = null;
        }
    }

    //登录提交
    private void submitLogin() {
        //push Token
        if (StringUtils.isNullOrEmpty(_app._myInfo._pushToken)) {
            _app._myInfo._pushToken = PushAgent.getInstance(this).getRegistrationId();
        }
        _loginRequest._push_device_token = _app._myInfo._pushToken;

        //提交数据
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityLogin.this, "提交中...", true, false);
        _app._httpMgr.http_post(_loginRequest, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();

                JsonResponseEx response = new JsonResponseEx(ret);
                // The server hint is shown before success is checked, so a refused login is
                // reported only through this message.
                Logger.showHintMsg(ActivityLogin.this, response.getHintMessage());
                if (response.getSuccess()) {
                    // Fills _myInfo from the "custom" object. The token is read separately from
                    // data.token and copied into both the app and the user info before the info is
                    // saved.
                    if (response.getTheObject(_app._myInfo, "custom")) {
                        _app._token = response.getTheString("data", "token");
                        _app._myInfo._token = _app._token;

                        _app._config.setMyInfo(_app._myInfo);

                        // IM login runs only for users whose info reports isValidate.
                        if (_app._myInfo.isValidate()) {
                            _app.imLogin(_app._myInfo._id, _app._myInfo._imPassword);
                        }

                        finish();

                    } else if (ConstDef.s_debug) {
                        Logger.showHintMsg(ActivityLogin.this, "JSON解析错误！");
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityLogin.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityLogin.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    //绑定手机号码
    private void bindPhone(UnCustomLogin_BindUser_Request request) {
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityLogin.this, "提交中...", true, false);
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();

                JsonResponseEx response = new JsonResponseEx(ret);
                Logger.showHintMsg(ActivityLogin.this, response.getHintMessage());
                if (response.getSuccess()) {

                    // Unlike login, the user info is read with an empty key and no token is
                    // replaced.
                    if (response.getTheObject(_app._myInfo, "")) {

                        _app._config.setMyInfo(_app._myInfo);

                        finish();
                    } else if (ConstDef.s_debug) {
                        Logger.showHintMsg(ActivityLogin.this, "JSON解析错误！");
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityLogin.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityLogin.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    @Override
    public void onSuccess(ShareInterface.SharePlatform type, ShareInterface.ShareAction action, String jsonString) {
        // Fills the third-party request from the callback JSON, then posts it.
        getAuthorizeInfo(jsonString);
        authorizeLogin();
    }

    @Override
    public void onError(ShareInterface.SharePlatform type, ShareInterface.ShareAction action, String ret) {
        // Closes the authorization dialog before showing the helper's error text.
        if (_dlg != null) {
            _dlg.dismiss();
            _dlg = null;
        }
        Logger.showHintMsg(this, ret);
    }

    /**
     * Reads the open id under "qqOpenId", "wxOpenId" or "sinaOpenId" depending on _type, for
     * example "wxOpenId" when _type is 1. It also reads photo and username, and returns false
     * without changing any field when json cannot be parsed as a JSON object.
     */
    public boolean getAuthorizeInfo(String json){
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (_thridRequest._type == 0) {
                _thridRequest._openId = CommonFun.getString(jsonObj, "qqOpenId");
            } else if (_thridRequest._type == 1) {
                _thridRequest._openId = CommonFun.getString(jsonObj, "wxOpenId");
            } else if (_thridRequest._type == 2) {
                _thridRequest._openId = CommonFun.getString(jsonObj, "sinaOpenId");
            }

            _thridRequest._iconUrl = CommonFun.getString(jsonObj, "photo");
            _thridRequest._userName = CommonFun.getString(jsonObj, "username");
        } catch (JSONException e) {
            Logger.showDebugMsg(Log.INFO, "Exception", e.getMessage());
            return false;
        }
        return true;
    }

    //第三方提交登录验证
    private void authorizeLogin() {

        // Same lazy push-token lookup as submitLogin, so whichever login runs first caches it.
        if (StringUtils.isNullOrEmpty(_app._myInfo._pushToken)) {
            _app._myInfo._pushToken = PushAgent.getInstance(this).getRegistrationId();
        }

        _thridRequest._push_device_token = _app._myInfo._pushToken;

        //提交数据
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "登录中...", true, false);
        _app._httpMgr.http_post(_thridRequest, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();

                // Unlike submitLogin, no hint message is shown after a successful response here.
                JsonResponseEx response = new JsonResponseEx(ret);
                if (response.getSuccess()) {
                    if (response.getTheObject(_app._myInfo, "custom")) {
                        _app._token = response.getTheString("data", "token");
                        _app._myInfo._token = _app._token;

                        _app._config.setMyInfo(_app._myInfo);

                        // A phone of "000000" switches the screen to bind mode and keeps it open,
                        // so the next login tap posts a bind request; any other phone ends the
                        // activity.
                        if (_app._myInfo._phone.equals("000000")) {

                            _showType = s_bindPhone;

                            _layout_third_login.setVisibility(View.GONE);
                            _text_login_hint.setVisibility(View.VISIBLE);
                            _text_login.setText("绑定");

                        } else {
                            finish();
                        }
                    } else if (ConstDef.s_debug) {
                        Logger.showHintMsg(ActivityLogin.this, "JSON解析错误！");
                    }

                }

            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();

                Logger.showHintMsg(ActivityLogin.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityLogin.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
