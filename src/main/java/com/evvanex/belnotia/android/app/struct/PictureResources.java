/*
 * Describes one picture attached to an upload: the server URL, a local file path and an absolute
 * URL. It can also point to a TextView that shows progress. clear() drops the view reference. Only
 * coverType and url go into the JSON form.
 */
package com.evvanex.belnotia.android.app.struct;

import android.widget.TextView;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

public class PictureResources {

    public int _coverType;

    /**
     * 服务器返回的图片URL
     */
    public String _url;

    public String _localFile;

    public String _absUrl;

    /**
     * 更新进度
     */
    public TextView _textProgress;


    public PictureResources() {
        this.clear();
    }

    public void clear() {
        _coverType = 0;
        _url = "";
        _localFile = "";
        _absUrl = "";
        _textProgress = null;
    }

    /**
     * Picks the display source by priority: _absUrl if non-empty, otherwise _localFile, otherwise
     * "". _url is never consulted here.
     */
    public String getPictureUrl() {

        return  !StringUtils.isNullOrEmpty(_absUrl) ? _absUrl : ( !StringUtils.isNullOrEmpty(_localFile) ? _localFile : "");
    }

    /**
     * Returns null instead of an object if any put fails, so callers must check the result before
     * adding it to an array.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("coverType", _coverType);
            jsonObj.put("url", _url);
        } catch (Exception e) {
            Logger.errorMsg(e.getMessage());
            jsonObj = null;
        }

        return jsonObj;
    }
}
