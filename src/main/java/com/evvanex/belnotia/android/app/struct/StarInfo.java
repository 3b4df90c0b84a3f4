/*
 * Holds a user profile and converts it to and from JSON. Most fields map one-to-one onto keys of
 * the same name. cover and coverThumbnail arrive as comma-separated strings: jsonToObject splits
 * them into arrays, and jsonString joins the arrays back with commas. As in the other struct
 * classes, the String overload parses and delegates to the JSONObject overload, logging any
 * JSONException and returning false, while jsonString returns an empty string on failure.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 星探的基本用户数据
public class StarInfo {
    public String _appType;
    public String _appkey;
    public int _authentication;
    public int _browse;
    public int _categoryId;
    public String _categoryName;
    public String _city;
    /**
     * Filled by splitting the comma-separated cover value; String.split drops trailing empty
     * pieces, so "a,b," becomes two entries.
     */
    public String[] _cover;
    public String[] _coverThumbnail;
    public String _createTime;
    public int _fans;
    public int _follow;
    public int _gender;
    public int _id;
    public double _imgHeight;
    public double _imgWidth;
    public String _introduce;
    public int _loginSource;
    public String _mobile;
    public String _password;
    public String _photo;
    public String _username;
    public String _wxOpenId;
    
    
    public boolean jsonToObject(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);

            return jsonToObject(obj);
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return false;
        }
    }

    public boolean jsonToObject(JSONObject obj) throws JSONException {
    	_appType = CommonFun.getString(obj, "appType");
        _appkey = CommonFun.getString(obj, "appkey");
        _authentication = CommonFun.getInt(obj, "authentication");
        _browse = CommonFun.getInt(obj, "browse");
        _categoryId = CommonFun.getInt(obj, "categoryId");
        _categoryName = CommonFun.getString(obj, "categoryName");
        _city = CommonFun.getString(obj, "city");
        // split takes a regular expression, but a comma has no special meaning there, so it splits
        // on literal commas.
        _cover = CommonFun.getString(obj, "cover").split(",");
        _coverThumbnail = CommonFun.getString(obj, "coverThumbnail").split(",");
        _createTime = CommonFun.getString(obj, "createTime");
        _fans = CommonFun.getInt(obj, "fans");
        _follow = CommonFun.getInt(obj, "follow");
    	_gender = CommonFun.getInt(obj, "gender");
        _id = CommonFun.getInt(obj, "id");
        _imgHeight = CommonFun.getDouble(obj, "imgHeight");
        _imgWidth = CommonFun.getDouble(obj, "imgWidth");
        _introduce = CommonFun.getString(obj, "introduce");
        _loginSource = CommonFun.getInt(obj, "loginSource");
        _mobile = CommonFun.getString(obj, "mobile");
        _password = CommonFun.getString(obj, "password");
        _photo = CommonFun.getString(obj, "photo");
        _username = CommonFun.getString(obj, "username");
        _wxOpenId = CommonFun.getString(obj, "wxOpenId");
        return true;
    }

    public String jsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("appType", _appType);
            obj.put("appkey", _appkey);
            obj.put("authentication", _authentication);
            obj.put("browse", _browse);
            obj.put("categoryId", _categoryId);
            obj.put("categoryName", _categoryName);
            obj.put("city", _city);
            // Joins _cover back with commas: [a,b,c] builds "a", then ",b", then ",c" to give
            // "a,b,c". The emptiness test decides whether a separator is needed, so leading empty
            // entries vanish: ["", "b"] joins to "b". _cover must already hold an array, for
            // example from jsonToObject, because the loop iterates it directly.
            String photonUrl = "";
        	for( String strUrl : _cover )
        	{
        		if ( StringUtils.isNullOrEmpty(photonUrl) )
        		{
        			photonUrl += strUrl;
        		}
        		else
        		{
        			photonUrl += "," + strUrl;
        		}
        	}
            obj.put("cover", photonUrl);
            // Reset before building the thumbnail list; without it the thumbnails would be
            // appended after the cover URLs.
            photonUrl = "";
        	for( String strUrl : _coverThumbnail )
        	{
        		if ( StringUtils.isNullOrEmpty(photonUrl) )
        		{
        			photonUrl += strUrl;
        		}
        		else
        		{
        			photonUrl += "," + strUrl;
        		}
        	}
            obj.put("coverThumbnail", photonUrl);
            obj.put("createTime", _createTime);
            obj.put("fans", _fans);
            obj.put("follow", _follow);
            obj.put("gender", _gender);
            obj.put("id", _id);
            // A NaN or infinite dimension makes org.json throw here, which ends in the
            // empty-string return below.
            obj.put("imgHeight", _imgHeight);
            obj.put("imgWidth", _imgWidth);
            obj.put("introduce", _introduce);
            obj.put("loginSource", _loginSource);
            obj.put("mobile", _mobile);
            obj.put("password", _password);
            obj.put("photo", _photo);
            obj.put("username", _username);
            obj.put("wxOpenId", _wxOpenId);
            return obj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
            return "";
        }
    }
}
