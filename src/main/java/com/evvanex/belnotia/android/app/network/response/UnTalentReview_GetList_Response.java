/*
 * Models a review item with nested replies, read from JSON into a tree of instances of this same
 * class. jsonToObject fills the scalar fields first. Then, for each element of an optional child
 * array, it builds a new instance and parses it recursively, so replies of replies are kept to any
 * depth. jsonString writes the scalar fields only: child entries are not written, and a message is
 * logged instead. clear() empties the child list in place, which is why the constructor allocates
 * the list before calling it.
 */
package com.evvanex.belnotia.android.app.network.response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnTalentReview_GetList_Response {
    /**
     * Replies to this review, each parsed by its own instance. The list is created once in the
     * constructor and is never replaced.
     */
    public List<UnTalentReview_GetList_Response> _child;
    public int _rowRank;
    public int _authen;
    public String _content;
    public String _content_user_id;
    public String _content_user_name;
    public String _create_date;
    public String _create_id;
    public String _custom_name;
    public int _del_flag;
    /**
     * Declared as Object but assigned strings by both clear() and jsonToObject. jsonString puts
     * whatever object it holds; the same applies to _edit_id.
     */
    public Object _edit_date;
    public Object _edit_id;
    public String _head_url;
    public String _id;
    public String _parent_id;
    public int _state;
    public String _sys_id;
    public String _talent_id;

    public UnTalentReview_GetList_Response() {
        // The list must exist before clear() runs, because clear() calls _child.clear().
        _child = new ArrayList<>();
        clear();
    }

    public void clear() {
        // Empties the existing list rather than allocating a new one, so a reference to _child
        // held elsewhere sees the emptied list.
        _child.clear();
        _rowRank = 0;
        _authen = 0;
        _content = "";
        _content_user_id = "";
        _content_user_name = "";
        _create_date = "";
        _create_id = "";
        _custom_name = "";
        _del_flag = 0;
        _edit_date = "";
        _edit_id = "";
        _head_url = "";
        _id = "";
        _parent_id = "";
        _state = 0;
        _sys_id = "";
        _talent_id = "";
    }

    public boolean jsonToObject(String jsonStr) {
        boolean ret;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            ret = this.jsonToObject(jsonObj);
        } catch (JSONException e) {
            ret = false;
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }

    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        this._rowRank = CommonFun.getInt(jsonObj, "RowRank");
        this._authen = CommonFun.getInt(jsonObj, "authen");
        this._content = CommonFun.getString(jsonObj, "content");
        this._content_user_id = CommonFun.getString(jsonObj, "content_user_id");
        this._content_user_name = CommonFun.getString(jsonObj, "content_user_name");
        this._create_date = CommonFun.getString(jsonObj, "create_date");
        this._create_id = CommonFun.getString(jsonObj, "create_id");
        this._custom_name = CommonFun.getString(jsonObj, "custom_name");
        this._del_flag = CommonFun.getInt(jsonObj, "del_flag");
        this._edit_date = CommonFun.getString(jsonObj, "edit_date");
        this._edit_id = CommonFun.getString(jsonObj, "edit_id");
        this._head_url = CommonFun.getString(jsonObj, "head_url");
        this._id = CommonFun.getString(jsonObj, "id");
        this._parent_id = CommonFun.getString(jsonObj, "parent_id");
        this._state = CommonFun.getInt(jsonObj, "state");
        this._sys_id = CommonFun.getString(jsonObj, "sys_id");
        this._talent_id = CommonFun.getString(jsonObj, "talent_id");
        // The child key is optional; without it the list is left as it is. Parsed children are
        // appended, not replaced, so reusing an instance without calling clear() first keeps the
        // old replies alongside the new ones.
        if(jsonObj.has("child")) {
            // getJSONArray and getJSONObject throw JSONException when the value is not an array or
            // an element is not an object. That aborts the whole parse, and any children already
            // added stay in the list.
            JSONArray jsonArr = jsonObj.getJSONArray("child");
            int i = 0;
            while (i < jsonArr.length()) {
                JSONObject objj = jsonArr.getJSONObject(i);
                UnTalentReview_GetList_Response unTalentReviewGetListResponse = new UnTalentReview_GetList_Response();
                // The child's boolean result is not checked, but a JSONException from a grandchild
                // still propagates up through this call.
                unTalentReviewGetListResponse.jsonToObject(objj);
                this._child.add(unTalentReviewGetListResponse);
                ++i;
            }
        }
        return true;
    }

    public String jsonString() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("RowRank", this._rowRank);
            jsonObj.put("authen", this._authen);
            jsonObj.put("content", this._content);
            jsonObj.put("content_user_id", this._content_user_id);
            jsonObj.put("content_user_name", this._content_user_name);
            jsonObj.put("create_date", this._create_date);
            jsonObj.put("create_id", this._create_id);
            jsonObj.put("custom_name", this._custom_name);
            jsonObj.put("del_flag", this._del_flag);
            jsonObj.put("edit_date", this._edit_date);
            jsonObj.put("edit_id", this._edit_id);
            jsonObj.put("head_url", this._head_url);
            jsonObj.put("id", this._id);
            jsonObj.put("parent_id", this._parent_id);
            jsonObj.put("state", this._state);
            jsonObj.put("sys_id", this._sys_id);
            jsonObj.put("talent_id", this._talent_id);
            // Logged on every call, including when _child is empty.
            Logger.errorMsg("child 未加入到对象中!");
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }
}
