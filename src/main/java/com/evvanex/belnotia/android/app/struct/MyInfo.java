/*
 * Holds the signed-in user's profile together with the session token, push token and IM password,
 * and converts it to and from a flat JSON object whose keys match the field names without the
 * leading underscore. The constructor calls clear(), so every String field starts as "" and
 * _detail starts as a fresh MyDetailInfo. jsonToObject(String) parses the text and delegates to
 * the JSONObject overload. jsonString() writes the same keys back. _detail and _pushToken are not
 * part of the JSON form: parsing leaves them unchanged, and serializing omits them.
 */
package com.evvanex.belnotia.android.app.struct;

import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo {

    public MyDetailInfo _detail;

    public int _age;//年龄
    public int _authen;//认证
    public String _autograph;//个性签名
    public String _backgroundUrl;//背景
    public int _createDate;//创建时间
    public int _delFlag;//删除标记
    public int _deviceOs;//客户端类型
    public String _e_date;
    public int _editDate;//修改时间
    public String _editId;//修改人
    public String _headUrl;//头像
    public String _id;
    public int _index;
    public String _label;
    public String _name;//名称
    public String _phone;
    public String _qq;
    public String _s_date;
    public int _sex;//性别
    public int _size;
    public String _sysId;
    public int _versionCode;

    public String _wechat;

    /**
     * token
     */
    public String _token;
    /**
     * 消息推送的设备token
     */
    public String _pushToken;

    /**
     * IM 密码
     */
    public String _imPassword;

    /**
     * Only 0 maps to the female label. Every other value, including an unset or unexpected code,
     * maps to the male label.
     */
    public String getSex() {
        return _sex == 0 ? "女" : "男";
    }

    /**
     * Builds a full address as config._ossImgUrl, then the stored relative path, then
     * config._ossImgStyleAll. For example, "a.jpg" becomes the prefix, "a.jpg" and the style
     * suffix joined in that order. An empty or null path returns "" without reading config, so
     * config may be null only in that case.
     */
    public String getBackgroundUrl(CustomAppLocalConfigure_GetInfo_Response config) {
        return StringUtils.isNullOrEmpty(_backgroundUrl) ? "" : config._ossImgUrl + _backgroundUrl + config._ossImgStyleAll;
    }

    public MyInfo() {
        this.clear();
    }

    /**
     * Resets every field and replaces _detail with a new instance, rather than clearing the
     * existing one. Any caller still holding the old _detail keeps a separate object.
     */
    public void clear() {
        _age = 0;
        _authen = 0;
        _autograph = "";
        _backgroundUrl = "";
        _createDate = 0;
        _delFlag = 0;
        _deviceOs = 0;
        _e_date = "";
        _editDate = 0;
        _editId = "";
        _headUrl = "";
        _id = "";
        _index = 0;
        _label = "";
        _name = "";
        _phone = "";
        _qq = "";
        _s_date = "";
        _sex = 0;
        _size = 0;
        _sysId = "";
        _versionCode = 0;
        _wechat = "";

        _token = "";
        _pushToken = "";
        _imPassword = "";

        _detail = new MyDetailInfo();
    }

    /**
     * Returns false only when the text is not valid JSON or the overload throws JSONException. The
     * exception is logged at INFO level and is not rethrown.
     */
    public boolean jsonToObject(String jsonStr) {
        boolean bRet = false;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            bRet = jsonToObject(jsonObj);
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
        }

        return bRet;
    }

    /**
     * Overwrites each listed field from the matching key. The token is the only key read with the
     * current value passed as a third argument; every other field uses the two-argument reader. In
     * the shown code this method always returns true once it completes.
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {

        _token = CommonFun.getString(jsonObj, "token", _token);

        _age = CommonFun.getInt(jsonObj, "age");
        _authen = CommonFun.getInt(jsonObj, "authen");
        _autograph = CommonFun.getString(jsonObj, "autograph");
        _backgroundUrl = CommonFun.getString(jsonObj, "backgroundUrl");
        _createDate = CommonFun.getInt(jsonObj, "createDate");
        _delFlag = CommonFun.getInt(jsonObj, "delFlag");
        _deviceOs = CommonFun.getInt(jsonObj, "deviceOs");
        _e_date = CommonFun.getString(jsonObj, "e_date");
        _editDate = CommonFun.getInt(jsonObj, "editDate");
        _editId = CommonFun.getString(jsonObj, "editId");
        _headUrl = CommonFun.getString(jsonObj, "headUrl");
        _id = CommonFun.getString(jsonObj, "id");
        _index = CommonFun.getInt(jsonObj, "index");
        _label = CommonFun.getString(jsonObj, "label");
        _name = CommonFun.getString(jsonObj, "name");
        _phone = CommonFun.getString(jsonObj, "phone");
        _qq = CommonFun.getString(jsonObj, "qq");
        _s_date = CommonFun.getString(jsonObj, "s_date");
        _sex = CommonFun.getInt(jsonObj, "sex");
        _size = CommonFun.getInt(jsonObj, "size");
        _sysId = CommonFun.getString(jsonObj, "sysId");
        _versionCode = CommonFun.getInt(jsonObj, "versionCode");
        _wechat = CommonFun.getString(jsonObj, "wechat");
        _imPassword = CommonFun.getString(jsonObj, "imPassword");

        return true;
    }

    /**
     * Returns "" if building the object throws, so an empty result means failure rather than an
     * empty profile.
     */
    public String jsonString() {
        String ret = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("token", _token);

            jsonObj.put("age", _age);
            jsonObj.put("authen", _authen);
            jsonObj.put("autograph", _autograph);
            jsonObj.put("backgroundUrl", _backgroundUrl);
            jsonObj.put("createDate", _createDate);
            jsonObj.put("delFlag", _delFlag);
            jsonObj.put("deviceOs", _deviceOs);
            jsonObj.put("e_date", _e_date);
            jsonObj.put("editDate", _editDate);
            jsonObj.put("editId", _editId);
            jsonObj.put("headUrl", _headUrl);
            jsonObj.put("id", _id);
            jsonObj.put("index", _index);
            jsonObj.put("label", _label);
            jsonObj.put("name", _name);
            jsonObj.put("phone", _phone);
            jsonObj.put("qq", _qq);
            jsonObj.put("s_date", _s_date);
            jsonObj.put("sex", _sex);
            jsonObj.put("size", _size);
            jsonObj.put("sysId", _sysId);
            jsonObj.put("versionCode", _versionCode);
            jsonObj.put("wechat", _wechat);
            jsonObj.put("imPassword", _imPassword);

            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
            ret = "";
        }

        return ret;
    }

    /**
     * A profile counts as valid only when _id is non-empty. After clear(), or after parsing a
     * payload without an id, this returns false.
     */
    public boolean isValidate() {
        return !StringUtils.isNullOrEmpty(_id);
    }

    /**
     * Both publish checks compare _phone with the same fixed literal. Any other value, including
     * "", allows publishing.
     */
    public boolean canPublishTalent() {
        return !_phone.equals("000000");
    }

    public boolean canPublishServices() {
        return !_phone.equals("000000");
    }

}
