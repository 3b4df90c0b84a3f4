/*
 * Carries app-wide configuration: object storage bucket, endpoint and URL prefixes, image style
 * suffixes, and text or links for agreements, statements and sharing. jsonToObject fills it from
 * JSON and jsonString writes it back with identical keys. Other responses read its fields
 * directly. For example, UnTalent_List_Response.getCoverUrl joins _ossImgUrl with a picture path
 * and one of the two style strings.
 */
package com.evvanex.belnotia.android.app.network.response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as null because no constructor calls clear(). org.json's put removes a key whose
 * value is null, so jsonString on a fresh instance omits those keys instead of writing them.
 */
public class CustomAppLocalConfigure_GetInfo_Response {
    public String _ossBucketName;
    public String _ossEndpoint;
    public String _ossFileUrl;
    /**
     * Appended to cover URLs when getCoverUrl is called with bZip true; _ossImgStyleAll is
     * appended when bZip is false.
     */
    public String _ossImgStyle;
    public String _ossImgStyleAll;
    public String _ossImgUrl;
    public String _secretStatement;
    public String _shareService;
    public String _shareTalent;
    public String _userAgreement;
    public String _appShare;
    public String _specification;
    public String _responsibility;

    /**
     * 清空数据
     */
    public void clear() {
        _ossBucketName = "";
        _ossEndpoint = "";
        _ossFileUrl = "";
        _ossImgStyle = "";
        _ossImgStyleAll = "";
        _ossImgUrl = "";
        _secretStatement = "";
        _shareService = "";
        _shareTalent = "";
        _userAgreement = "";
        _appShare = "";
        _specification = "";
        _responsibility = "";
    }

    /**
     * @return 转换成功返回true，失败返回false
     */
    public boolean jsonToObject(String jsonStr) {
        boolean b = true;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Any JSONException thrown by the object overload is caught here as well, so parse
            // errors and mapping errors both produce false.
            b = jsonToObject(jsonObj);
        } catch (JSONException e) {
            // When the text itself fails to parse, no field has been touched yet, so the instance
            // keeps its previous values.
            b = false;
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return b;
    }

    /**
     * @return 转换成功返回true
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        // Each key is read independently through CommonFun, so what a missing key produces depends
        // on that helper. The method returns true whenever nothing throws.
        _ossBucketName = CommonFun.getString(jsonObj, "ossBucketName");
        _ossEndpoint = CommonFun.getString(jsonObj, "ossEndpoint");
        _ossFileUrl = CommonFun.getString(jsonObj, "ossFileUrl");
        _ossImgStyle = CommonFun.getString(jsonObj, "ossImgStyle");
        _ossImgStyleAll = CommonFun.getString(jsonObj, "ossImgStyleAll");
        _ossImgUrl = CommonFun.getString(jsonObj, "ossImgUrl");
        _secretStatement = CommonFun.getString(jsonObj, "secretStatement");
        _shareService = CommonFun.getString(jsonObj, "shareService");
        _shareTalent = CommonFun.getString(jsonObj, "shareTalent");
        _userAgreement = CommonFun.getString(jsonObj, "userAgreement");
        _appShare = CommonFun.getString(jsonObj, "appShare");
        _specification = CommonFun.getString(jsonObj, "specification");
        _responsibility = CommonFun.getString(jsonObj, "responsibility");

        return true;
    }

    public String jsonString() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ossBucketName", _ossBucketName);
            jsonObj.put("ossEndpoint", _ossEndpoint);
            jsonObj.put("ossFileUrl", _ossFileUrl);
            jsonObj.put("ossImgStyle", _ossImgStyle);
            jsonObj.put("ossImgStyleAll", _ossImgStyleAll);
            jsonObj.put("ossImgUrl", _ossImgUrl);
            jsonObj.put("secretStatement", _secretStatement);
            jsonObj.put("shareService", _shareService);
            jsonObj.put("shareTalent", _shareTalent);
            jsonObj.put("userAgreement", _userAgreement);
            jsonObj.put("appShare", _appShare);
            jsonObj.put("specification", _specification);
            jsonObj.put("responsibility", _responsibility);
            // ret is assigned only after every put succeeds, so on failure the caller receives an
            // empty string rather than partial JSON.
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }
}
