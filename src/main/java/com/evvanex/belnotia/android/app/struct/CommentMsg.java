/*
 * Holds one comment entry's flat fields and converts them to and from JSON. The String overload of
 * jsonToObject parses the text into a JSONObject and hands it to the JSONObject overload. That
 * overload copies each key into the field of the same name. jsonString goes the other way, writing
 * every field back under the key it was read from, so an object filled by jsonToObject serializes
 * to the same key set. Parse errors are logged and reported through the return value instead of
 * being thrown.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

// 评论信息
public class CommentMsg {
    public int _authentication;
    public int _browse;
    public int _categoryId;
    public String _createTime;
    public int _fans;
    public int _follow;
    public int _gender;
    public int _id;
    public double _imgHeight;
    public double _imgWidth;
    public int _loginSource;
    public String _photo;
    public int _showNum;
    public String _username;

    /**
     * Returns false when the text is not valid JSON or the JSONObject overload throws; the
     * exception is logged, not rethrown, and any fields assigned before the throw keep their new
     * values.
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

    /**
     * Overwrites every field from obj and itself always returns true, so a failure can only
     * surface as a JSONException; how a missing or mistyped key is treated is decided inside
     * CommonFun.
     */
    public boolean jsonToObject(JSONObject obj) throws JSONException {
        _authentication = CommonFun.getInt(obj, "authentication");
        _browse = CommonFun.getInt(obj, "browse");
        _categoryId = CommonFun.getInt(obj, "categoryId");
        _createTime = CommonFun.getString(obj, "createTime");
        _fans = CommonFun.getInt(obj, "fans");
        _follow = CommonFun.getInt(obj, "follow");
        _gender = CommonFun.getInt(obj, "gender");
        _id = CommonFun.getInt(obj, "id");
        // Image dimensions are read as doubles and written back with put(double), so fractional
        // sizes survive a round trip.
        _imgHeight = CommonFun.getDouble(obj, "imgHeight");
        _imgWidth = CommonFun.getDouble(obj, "imgWidth");
        _loginSource = CommonFun.getInt(obj, "loginSource");
        _photo = CommonFun.getString(obj, "photo");
        _showNum = CommonFun.getInt(obj, "showNum");
        _username = CommonFun.getString(obj, "username");
        return true;
    }

    /**
     * Returns an empty string instead of throwing when a put fails; for example, org.json rejects
     * a NaN or infinite double, which _imgHeight or _imgWidth could hold.
     */
    public String jsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("authentication", _authentication);
            obj.put("browse", _browse);
            obj.put("categoryId", _categoryId);
            obj.put("createTime", _createTime);
            obj.put("fans", _fans);
            obj.put("follow", _follow);
            obj.put("gender", _gender);
            obj.put("id", _id);
            obj.put("imgHeight", _imgHeight);
            obj.put("imgWidth", _imgWidth);
            obj.put("loginSource", _loginSource);
            obj.put("photo", _photo);
            obj.put("showNum", _showNum);
            obj.put("username", _username);
            return obj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return "";
        }
    }
}
