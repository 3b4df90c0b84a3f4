/*
 * Holds one notice's category, text, id, send group and user id, copied from and to JSON keys of
 * the same names. jsonToObject(String) parses the text and delegates to the JSONObject overload,
 * which overwrites all five fields. jsonString rebuilds a JSONObject from the current field
 * values.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

// 通知信息
public class NoticeMsg {
    public int _category;
    public String _contents;
    public int _id;
    public int _sendGroup;
    public int _userId;
    
    /**
     * A parse failure is logged and turned into false; the fields are left untouched because the
     * text never reached the field-copying overload.
     */
    public boolean jsonToObject(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            return jsonToObject(obj);
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return false;
        }
    }

    public boolean jsonToObject(JSONObject obj) throws JSONException {
        _category = CommonFun.getInt(obj, "category");
        _contents = CommonFun.getString(obj, "contents");
        _id = CommonFun.getInt(obj, "id");
        _sendGroup = CommonFun.getInt(obj, "sendGroup");
        _userId = CommonFun.getInt(obj, "userId");
        
        return true;
    }

    /**
     * Gives back an empty string on a JSONException, so an empty result means serialization
     * failed.
     */
    public String jsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("category", _category);
            obj.put("contents", _contents);
            obj.put("id", _id);
            obj.put("sendGroup", _sendGroup);
            obj.put("userId", _userId);
            return obj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return "";
        }
    }

}
