/*
 * Holds one comment record with its text, author, reply target, parent id and counters, and
 * converts it to and from JSON. The String overload parses text and delegates to the JSONObject
 * overload, which fills all thirteen fields from keys of the same names. jsonString writes the
 * same thirteen keys back. Failures are logged, then signalled by false or by an empty string
 * rather than by exceptions.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

// 技能秀评论实体类
public class SkillComment {
    public String _contents;
    public String _createTime;
    public int _id;
    public int _parentId;
    public String _photo;
    public int _praiseNum;
    public int _readState;
    public int _replyId;
    public String _replyName;
    public int _showId;
    public int _sourceUserId;
    public int _userId;
    public String _username;

    /**
     * Parse errors and errors from the field copy are both caught here, logged and returned as
     * false.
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
     * Replaces every field, including the reply and parent ids, so a reused instance carries
     * nothing over from an earlier comment; the method always returns true if it does not throw.
     */
    public boolean jsonToObject(JSONObject obj) throws JSONException {
        _contents = CommonFun.getString(obj, "contents");
        _createTime = CommonFun.getString(obj, "createTime");
        _id = CommonFun.getInt(obj, "id");
        _parentId = CommonFun.getInt(obj, "parentId");
        _photo = CommonFun.getString(obj, "photo");
        _praiseNum = CommonFun.getInt(obj, "praiseNum");
        _readState = CommonFun.getInt(obj, "readState");
        _replyId = CommonFun.getInt(obj, "replyId");
        _showId = CommonFun.getInt(obj, "showId");
        _sourceUserId = CommonFun.getInt(obj, "sourceUserId");
        _userId = CommonFun.getInt(obj, "userId");
        _username = CommonFun.getString(obj, "username");
        // Read last although declared earlier; key order does not matter in a JSON object, so this
        // ordering has no effect.
        _replyName = CommonFun.getString(obj, "replyName");
        return true;
    }

    /**
     * Emits the thirteen keys in the same order jsonToObject reads them; on a JSONException it
     * logs the error and returns an empty string.
     */
    public String jsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("contents", _contents);
            obj.put("createTime", _createTime);
            obj.put("id", _id);
            obj.put("parentId", _parentId);
            obj.put("photo", _photo);
            obj.put("praiseNum", _praiseNum);
            obj.put("readState", _readState);
            obj.put("replyId", _replyId);
            obj.put("showId", _showId);
            obj.put("sourceUserId", _sourceUserId);
            obj.put("userId", _userId);
            obj.put("username", _username);
            obj.put("replyName", _replyName);
            return obj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return "";
        }
    }
}
