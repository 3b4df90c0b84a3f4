/*
 * Models one talent entry in a list: profile counts, location, classification, nomination data,
 * and a resource holder with picture and video lists. jsonToObject reads the flat fields, then
 * requires a resource object with imgs and mvs arrays and builds picture and video structs from
 * them. jsonString writes the same layout back. getCoverUrl combines a cover path with the prefix
 * and style strings of a CustomAppLocalConfigure_GetInfo_Response, and haveVideo checks the first
 * video. clear(), which the constructor calls, replaces the resource holder, so media lists do not
 * carry over after a clear.
 */
package com.evvanex.belnotia.android.app.network.response;

import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListResource;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnTalent_List_Response {
    public int _age;
    public int _authen;
    public int _classFenleu;
    public String _class_id;
    public String _class_name;
    public String _create_date;
    public String _custom_name;
    public int _del_flag;
    public String _describe;
    public int _distance;
    public String _edit_date;
    public String _edit_id;
    public int _fans_num;
    public int _follow_num;
    public String _head_url;
    public String _id;
    public String _label;
    public double _lat;
    public int _likes_num;
    public double _lng;
    public String _location;
    public String _name;
    public int _nominate;
    public String _nominate_date;
    public String _nominate_user_id;
    public int _read_num;
    public int _review_num;
    /**
     * Not null after construction, since clear() always assigns a new instance. getCoverUrl and
     * haveVideo dereference it without a check.
     */
    public UnTalentListResource _resource;
    public int _rowRank;
    public String _sys_id;
    public int _userFenleu;
    public String _user_id;
    public String _con_id;

    public UnTalent_List_Response() {
        this.clear();
    }

    /**
     * Returns _head_url unchanged, or an empty string when it is null or empty, so callers never
     * receive null.
     */
    public String getHeadUrl(CustomAppLocalConfigure_GetInfo_Response responseconfig) {
        String strHeadUrl = "";
        if( StringUtils.isNullOrEmpty(_head_url) ) return strHeadUrl;
        strHeadUrl = _head_url;
        return strHeadUrl;
    }

    /**
     * Builds prefix plus cover path plus style. For example, with _ossImgUrl "P/", cover._url
     * "a.jpg" and _ossImgStyle "S", bZip true gives "P/a.jpgS"; bZip false uses _ossImgStyleAll
     * instead. It returns "" when the resource has no cover. Otherwise responseconfig must be
     * non-null, and any null field of it appears as the text "null" through string concatenation.
     */
    public String getCoverUrl(CustomAppLocalConfigure_GetInfo_Response responseconfig, boolean bZip) {
        UnTalentListPictureResponse cover = this._resource.getCover();
        if( cover == null ) return "";
        if( bZip ) return responseconfig._ossImgUrl + cover._url + responseconfig._ossImgStyle;
        return responseconfig._ossImgUrl + cover._url + responseconfig._ossImgStyleAll;
    }

    public boolean haveVideo() {
        // Only the first video is inspected, so a list whose first entry has an empty URL counts
        // as having no video even if later entries have one. The size test runs first, so get(0)
        // is never called on an empty list.
        return  (this._resource._videoList.size() > 0) && !StringUtils.isNullOrEmpty(this._resource._videoList.get(0)._url);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Assigns a new holder rather than clearing the old lists, so a holder obtained earlier is
        // not modified.
        _resource = new UnTalentListResource();
        _rowRank = 0;
        _age = 0;
        _authen = 0;
        _classFenleu = 0;
        _class_id = "";
        _class_name = "";
        _create_date = "";
        _custom_name = "";
        _del_flag = 0;
        _describe = "";
        _distance = 0;
        _edit_date = "";
        _edit_id = "";
        _fans_num = 0;
        _follow_num = 0;
        _head_url = "";
        _id = "";
        _label = "";
        _lat = 0;
        _likes_num = 0;
        _lng = 0;
        _location = "";
        _name = "";
        _nominate = 0;
        _nominate_date = "";
        _nominate_user_id = "";
        _read_num = 0;
        _review_num = 0;
        _sys_id = "";
        _userFenleu = 0;
        _user_id = "";
        _con_id = "";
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
            // Also reached when resource, imgs or mvs is missing, since those lookups throw.
            // Scalar fields parsed before that point keep their new values.
            b = false;
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return b;
    }

    /**
     * @return 转换成功返回true
     */
    public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
        _rowRank = CommonFun.getInt(jsonObj, "RowRank");
        _age = CommonFun.getInt(jsonObj, "age");
        _authen = CommonFun.getInt(jsonObj, "authen");
        _classFenleu = CommonFun.getInt(jsonObj, "classFenleu");
        _class_id = CommonFun.getString(jsonObj, "class_id");
        _class_name = CommonFun.getString(jsonObj, "class_name");
        _create_date = CommonFun.getString(jsonObj, "create_date");
        _custom_name = CommonFun.getString(jsonObj, "custom_name");
        _del_flag = CommonFun.getInt(jsonObj, "del_flag");
        _describe = CommonFun.getString(jsonObj, "describe");
        _distance = CommonFun.getInt(jsonObj, "distance");
        _edit_date = CommonFun.getString(jsonObj, "edit_date");
        _edit_id = CommonFun.getString(jsonObj, "edit_id");
        _fans_num = CommonFun.getInt(jsonObj, "fans_num");
        _follow_num = CommonFun.getInt(jsonObj, "follow_num");
        _head_url = CommonFun.getString(jsonObj, "head_url");
        _id = CommonFun.getString(jsonObj, "id");
        _label = CommonFun.getString(jsonObj, "label");
        // lat and lng are read as doubles; every other numeric field is an int.
        _lat = CommonFun.getDouble(jsonObj, "lat");
        _likes_num = CommonFun.getInt(jsonObj, "likes_num");
        _lng = CommonFun.getDouble(jsonObj, "lng");
        _location = CommonFun.getString(jsonObj, "location");
        _name = CommonFun.getString(jsonObj, "name");
        _nominate = CommonFun.getInt(jsonObj, "nominate");
        _nominate_date = CommonFun.getString(jsonObj, "nominate_date");
        _nominate_user_id = CommonFun.getString(jsonObj, "nominate_user_id");
        _read_num = CommonFun.getInt(jsonObj, "read_num");
        _review_num = CommonFun.getInt(jsonObj, "review_num");
        _sys_id = CommonFun.getString(jsonObj, "sys_id");
        _userFenleu = CommonFun.getInt(jsonObj, "userFenleu");
        _user_id = CommonFun.getString(jsonObj, "user_id");
        // con_id is the only key read through the overload with an explicit default, here the
        // empty string.
        _con_id = CommonFun.getString(jsonObj, "con_id", "");

        // Unlike the flat fields, resource and both arrays are mandatory: getJSONObject and
        // getJSONArray throw JSONException when a key is absent or has the wrong type.
        JSONObject resource = jsonObj.getJSONObject("resource");
        JSONArray imgsArray = resource.getJSONArray("imgs");
        {
            // Pictures are appended to the existing list, so parse into a freshly cleared
            // instance. Parsing the same JSON twice without clear() doubles the entries.
            for (int i = 0; i < imgsArray.length(); ++i) {
                JSONObject objj = imgsArray.getJSONObject(i);
                UnTalentListPictureResponse picture = new UnTalentListPictureResponse();
                // A picture that fails its own parse stops everything with false. Pictures before
                // it stay in the list, and mvs is never read.
                if (!picture.jsonToObject(objj))
                    return false;

                this._resource._picList.add(picture);
            }
        }

        JSONArray mvsArray = resource.getJSONArray("mvs");
        {
            for (int i = 0; i < mvsArray.length(); ++i) {
                JSONObject objj = mvsArray.getJSONObject(i);
                UnTalentListVideoResponse videoResponse = new UnTalentListVideoResponse();
                // Same early exit for videos; by this point every picture has already been stored.
                if (!videoResponse.jsonToObject(objj))
                    return false;

                this._resource._videoList.add(videoResponse);
            }
        }
        return true;
    }

    public String jsonString() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("RowRank", _rowRank);
            jsonObj.put("age", _age);
            jsonObj.put("authen", _authen);
            jsonObj.put("classFenleu", _classFenleu);
            jsonObj.put("class_id", _class_id);
            jsonObj.put("class_name", _class_name);
            jsonObj.put("create_date", _create_date);
            jsonObj.put("custom_name", _custom_name);
            jsonObj.put("del_flag", _del_flag);
            jsonObj.put("describe", _describe);
            jsonObj.put("distance", _distance);
            jsonObj.put("edit_date", _edit_date);
            jsonObj.put("edit_id", _edit_id);
            jsonObj.put("fans_num", _fans_num);
            jsonObj.put("follow_num", _follow_num);
            jsonObj.put("head_url", _head_url);
            jsonObj.put("id", _id);
            jsonObj.put("label", _label);
            // org.json rejects NaN and infinite doubles with JSONException, so such a _lat or _lng
            // makes jsonString return an empty string.
            jsonObj.put("lat", _lat);
            jsonObj.put("likes_num", _likes_num);
            jsonObj.put("lng", _lng);
            jsonObj.put("location", _location);
            jsonObj.put("name", _name);
            jsonObj.put("nominate", _nominate);
            jsonObj.put("nominate_date", _nominate_date);
            jsonObj.put("nominate_user_id", _nominate_user_id);
            jsonObj.put("read_num", _read_num);
            jsonObj.put("review_num", _review_num);
            jsonObj.put("sys_id", _sys_id);
            jsonObj.put("userFenleu", _userFenleu);
            jsonObj.put("user_id", _user_id);
            jsonObj.put("con_id", _con_id);

            // resource
            JSONObject resJsonObject = new JSONObject();
            {
                JSONArray picArray = new JSONArray();
                for (UnTalentListPictureResponse picture : _resource._picList) {
                    picArray.put(picture.getJsonObject());
                }
                resJsonObject.put("imgs", picArray);

                JSONArray videoArray = new JSONArray();
                for (UnTalentListVideoResponse video : _resource._videoList) {
                    videoArray.put(video.getJsonObject());
                }
                resJsonObject.put("mvs", videoArray);
            }
            jsonObj.put("resource", resJsonObject);

            // Set only after every put succeeds, including the nested arrays; otherwise the method
            // returns the empty string.
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
        }
        return ret;
    }
}
