/*
 * Holds one comment on a service order, with author, grade and content, plus a resource whose
 * images are UnTalentListPictureResponse items. jsonToObject reads the flat fields first and then
 * walks resource.imgs, appending each parsed image to _resource._picList. jsonString writes the
 * same fields and rebuilds the resource as an object holding an imgs array, so output and input
 * share one shape. The constructor calls clear(), which also gives _resource a new instance, so
 * _resource is non-null before parsing.
 */
package com.evvanex.belnotia.android.app.struct;

import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListResource;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesOrderComment {
    public int _rowRank;
    public String _content;
    public String _create_date;
    public String _create_id;
    public String _custom_name;
    public int _del_flag;
    public String _edit_date;
    public String _edit_id;
    public double _grade;
    public String _head_url;
    public String _id;
    public UnTalentListResource _resource;
    public int _state;
    public String _sys_id;
    public String _user_service_id;

    public ServicesOrderComment() {
        super();
        this.clear();
    }

    /**
     * _edit_date and _edit_id become null rather than "". jsonString() therefore omits those two
     * keys until they are parsed from a payload.
     */
    public void clear() {
        _rowRank = 0;
        _content = "";
        _create_date = "";
        _create_id = "";
        _custom_name = "";
        _del_flag = 0;
        _edit_date = null;
        _edit_id = null;
        _grade = 0;
        _head_url = "";
        _id = "";
        _resource = new UnTalentListResource();
        _state = 0;
        _sys_id = "";
        _user_service_id = "";
    }

    /**
     * Returns false if the text is invalid JSON, the resource object or its imgs array is missing,
     * or any image fails to parse. Only JSONException is caught here.
     */
    public boolean jsonToObject(String jsonStr) {
        boolean bRet = false;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            bRet = this.jsonToObject(jsonObj);
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
        }
        return bRet;
    }

    /**
     * Reads the scalar fields before touching "resource". If "resource" or "imgs" is missing,
     * getJSONObject or getJSONArray throws after those fields are already overwritten, leaving a
     * partly updated object.
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _rowRank = CommonFun.getInt(jsonObj, "RowRank");
        _content = CommonFun.getString(jsonObj, "content");
        _create_date = CommonFun.getString(jsonObj, "create_date");
        _create_id = CommonFun.getString(jsonObj, "create_id");
        _custom_name = CommonFun.getString(jsonObj, "custom_name");
        _del_flag = CommonFun.getInt(jsonObj, "del_flag");
        _edit_date = CommonFun.getString(jsonObj, "edit_date");
        _edit_id = CommonFun.getString(jsonObj, "edit_id");
        _grade = CommonFun.getDouble(jsonObj, "grade");
        _head_url = CommonFun.getString(jsonObj, "head_url");
        _id = CommonFun.getString(jsonObj, "id");
        _state = CommonFun.getInt(jsonObj, "state");
        _sys_id = CommonFun.getString(jsonObj, "sys_id");
        _user_service_id = CommonFun.getString(jsonObj, "user_service_id");

        // Images are appended to whatever _resource._picList already holds, so parsing twice
        // without clear() keeps the earlier images as well. If the second of three images fails,
        // only the first is added and the method returns false.
        boolean bRet = true;
        JSONObject subJsonObj = jsonObj.getJSONObject("resource");
        JSONArray subJsonArray = subJsonObj.getJSONArray("imgs");
        for (int i = 0; i < subJsonArray.length(); i++) {
            JSONObject subSubJsonObj = subJsonArray.getJSONObject(i);
            UnTalentListPictureResponse talentImages = new UnTalentListPictureResponse();
            if (!talentImages.jsonToObject(subSubJsonObj)) {
                bRet = false;
                break;
            }

            this._resource._picList.add(talentImages);
        }
        return bRet;
    }

    /**
     * Returns "" on failure. JSONObject.put rejects a NaN or infinite _grade with JSONException,
     * which also yields "".
     */
    public String jsonString() {
        String jsonStr = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // The key is "RowRank" with capitals, matching the key jsonToObject reads.
            jsonObj.put("RowRank", _rowRank);
            jsonObj.put("content", _content);
            jsonObj.put("create_date", _create_date);
            jsonObj.put("create_id", _create_id);
            jsonObj.put("custom_name", _custom_name);
            jsonObj.put("del_flag", _del_flag);
            jsonObj.put("edit_date", _edit_date);
            jsonObj.put("edit_id", _edit_id);
            jsonObj.put("grade", _grade);
            jsonObj.put("head_url", _head_url);
            jsonObj.put("id", _id);
            jsonObj.put("state", _state);
            jsonObj.put("sys_id", _sys_id);
            jsonObj.put("user_service_id", _user_service_id);


            // Wraps the images as {"imgs":[...]} under "resource", the same nesting jsonToObject
            // expects. This lets a serialized comment be parsed back.
            JSONObject rsJsonObj = new JSONObject();
            JSONArray subJsonArray = new JSONArray();
            for (UnTalentListPictureResponse talentImages : _resource._picList) {
                subJsonArray.put(talentImages.getJsonObject());
            }
            rsJsonObj.put("imgs", subJsonArray);
            jsonObj.put("resource", rsJsonObj);

            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
        }
        return jsonStr;
    }
}
