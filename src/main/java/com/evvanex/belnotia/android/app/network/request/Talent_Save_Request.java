/*
 * Builds the request that saves or deletes a talent entry at "CMS/Custom/Talent/Save". Callers
 * fill the public fields, then call updateParams, which copies them into the JsonRequest held in
 * _request. The fields are read only at that moment, so values set afterwards are not sent.
 * _delFlag picks the branch: 0 sends the whole record, with its video and picture lists packed as
 * JSON arrays. Any other value sends only id and delFlag.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.struct.PictureResources;
import com.evvanex.belnotia.android.app.struct.VideoResources;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Talent_Save_Request extends MyRequest
{

    /**
     * Both lists start empty in the constructor, so the loops in updateParams can walk them
     * without a null check, as long as callers do not replace them with null.
     */
    public List<VideoResources> _mvs;
    public List<PictureResources> _imgs;
    public String _classId;
    public String _id;

    public String _name;

    public String _describe;

    /**
     * Boxed Double, so an unset coordinate stays null rather than 0.0.
     */
    public Double _lng;
    public Double _lat;

    public String _location;

    public String _label;

    public int _delFlag;

    public Talent_Save_Request()
    {
        _request = new JsonRequest("CMS/Custom/Talent/Save");

        _mvs = new ArrayList<VideoResources>();
        _imgs = new ArrayList<PictureResources>();

        this._classId = "";
        this._id = "";
        this._delFlag = 0;
    }

    @Override
    public void updateParams()
    {
        // Zero means save, and the record's fields are sent. Any nonzero value, such as 1, takes
        // the else branch, which sends only the delete fields.
        if (this._delFlag == 0)
        {
            // The constructor sets _id to "", so a new record leaves id out and an existing one
            // sends it.
            if (!StringUtils.isNullOrEmpty(this._id))
            {
                this._request.setAidParams("id", this._id);
            }

            this._request.setAidParams("name", this._name);
            this._request.setAidParams("classId", this._classId);
            this._request.setAidParams("describe", this._describe);
            this._request.setAidParams("lng", this._lng);
            this._request.setAidParams("lat", this._lat);
            this._request.setAidParams("location", this._location);

            JSONArray arr = new JSONArray();

            for (VideoResources item : this._mvs)
            {
                // Entries without a video URL are skipped without logging, so they never reach the
                // array.
                if (StringUtils.isNullOrEmpty(item._videoUrl))
                    continue;

                JSONObject obj = item.getJsonObject();

                if (obj == null)
                {
                    Logger.errorMsg("VideoResources to JSONObject error");
                    // Returning here skips the picture loop and label. Parameters set earlier in
                    // this call stay set on _request.
                    return;
                }
                arr.put(obj);
            }

            // mvs is left out when no video qualified, while imgs below is always set, even as an
            // empty array.
            if (arr.length() > 0)
            {
                this._request.setAidParams("mvs", arr);
            }

            arr = new JSONArray();

            for (PictureResources item : this._imgs)
            {
                if (StringUtils.isNullOrEmpty(item._url))
                    continue;

                JSONObject obj = item.getJsonObject();

                if (obj == null)
                {
                    Logger.errorMsg("PictureResources to JSONObject error");
                    return;
                }
                arr.put(obj);
            }

            this._request.setAidParams("imgs", arr);

            this._request.setAidParams("label", this._label);


        }
        else
        {
            // The delete branch sends _id even when it is still "".
            this._request.setAidParams("id", this._id);
            this._request.setAidParams("delFlag", this._delFlag);
        }
    }
}
