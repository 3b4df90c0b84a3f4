/*
 * Holds a contact's id, name and list of phone entries, and renders them as JSON text with one
 * object per phone, each repeating the contact's id and name. Errors while rendering are logged
 * rather than thrown.
 */
package zenvetra.library.common.utils.struct;

import android.util.Log;

import zenvetra.library.common.base.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactInfo {
    public String _id;	// 通讯录ID
    public String _name;	// 联系人姓名
    public List <PhoneInfo> _phoneList;	// 联系人电话号码 list

    public ContactInfo() {
        super();
        _id = "";
        _name = "";
        _phoneList = new ArrayList <PhoneInfo>();
    }

    /**
     * Returns the first phone whose type equals phoneType as a single JSON object string; returns
     * null when nothing matches, when the list is empty, or when building the object fails.
     */
    public String jsonString(String phoneType) {
        try {
            for (int idx = 0; idx < _phoneList.size(); idx++) {
                if (_phoneList.get(idx)._type.equals(phoneType)) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", _id);
                    jsonObj.put("name", _name);
                    jsonObj.put("phone", _phoneList.get(idx)._phone);
                    jsonObj.put("type", _phoneList.get(idx)._type);
                    return jsonObj.toString();
                }
            }
            return null;
        } catch (Exception ex) {
            Logger.showDebugMsg(Log.INFO,
                    ex.getClass().getName(), ex.getMessage());
        }
        return null;
    }

    /** 以JOSN字符串转换
     * {"id":"1","name":"张三","phone":"111111111","type":"1"}
     **/
    public String jsonString() {
        try {
            StringBuilder ret = new StringBuilder();
            for (int idx = 0; idx < _phoneList.size(); idx++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", _id);
                jsonObj.put("name", _name);
                jsonObj.put("phone", _phoneList.get(idx)._phone);
                jsonObj.put("type", _phoneList.get(idx)._type);
                // Objects are joined with commas and no surrounding brackets, so two phones give
                // "{...},{...}". An empty list gives "", and so does a failure, after it is
                // logged.
                if (ret.length() == 0) {
                    ret.append(jsonObj.toString());
                } else {
                    ret.append(
                            "," + jsonObj.toString());
                }
            }
            return ret.toString();
        } catch (Exception ex) {
            Logger.showDebugMsg(Log.INFO,
                    "Exception", ex.getMessage());
        }
        return "";
    }

}
