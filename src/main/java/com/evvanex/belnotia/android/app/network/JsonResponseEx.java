/*
 * Extends the response parser with reactions shown on a screen. When built with an activity, an
 * unsuccessful reply with code "98" logs the user out and prompts a return to login, and code "03"
 * shows the server message with a prompt to the login screen. The dialog's OK button opens
 * ActivityLogin from that activity. The class also reads app update fields from "data" into a
 * SysVersionInfo and converts four bytes to an int.
 */
package com.evvanex.belnotia.android.app.network;

import android.content.Intent;
import android.view.View;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.struct.SysVersionInfo;

import org.json.JSONObject;

public class JsonResponseEx extends JsonResponse
{

    private BaseActivity _rootActivity;

    public JsonResponseEx(byte[] ret)
    {
        try
        {
            String content = new String(ret, "UTF-8");
            jsonToObject(content);
            Logger.showDebugMsg("POST<--", content.toString());
        }
        catch (Exception ex)
        {
            Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
        }
    }
    /**
     * Reads the first four bytes high to low, so {0x00,0x00,0x01,0x02} gives 258 and four 0xFF
     * bytes give -1; an array shorter than four throws.
     */
    public static int byteArrayToInt(byte[] b) {
        int value= 0;
        //由高位到低位
        for (int i = 0; i < 4; i++) {
            int shift= (4 - 1 - i) * 8;
            value +=(b[i] & 0xFF) << shift;
        }
        return value;
    }
    /**
     * Only this constructor sets _rootActivity, which reLogin and jumpToLogin use to show the
     * dialog and start the login screen.
     */
    public JsonResponseEx(BaseActivity activity, byte[] ret)
    {
        this(ret);
        _rootActivity = activity;
        if(!getSuccess())
        {
            //数据异常，重新登录
            if(_errorCode.equals("98")) {
                reLogin("", "");
            }
            else if(_errorCode.equals("03"))
            {
                jumpToLogin("完善信息", getHintMessage());
            }
        }
    }
    /*************************************************************
     * 方法说明: 异常处理，重新登录
     *************************************************************/
    public void reLogin(String title, String content)
    {
        // With no title given, an empty token picks the sign-in-required text, and otherwise the
        // server message is shown. The logout below runs before the dialog, so the session is
        // already gone even if OK is never tapped.
        if (StringUtils.isNullOrEmpty(title))
        {
            if (StringUtils.isNullOrEmpty(MyApp.getInstance()._token))
            {
                title = "请先登录";
                content = "该界面需要登录!";
            }
            else
            {
                title = "账号异常";
                content = getHintMessage();
            }
        }
        //登录异常，注销账号
        MyApp.getInstance().logout();

        //跳转至登录页面
        jumpToLogin(title, content);
    }

    public void jumpToLogin(String title, String content)
    {
        //跳转至登录页面
        final MessageDlgFragment dlg = new MessageDlgFragment();
        dlg.setTitle(title);
        dlg.setContent(content);
        dlg.setOkLinstener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(_rootActivity, ActivityLogin.class);
                _rootActivity.startActivity(intent);
                dlg.dismiss();
            }
        });
        dlg.show(_rootActivity);
    }



    //------------------------------------------------------------------
    //app update
    public boolean getAppUpdateInfo(SysVersionInfo info)
    {
        boolean blRet = false;
        if(getSuccess() && info!=null)
        {
            try
            {
                JSONObject jsonObj = _contentObj.getJSONObject("data");

                // parseInt throws on a missing or non-numeric value. Setters that already ran keep
                // their values, so info can be partly filled while false is returned.
                info.setMinVersion(Integer.parseInt(CommonFun.getString(jsonObj,"minVersionCode")));//最小版本
                info.setUpdateVersion(CommonFun.getString(jsonObj, "currentVersion"));//版本
                info.setUpdateCode(Integer.parseInt(CommonFun.getString(jsonObj, "currentVersionCode")));//版本
                info.setUpdateUrl(CommonFun.getString(jsonObj, "downloadUrl"));// 下载路径
                info.setUpdateSize(CommonFun.getString(jsonObj, "currentFileSize"));//文件大小
                info.setUpdateInfo(CommonFun.getString(jsonObj, "currentDescription"));//描述
                info.setIsForceUpdate(CommonFun.getInt(jsonObj, "mandatesUpdate"));//是否强制更新

                blRet = true;
            }
            catch (Exception e)
            {
                Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            }
        }
        return blRet;
    }

}
