/*
 * Describes an app release record: current version name and code, minimum version, download URL
 * and update flags. It is converted to and from JSON with keys equal to the field names minus the
 * underscore. There is no constructor, so every String field is null until clear() or
 * jsonToObject() runs. clear() sets _editDate, _editId and _sysId to null but the other Strings to
 * "". Because JSONObject.put with a null value removes the key, jsonString() after clear() leaves
 * out editDate, editId and sysId entirely.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and filled only by clear() or jsonToObject(). Call one of them before reading
 * any String field.
 */
public class NewAppInfo {
    public String _currentDescription;
    public String _currentFileSize;
    public String _currentVersion;
    public int _currentVersionCode;
    public int _deviceOs;
    public String _downloadUrl;
    public String _editDate;
    public String _editId;
    public int _forec;
    public String _id;
    public int _index;
    public int _mandatesUpdate;
    public String _minVersion;
    public int _minVersionCode;
    public String _name;
    public int _size;
    public String _sysId;

    /**
     * Three fields are reset to null rather than "". Code that reads them after clear() must allow
     * for null.
     */
    public void clear() {
        _currentDescription = "";
        _currentFileSize = "";
        _currentVersion = "";
        _currentVersionCode = 0;
        _deviceOs = 0;
        _downloadUrl = "";
        _editDate = null;
        _editId = null;
        _forec = 0;
        _id = "";
        _index = 0;
        _mandatesUpdate = 0;
        _minVersion = "";
        _minVersionCode = 0;
        _name = "";
        _size = 0;
        _sysId = null;
    }

    /**
     * Returns false when the text cannot be parsed as a JSON object. The error is logged and
     * swallowed.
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
     * Assigns every field from its key in declaration order. The key "forec" is read exactly as
     * spelled, so the sending side must use that same spelling. In the shown code this method
     * always returns true once it completes.
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _currentDescription = CommonFun.getString(jsonObj, "currentDescription");
        _currentFileSize = CommonFun.getString(jsonObj, "currentFileSize");
        _currentVersion = CommonFun.getString(jsonObj, "currentVersion");
        _currentVersionCode = CommonFun.getInt(jsonObj, "currentVersionCode");
        _deviceOs = CommonFun.getInt(jsonObj, "deviceOs");
        _downloadUrl = CommonFun.getString(jsonObj, "downloadUrl");
        _editDate = CommonFun.getString(jsonObj, "editDate");
        _editId = CommonFun.getString(jsonObj, "editId");
        _forec = CommonFun.getInt(jsonObj, "forec");
        _id = CommonFun.getString(jsonObj, "id");
        _index = CommonFun.getInt(jsonObj, "index");
        _mandatesUpdate = CommonFun.getInt(jsonObj, "mandatesUpdate");
        _minVersion = CommonFun.getString(jsonObj, "minVersion");
        _minVersionCode = CommonFun.getInt(jsonObj, "minVersionCode");
        _name = CommonFun.getString(jsonObj, "name");
        _size = CommonFun.getInt(jsonObj, "size");
        _sysId = CommonFun.getString(jsonObj, "sysId");
        return true;
    }

    /**
     * Returns "" if serialization throws. A null String field is dropped from the output instead
     * of being written as a JSON null.
     */
    public String jsonString() {
        String jsonStr = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("currentDescription", _currentDescription);
            jsonObj.put("currentFileSize", _currentFileSize);
            jsonObj.put("currentVersion", _currentVersion);
            jsonObj.put("currentVersionCode", _currentVersionCode);
            jsonObj.put("deviceOs", _deviceOs);
            jsonObj.put("downloadUrl", _downloadUrl);
            jsonObj.put("editDate", _editDate);
            jsonObj.put("editId", _editId);
            jsonObj.put("forec", _forec);
            jsonObj.put("id", _id);
            jsonObj.put("index", _index);
            jsonObj.put("mandatesUpdate", _mandatesUpdate);
            jsonObj.put("minVersion", _minVersion);
            jsonObj.put("minVersionCode", _minVersionCode);
            jsonObj.put("name", _name);
            jsonObj.put("size", _size);
            jsonObj.put("sysId", _sysId);

            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(android.util.Log.INFO, "Exception", e.getMessage());
        }
        return jsonStr;
    }
}
