/*
 * Holds one CMS category record and converts it to and from JSON: description, id, image URL, name
 * and a numeric type. Text is parsed into an org.json object and then mapped field by field.
 * jsonString builds the reverse object with the same keys, so a parsed instance writes back the
 * keys it read.
 */
package com.evvanex.belnotia.android.app.network.response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No constructor calls clear(), so the string fields stay null until clear() or jsonToObject
 * assigns them.
 */
public class CmsCategory_List_Response {
    public String _describe;
    public String _id;
    public String _img_url;
    public String _name;
    public int _type;

    /**
     * 清空数据
     */
    public void clear() {
        _describe = "";
        _id = "";
        _img_url = "";
        _name = "";
        _type = 0;
    }

    /**
     * @return 转换成功返回true，失败返回false
     */
    public boolean jsonToObject(String jsonStr) {
        boolean b = true;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            b = jsonToObject(jsonObj);
        } catch (JSONException e) {
            // A malformed string is reported through the false return and a debug log rather than
            // an exception, and the fields keep their earlier values.
            b = false;
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return b;
    }

    /**
     * @return 转换成功返回true
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _describe = CommonFun.getString(jsonObj, "describe");
        _id = CommonFun.getString(jsonObj, "id");
        _img_url = CommonFun.getString(jsonObj, "img_url");
        _name = CommonFun.getString(jsonObj, "name");
        _type = CommonFun.getInt(jsonObj, "type");
        return true;
    }

    public String jsonString() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("describe", _describe);
            jsonObj.put("id", _id);
            jsonObj.put("img_url", _img_url);
            jsonObj.put("name", _name);
            jsonObj.put("type", _type);
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        // Stays the empty string if any put throws, so a failure never yields partial JSON.
        return ret;
    }
}
