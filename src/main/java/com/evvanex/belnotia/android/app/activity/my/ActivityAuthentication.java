/*
 * Lets the user view and submit real-name verification (name, phone, ID number). On start,
 * initData checks the cached status in the application's user info: status 0 leaves the form empty
 * and collapsed without any request, and any other value fetches the stored record through
 * getAuthentication, whose result updateUI writes into the fields in masked form. Tapping the
 * header row toggles the form open or closed, and the submit button validates the three fields
 * before publishData posts them and closes the screen on a successful reply. Both network calls
 * show a progress dialog that each of their callbacks dismisses before doing anything else.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UserAuthentication_Get_Request;
import com.evvanex.belnotia.android.app.network.request.UserAuthentication_Save_Request;
import com.evvanex.belnotia.android.app.struct.RealNameAuthentication;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.StringUtils;

// 用户认证信息
public class ActivityAuthentication extends MyActivity
{
    private MyApp                      _app;
    private CustomTitle                _common_customtitle;
    private EditText                   _edit_man_card;
    private EditText                   _edit_name;
    private EditText                   _edit_phone;
    private ImageView                  _image_real_dir;
    private ImageView                  _image_resume_dir;
    private ImageView                  _image_zima_dir;
    private boolean                    _isShow;
    private RelativeLayout             _layout_real_name;
    private LinearLayout               _layout_real_name_item;
    private RelativeLayout             _layout_real_zima;
    private RelativeLayout             _layout_resume;
    private TextView                   _text_real_name_status;
    private TextView                   _text_real_zima_status;
    private TextView                   _text_submit_real_name;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_authentication);
        // Application object; its _myInfo._authen status drives initData and updateUI, and its
        // _httpMgr sends both requests.
        _app = (MyApp) getApplication();

        initView();
        initData ();
    }

    private void initView()
    {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("认证");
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

        _edit_man_card = (EditText)          findViewById(R.id.edit_man_card);
        _edit_name = (EditText)            findViewById(R.id.edit_name);
        _edit_phone = (EditText)             findViewById(R.id.edit_phone);
        _image_real_dir = (ImageView)          findViewById(R.id.image_real_dir);
        _image_resume_dir = (ImageView)          findViewById(R.id.image_resume_dir);
        _image_zima_dir = (ImageView)          findViewById(R.id.image_zima_dir);
        _layout_real_name = (RelativeLayout)       findViewById(R.id.layout_real_name);
        _layout_real_name_item = (LinearLayout)       findViewById(R.id.layout_real_name_item);
        _layout_real_zima = (RelativeLayout)       findViewById(R.id.layout_real_zima);
        _layout_resume = (RelativeLayout)       findViewById(R.id.layout_resume);
        _text_real_name_status = (TextView)             findViewById(R.id.text_real_name_status);
        _text_real_zima_status = (TextView)             findViewById(R.id.text_real_zima_status);
        _text_submit_real_name = (TextView)             findViewById(R.id.text_submit_real_name);

        // Toggles the form between VISIBLE and GONE; using GONE rather than INVISIBLE means the
        // collapsed form takes no space in the layout.
        _layout_real_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(_layout_real_name_item.getVisibility()==View.VISIBLE)
                {
                    _layout_real_name_item.setVisibility(View.GONE);
                }
                else
                {
                    _layout_real_name_item.setVisibility(View.VISIBLE);
                }

            }
        });

        _text_submit_real_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Inputs are trimmed before validation, so a field holding only spaces counts as
                // empty.
                UserAuthentication_Save_Request request = new UserAuthentication_Save_Request();
                request._phone = _edit_phone   .getText().toString().trim();
                request._idNo  = _edit_man_card.getText().toString().trim();
                request._name  = _edit_name    .getText().toString().trim();

                // Checks run in order and only the first failing one shows a hint: name present,
                // phone present, phone format, ID present, then ID length. For example, a
                // 15-character ID with a valid name and phone passes the first four checks and is
                // rejected by the length check. publishData is reached only when all five pass.
                if(StringUtils.isNullOrEmpty(request._name))
                {
                    Logger.showHintMsg(ActivityAuthentication.this, "姓名不能为空!");
                }
                else if(StringUtils.isNullOrEmpty( request._phone ))
                {
                    Logger.showHintMsg(ActivityAuthentication.this, "电话号码不能为空!");
                }
                else if(!StringUtils.isMobilePhone( request._phone ))
                {
                    Logger.showHintMsg(ActivityAuthentication.this, "电话号码输入错误！");
                }
                else if(StringUtils.isNullOrEmpty( request._idNo ))
                {
                    Logger.showHintMsg(ActivityAuthentication.this, "身份证号不能为空!");
                }
                else if(request._idNo.length()!=18)
                {
                    Logger.showHintMsg(ActivityAuthentication.this, "请输入18位的身份证号!");
                }
                else
                {
                    publishData( request );
                }

            }
        });
    }

    private void initData()
    {
        // Status 0 means there is nothing to load, so no request is sent and the form stays
        // collapsed; every other value, including unknown ones, goes to the server.
        if(_app._myInfo._authen==0)
        {
            _text_real_name_status.setText("未认证");
            _text_real_name_status.setBackgroundResource(R.drawable.shape_grassgreen_c16);
            _layout_real_name_item.setVisibility(View.GONE);
        }
        else
        {
            getAuthentication();
        }

    }

    /**
     * Pre-fills the fields with masked values from the fetched record, then sets the status badge
     * and editability from the cached _authen value rather than from the record itself.
     */
    private void updateUI(RealNameAuthentication auth)
    {
        _edit_phone.setText(getPhone(auth));
        _edit_name.setText(getName(auth));
        _edit_man_card.setText(getNo(auth));


        // Status 1 locks all three fields and hides the submit button. Status 2 keeps the fields
        // editable and the button visible. Status 3 locks the fields but leaves the button
        // visible. Any other value shows the not-verified badge and changes nothing else.
        if(_app._myInfo._authen == 1)
        {
            _text_real_name_status.setText("已认证");
            _text_real_name_status.setBackgroundResource(R.drawable.shape_yellow_c16);
            _edit_phone.setEnabled(false);
            _edit_name.setEnabled(false);
            _edit_man_card.setEnabled(false);
            // INVISIBLE keeps the button's space in the layout, so the form does not shift.
            _text_submit_real_name.setVisibility(View.INVISIBLE);
        }
        else if(_app._myInfo._authen == 2)
        {
            _text_real_name_status.setText("认证失败");
            _text_real_name_status.setBackgroundResource(R.drawable.shape_plum_c16);

        }
        else if(_app._myInfo._authen == 3)
        {
            _text_real_name_status.setText("认证中");
            _text_real_name_status.setBackgroundResource(R.drawable.shape_grassgreen_c16);
            _edit_phone.setEnabled(false);
            _edit_name.setEnabled(false);
            _edit_man_card.setEnabled(false);
        }
        else
        {
            _text_real_name_status.setText("未认证");
            _text_real_name_status.setBackgroundResource(R.drawable.shape_grassgreen_c16);
        }
    }


    // 读取认证数据
    private void getAuthentication()
    {
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "加载中...", true, true);
        final UserAuthentication_Get_Request request = new UserAuthentication_Get_Request();

        _app._httpMgr.http_post(request, new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, byte[] ret)
            {
                // The dialog is dismissed first in all three callbacks, so each outcome closes it.
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityAuthentication.this, ret);
                if(response.getSuccess())
                {
                    RealNameAuthentication auth = new RealNameAuthentication();
                    // updateUI runs only when the reply reports success and its object can be read
                    // into auth; otherwise the screen stays as initView left it and no message is
                    // shown.
                    if(response.getTheObject(auth,""))
                    {
                        updateUI(auth);
                    }
                }
            }

            @Override
            public void onError(int type, Object ret)
            {
                dlg.dismiss();
                Logger.showHintMsg(ActivityAuthentication.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret)
            {
                dlg.dismiss();
                Logger.showHintMsg(ActivityAuthentication.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    private void publishData(UserAuthentication_Save_Request request)
    {
        // The dialog reference is final so the anonymous callbacks can capture it and dismiss it.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, true);
        _app._httpMgr.http_post(request, new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, byte[] ret)
            {
                dlg.dismiss();

                JsonResponseEx response = new JsonResponseEx(ActivityAuthentication.this, ret);
                // The server's hint message is shown whether or not the save succeeded; only a
                // successful reply closes the screen, and on failure the form stays in place for
                // another try.
                Logger.showHintMsg(ActivityAuthentication.this, response.getHintMessage());
                if(response.getSuccess())
                {
                    finish();
                }
            }

            @Override
            public void onError(int type, Object ret)
            {
                dlg.dismiss();
                Logger.showHintMsg(ActivityAuthentication.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret)
            {
                dlg.dismiss();
                Logger.showHintMsg(ActivityAuthentication.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Masks an 11-character phone to its first three and last four characters with " **** "
     * between, e.g. 13812345678 becomes 138 **** 5678; a phone of any other length is shown
     * unmasked.
     */
    private String getPhone(RealNameAuthentication auth)
    {
        String ret = "";
        if(auth._phone.length()!=11)
        {
            ret = auth._phone;
        }
        else
        {
            ret = auth._phone.substring(0, 3) + " **** " + auth._phone.substring(7, 11);
        }
        return ret;
    }

    /**
     * Keeps the first six and the last four characters of the ID with " ******** " between; for an
     * 18-character ID, characters 0–5 and 14–17 remain. An empty ID yields an empty string.
     */
    private String getNo(RealNameAuthentication auth)
    {
        int len = auth._id_no.length();

        String ret = "";
        if(auth._id_no.length()==0)
        {
            ret = "";
        }
        else
        {
            ret = auth._id_no.substring(0, 6) + " ******** " + auth._id_no.substring(len - 4, len);
        }

        return ret;
    }

    /**
     * Keeps only the first character of the name followed by "**", whatever the name's length; an
     * empty name yields an empty string.
     */
    private String getName(RealNameAuthentication auth)
    {
        String ret = "";

        if(auth._name.length()==0)
        {
            ret = "";
        }
        else
        {
            ret = auth._name.substring(0, 1) + "**";
        }

        return ret;
    }
}
