/*
 * Carries twelve string fields such as _prepay_id and _sign and converts them to and from JSON,
 * each under its field name without the leading underscore. jsonToObject(String) parses text and
 * hands off to the JSONObject overload; jsonString writes the same keys back, so values
 * round-trip; clear resets all fields to empty strings.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesWeiXinPayInfo {
    public String _appid;
    public String _mch_id;
    public String _nonce_str;
    /**
     * Named with an underscore because package is a Java keyword; its JSON key is "package".
     */
    public String _package;
    public String _partnerid;
    public String _prepay_id;
    public String _result_code;
    public String _return_code;
    public String _return_msg;
    public String _sign;
    public String _timestamp;
    public String _trade_type;


    /**
     * Nothing here calls this on construction, so fields stay null until clear or jsonToObject
     * runs.
     */
    public void clear() {
        _appid = "";
        _mch_id = "";
        _nonce_str = "";
        _package = "";
        _partnerid = "";
        _prepay_id = "";
        _result_code = "";
        _return_code = "";
        _return_msg = "";
        _sign = "";
        _timestamp = "";
        _trade_type = "";

    }

    /**
     * Returns false and logs when the text cannot be parsed; a parsed object reaches the overload,
     * which returns true unless a lookup throws.
     */
    public boolean jsonToObject(String jsonStr) {
        boolean b = false;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            b = jsonToObject(jsonObj);
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return b;
    }

    /**
     * Assigns fields one at a time, so a JSONException part-way leaves earlier fields updated and
     * later ones unchanged.
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _appid = CommonFun.getString(jsonObj, "appid");
        _mch_id = CommonFun.getString(jsonObj, "mch_id");
        _nonce_str = CommonFun.getString(jsonObj, "nonce_str");
        _package = CommonFun.getString(jsonObj, "package");
        _partnerid = CommonFun.getString(jsonObj, "partnerid");
        _prepay_id = CommonFun.getString(jsonObj, "prepay_id");
        _result_code = CommonFun.getString(jsonObj, "result_code");
        _return_code = CommonFun.getString(jsonObj, "return_code");
        _return_msg = CommonFun.getString(jsonObj, "return_msg");
        _sign = CommonFun.getString(jsonObj, "sign");
        _timestamp = CommonFun.getString(jsonObj, "timestamp");
        _trade_type = CommonFun.getString(jsonObj, "trade_type");
        return true;
    }


    /**
     * Returns "" if building the object throws; every value is a String, so a null field drops its
     * key instead of failing.
     */
    public String jsonString() {
        String str = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("appid", _appid);
            jsonObj.put("mch_id", _mch_id);
            jsonObj.put("nonce_str", _nonce_str);
            jsonObj.put("package", _package);
            jsonObj.put("partnerid", _partnerid);
            jsonObj.put("prepay_id", _prepay_id);
            jsonObj.put("result_code", _result_code);
            jsonObj.put("return_code", _return_code);
            jsonObj.put("return_msg", _return_msg);
            jsonObj.put("sign", _sign);
            jsonObj.put("timestamp", _timestamp);
            jsonObj.put("trade_type", _trade_type);
            str = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return str;
    }
}
