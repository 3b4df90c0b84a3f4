/*
 * Describes one video resource: cover type, URLs, file paths, play length and an optional progress
 * TextView. The constructor calls clear, so string fields start as "" rather than null.
 * getVideoUrl chooses a video location, and getJsonObject serialises a four-key subset.
 */
package com.evvanex.belnotia.android.app.struct;

import android.widget.TextView;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

public class VideoResources {

    public int _coverType;
    public String _resourceUrl; 
    public String _localFile; 
    public String _absUrl;
    public String _videoFile;
    public String _videoUrl;
    public String _absVideoUrl; // 平台视频地址
    public String _playLength;
    /**
     * View reference, kept out of JSON and reset to null by clear.
     */
    public TextView _textProgress;

    public VideoResources() {
        clear();
    }

    public void clear() {
        _coverType = 0;
        _resourceUrl = "";
        _localFile = "";
        _absUrl = "";
        _videoFile = "";
        _videoUrl = "";
        _absVideoUrl = "";
        _playLength = "";
        _textProgress = null;
    }

    /**
     * Prefers _absVideoUrl, then _videoFile, and returns "" when both are empty; _videoUrl is
     * never consulted.
     */
    public String getVideoUrl(){
        if (!StringUtils.isNullOrEmpty(_absVideoUrl)){
            return _absVideoUrl;
        }
        if (!StringUtils.isNullOrEmpty(_videoFile)){
            return _videoFile;
        }
        return "";
    }

    /**
     * Writes only coverType, resourceUrl, url (taken from _videoUrl) and playLength; any exception
     * is logged and yields null, so callers must check.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("coverType", _coverType);
            jsonObject.put("resourceUrl", _resourceUrl);
            jsonObject.put("url", _videoUrl);
            jsonObject.put("playLength", _playLength);
        } catch (Exception e) {
            Logger.errorMsg(e.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

}
