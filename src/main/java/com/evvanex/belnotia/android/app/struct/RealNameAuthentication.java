/*
 * Holds one real-name verification record: customer id and name, ID number, phone and an integer
 * state. It is converted to and from JSON with snake_case keys that match the field names without
 * the underscore. There is no constructor, so the String fields are null until clear() or
 * jsonToObject() assigns them.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthentication {
    public String _custom_id;
    public String _custom_name;
    public String _describe;
    public String _id;
    public String _id_no;
    public String _name;
    public String _phone;
    public int _state;

    /**
     * Sets every String to "" and _state to 0. All keys are then present, as empty values, if
     * jsonString() is called next.
     */
    public void clear() {
        _custom_id = "";
        _custom_name = "";
        _describe = "";
        _id = "";
        _id_no = "";
        _name = "";
        _phone = "";
        _state = 0;
    }

    /**
     * Returns false only when parsing the text or reading a field throws JSONException. The
     * exception is logged at INFO level.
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
     * Copies the eight keys straight into the fields with no validation of state or the ID number.
     * In the shown code it always returns true once it completes.
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _custom_id = CommonFun.getString(jsonObj, "custom_id");
        _custom_name = CommonFun.getString(jsonObj, "custom_name");
        _describe = CommonFun.getString(jsonObj, "describe");
        _id = CommonFun.getString(jsonObj, "id");
        _id_no = CommonFun.getString(jsonObj, "id_no");
        _name = CommonFun.getString(jsonObj, "name");
        _phone = CommonFun.getString(jsonObj, "phone");
        _state = CommonFun.getInt(jsonObj, "state");
        return true;
    }

    /**
     * Returns "" when serialization fails. Keys follow the same snake_case names that jsonToObject
     * reads.
     */
    public String jsonString() {
        String jsonStr = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("custom_id", _custom_id);
            jsonObj.put("custom_name", _custom_name);
            jsonObj.put("describe", _describe);
            jsonObj.put("id", _id);
            jsonObj.put("id_no", _id_no);
            jsonObj.put("name", _name);
            jsonObj.put("phone", _phone);
            jsonObj.put("state", _state);
            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
        }
        return jsonStr;
    }
}
