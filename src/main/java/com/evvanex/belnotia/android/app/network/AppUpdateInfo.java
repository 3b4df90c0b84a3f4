/*
 * Holds a date and a version string and converts them to and from a JSON object keyed "date" and
 * "version". Parsing reports success as a boolean, and serializing returns the JSON text.
 */
package com.evvanex.belnotia.android.app.network;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo
{
    public String _date;
    public String _version;

    /**
     * Returns false only when the text is not a JSON object, and the fields then keep their
     * previous values.
     */
    public boolean jsonToObject(String jsonStr)
    {
        boolean ret = false;
        try
        {
            JSONObject jsonObj = new JSONObject(jsonStr);

            _date = CommonFun.getString(jsonObj, "date");
            _version = CommonFun.getString(jsonObj, "version");

            ret = true;
        }
        catch (JSONException e)
        {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }

    /**
     * A null field is left out because org.json drops a key when put is given null; on failure ""
     * is returned.
     */
    public String objectToJson()
    {
        String retStr = "";
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("date", _date);
            jsonObj.put("version", _version);

            retStr = jsonObj.toString();
        }
        catch (JSONException e)
        {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return retStr;
    }


}
