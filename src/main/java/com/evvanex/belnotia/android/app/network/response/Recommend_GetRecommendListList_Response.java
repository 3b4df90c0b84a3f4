/*
 * Represents one entry of a recommendation list: click behaviour and target URL, image,
 * description, grouping, ordering, size and edit metadata. jsonToObject maps each JSON key onto a
 * typed field, and jsonString writes the same keys back. Numeric fields therefore stay numbers and
 * text fields stay strings in both directions.
 */
package com.evvanex.belnotia.android.app.network.response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No constructor calls clear(), so string fields are null and ints are 0 until clear() or a parse
 * assigns them.
 */
public class Recommend_GetRecommendListList_Response {
    public int _clickType;
    public String _clickUrl;
    public int _delFlag;
    public String _description;
    /**
     * Read as an int, while _expirationDate is kept as a string, so the two date values arrive in
     * different forms.
     */
    public int _editDate;
    public String _editId;
    public String _expirationDate;
    public String _groupId;
    public String _id;
    public String _imgUrl;
    public int _index;
    public int _size;
    public int _sort;
    public String _sysId;

    /**
     * 清空数据
     */
    public void clear() {
        _clickType = 0;
        _clickUrl = "";
        _delFlag = 0;
        _description = "";
        _editDate = 0;
        _editId = "";
        _expirationDate = "";
        _groupId = "";
        _id = "";
        _imgUrl = "";
        _index = 0;
        _size = 0;
        _sort = 0;
        _sysId = "";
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
            // Only a failure to parse jsonStr guarantees the fields are untouched. An exception
            // from the object overload can come after some fields were already overwritten.
            b = false;
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return b;
    }

    /**
     * @return 转换成功返回true
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        // Fields are assigned in key order. The method returns true whenever no exception is
        // thrown, so bad data surfaces only through that exception.
        _clickType = CommonFun.getInt(jsonObj, "clickType");
        _clickUrl = CommonFun.getString(jsonObj, "clickUrl");
        _delFlag = CommonFun.getInt(jsonObj, "delFlag");
        _description = CommonFun.getString(jsonObj, "description");
        _editDate = CommonFun.getInt(jsonObj, "editDate");
        _editId = CommonFun.getString(jsonObj, "editId");
        _expirationDate = CommonFun.getString(jsonObj, "expirationDate");
        _groupId = CommonFun.getString(jsonObj, "groupId");
        _id = CommonFun.getString(jsonObj, "id");
        _imgUrl = CommonFun.getString(jsonObj, "imgUrl");
        _index = CommonFun.getInt(jsonObj, "index");
        _size = CommonFun.getInt(jsonObj, "size");
        _sort = CommonFun.getInt(jsonObj, "sort");
        _sysId = CommonFun.getString(jsonObj, "sysId");
        return true;
    }

    public String jsonString() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("clickType", _clickType);
            jsonObj.put("clickUrl", _clickUrl);
            jsonObj.put("delFlag", _delFlag);
            jsonObj.put("description", _description);
            jsonObj.put("editDate", _editDate);
            jsonObj.put("editId", _editId);
            jsonObj.put("expirationDate", _expirationDate);
            jsonObj.put("groupId", _groupId);
            jsonObj.put("id", _id);
            jsonObj.put("imgUrl", _imgUrl);
            jsonObj.put("index", _index);
            jsonObj.put("size", _size);
            jsonObj.put("sort", _sort);
            jsonObj.put("sysId", _sysId);
            // ret stays the empty string if any put throws, so a failure never yields partial
            // JSON.
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }
}
