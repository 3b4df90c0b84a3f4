/*
 * Binds the user's QQ, WeChat or Weibo account to their profile. On start, getData asks the server
 * which platforms are already bound and marks those rows. Tapping a row records a platform code in
 * the shared _request, opens a progress dialog kept in _dlg and starts third-party authorization
 * with this activity as the callback; onActivityResult hands the returned intent to the same share
 * object. When authorization succeeds, getAuthorizeInfo copies the open ID and user name into
 * _request and publishData posts it, closing the screen on success. An authorization error instead
 * dismisses the dialog and shows the message.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CustomThirdparty_BindThirdparty_Request;
import com.evvanex.belnotia.android.app.network.request.CustomThirdparty_Save_Request;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belnotia.dxsj.com.thrid_project.ShareInterface;
import belnotia.dxsj.com.thrid_project.ShareResultInterface;
import belnotia.dxsj.com.thrid_project.umeng.UmengLogin;

// 第三方账号绑定
public class ActivityBindAccount extends MyActivity implements ShareResultInterface
{
    private MyApp                        _app;
    private CustomTitle                  _common_customtitle;
    private LinearLayout                 _layout_qq;
    private LinearLayout                 _layout_sina;
    private LinearLayout                 _layout_weixin;
    private TextView                     _text_qq_status;
    private TextView                     _text_sina_status;
    private TextView                     _text_weixin_status;
    /**
     * Progress dialog of the latest authorization attempt; the row handlers set it, and it is
     * either handed to publishData or dismissed in onError.
     */
    private BaseDlgFragment              _dlg     = null;
    /**
     * Single save request reused across attempts: _type is set on click and _openId and _openName
     * when authorization returns, so each click overwrites the previous platform code before the
     * request is sent.
     */
    private CustomThirdparty_Save_Request _request = new CustomThirdparty_Save_Request();
    private ShareInterface               _share;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bind_account);
        _app = (MyApp) getApplication();
        // Share/login helper obtained once; the same instance starts authorization and receives
        // the activity result.
        _share = UmengLogin.getInstance();

        initView();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void initView()
    {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("第三方绑定");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        _layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        _layout_sina = (LinearLayout)          findViewById(R.id.layout_sina);
        _layout_weixin = (LinearLayout)          findViewById(R.id.layout_weixin);
        _text_qq_status = (TextView)            findViewById(R.id.text_qq_status);
        _text_sina_status = (TextView)            findViewById(R.id.text_sina_status);
        _text_weixin_status = (TextView)            findViewById(R.id.text_weixin_status);

        // The platform codes 0 for QQ, 1 for WeChat and 2 for Weibo must match both the open ID
        // key chosen in getAuthorizeInfo and the flags read back in getData.
        _layout_qq.setOnClickListener(new View.OnClickListener()
        {   //QQ
            @Override
            public void onClick(View v)
            {
                _request._type = 0;
                _dlg = ProgressDlgFragment.showDlg(ActivityBindAccount.this, "授权中...", true, true);
                _share.authorizeLogin(ShareInterface.SharePlatform.QQ, ActivityBindAccount.this, ActivityBindAccount.this);


            }
        });

        _layout_weixin.setOnClickListener(new View.OnClickListener()
        {   //WeiXin
            @Override
            public void onClick(View v)
            {
                _request._type = 1;

                _dlg = ProgressDlgFragment.showDlg(ActivityBindAccount.this, "授权中...", true, true);
                _share.authorizeLogin(ShareInterface.SharePlatform.WEIXIN, ActivityBindAccount.this, ActivityBindAccount.this);
            }
        });

        _layout_sina.setOnClickListener(new View.OnClickListener()
        {   //Sina
            @Override
            public void onClick(View v)
            {
                _request._type = 2;

                _dlg = ProgressDlgFragment.showDlg( ActivityBindAccount.this, "授权中...", true, true);
                _share.authorizeLogin(ShareInterface.SharePlatform.WEIBO, ActivityBindAccount.this, ActivityBindAccount.this);

            }
        });
    }

    private void initData()
    {
        getData();
    }

    /**
     * Fetches the bound platforms without a progress dialog; the error and no-network callbacks do
     * nothing, so the rows then keep their layout-defined status text.
     */
    private void getData()
    {
        final CustomThirdparty_BindThirdparty_Request request = new CustomThirdparty_BindThirdparty_Request();
        _app._httpMgr.http_post(request, new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, byte[] ret)
            {
                JsonResponseEx response = new JsonResponseEx(ActivityBindAccount.this, ret);
                if(response.getSuccess())
                {
                    // The data field is read as a string and parsed as a JSON array of platform
                    // codes. For example, ["0","2"] marks QQ and Weibo as bound and leaves WeChat
                    // unchanged; codes other than 0 to 2 are skipped.
                    String temp = response.getTheString("data", "");
                    try
                    {
                        JSONArray arr = new JSONArray(temp);
                        for(int i=0;i<arr.length();i++)
                        {
                            String flag = arr.getString(i);
                            if(flag.equals("0"))
                            {
                                _text_qq_status.setText("已绑定");
                                _text_qq_status.setTextColor(Color.GREEN);
                            }
                            else if(flag.equals("1"))
                            {
                                _text_weixin_status.setText("已绑定");
                                _text_weixin_status.setTextColor(Color.GREEN);
                            }
                            else if(flag.equals("2"))
                            {
                                _text_sina_status.setText("已绑定");
                                _text_sina_status.setTextColor(Color.GREEN);
                            }
                        }

                    }
                    catch(Exception e)
                    {
                        // If data is not a JSON array, the message is logged and no row changes;
                        // rows already updated before a failing element keep their change.
                        Logger.errorMsg(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int type, Object ret)
            {

            }

            @Override
            public void onNoNetwork(int type, Object ret)
            {

            }
        });
    }

    // 解析授权信息
    public boolean getAuthorizeInfo(String json)
    {
        // Returns false only when the JSON cannot be parsed; a _type outside 0 to 2 leaves _openId
        // as it was.
        boolean ret = true;

        try
        {
            JSONObject jsonObj = new JSONObject(json);

            // The key for the open ID depends on which row was tapped, while the user name key is
            // the same for every platform.
            if(_request._type==0)
            {
                _request._openId   = CommonFun.getString(jsonObj, "qqOpenId");
            }
            else if(_request._type==1)
            {
                _request._openId   = CommonFun.getString(jsonObj, "wxOpenId");
            }
            else if(_request._type==2)
            {
                _request._openId   = CommonFun.getString(jsonObj, "sinaOpenId");
            }

            _request._openName = CommonFun.getString(jsonObj,"username");
        }
        catch(JSONException e)
        {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            ret = false;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the share helper, so the authorization started from a
        // row can deliver its outcome.
        _share.authorizeLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(ShareInterface.SharePlatform type, ShareInterface.ShareAction action, String jsonString)
    {
        // Fills _request from the authorization JSON, then posts it, passing the dialog opened at
        // click time so the network callbacks can close it.
        getAuthorizeInfo(jsonString);
        publishData(_dlg);
    }

    @Override
    public void onError(ShareInterface.SharePlatform type, ShareInterface.ShareAction action, String ret)
    {
        // _dlg is null only if no row has been tapped yet, hence the check.
        if(_dlg!=null)
        {
            _dlg.dismiss();
        }
        Logger.showHintMsg(ActivityBindAccount.this, ret);
    }

    /**
     * Each callback dismisses the dialog when one was passed. The server's hint is shown for any
     * reply, and the screen closes only when the save succeeded.
     */
    private void publishData(final BaseDlgFragment dlg)
    {
        _app._httpMgr.http_post(_request, new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, byte[] ret)
            {
                if(dlg!=null)
                {
                    dlg.dismiss();
                }

                JsonResponseEx response = new JsonResponseEx(ActivityBindAccount.this, ret);
                Logger.showHintMsg(ActivityBindAccount.this, response.getHintMessage());
                if(response.getSuccess())
                {
                    finish();
                }
            }

            @Override
            public void onError(int type, Object ret)
            {
                if(dlg!=null)
                {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityBindAccount.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret)
            {
                if(dlg!=null)
                {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityBindAccount.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
