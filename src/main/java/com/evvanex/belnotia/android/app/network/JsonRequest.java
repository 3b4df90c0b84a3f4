/*
 * Builds a JSON request envelope made of a "head" object of header strings and a "content" field
 * that holds the parameters serialized as a string. The path constructor adds fixed headers,
 * toString adds the current token each time it runs, and getUrl joins a per-request or shared base
 * URL with the path.
 */
package com.evvanex.belnotia.android.app.network;

import com.evvanex.belnotia.android.app.MyApp;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

public class JsonRequest
{
    public static String s_serverUrl = "http://server.example/";

    private JSONObject _headJson;
    private JSONObject _subObj;
    private String _path;
    private String _serverUrl;



    /**
     * Leaves the headers and the path empty, so getUrl returns only the base URL.
     */
    public JsonRequest(){
        _headJson = new JSONObject();
        _subObj = new JSONObject();
        _path = "";
    }

    public JsonRequest(String servpath){
        _headJson = new JSONObject();
        _subObj = new JSONObject();

        _path = servpath;
        //添加固定 Header 信息
        addHead("Content-Type", "application/json;charset=UTF-8");
        addHead("deviceOs", "1");
        // Reads the app version from the MyApp instance, which must exist before a request is
        // built this way.
        addHead("versionCode", MyApp.getInstance()._version.getAppCode()+"");
        addHead("sysId", "sys1");
    }
    public String getUrl()
    {
        // A URL set through setUrl wins over the shared default. The path is appended by plain
        // concatenation with no separator added, so one of the two must carry the slash.
        String serverUrl = StringUtils.isNullOrEmpty(_serverUrl)? s_serverUrl : _serverUrl;
        if(!StringUtils.isNullOrEmpty(_path))
        {
            serverUrl += _path;
        }
        return serverUrl;
    }

    public void setUrl(String url)
    {
        _serverUrl = url;
    }

    public void addHead(String head, String val)
    {
        try{
            _headJson.put(head, val);
        }catch (Exception ex){
            Logger.errorMsg("Exception", ex.getMessage());
        }
    }
    public void removeHead(String head)
    {
        if(_headJson != null)
        {
            _headJson.remove(head);
        }
    }
    public void clearAidParams()
    {
        _subObj = new JSONObject();
    }

    public void setAidParams(String para, Object value)
    {
        try{
            _subObj.put(para, value);
        }catch (Exception ex){
            Logger.errorMsg(ex.getMessage());
        }
    }

    /**
     * The token header is added on every call, so it reflects the token at serialization time, and
     * repeated calls overwrite it rather than duplicate it.
     */
    @Override
    public String toString()
    {
        //添加 token
        addHead("token", MyApp.getInstance()._token);
        Logger.showDebugMsg("POST-->", getUrl() + "?" + _subObj.toString());
        String retStr = "";
        try{
            JSONObject mainObj = new JSONObject();
            if(_headJson != null)
            {
                mainObj.put("head", _headJson);
            }
            // content is a string that contains JSON, not a nested object, so the receiver must
            // parse it a second time.
            mainObj.put("content", _subObj.toString());

            retStr = mainObj.toString();

        }
        catch (Exception ex){
            Logger.errorMsg("Exception", ex.getMessage());
        }
        return retStr;
    }


}
