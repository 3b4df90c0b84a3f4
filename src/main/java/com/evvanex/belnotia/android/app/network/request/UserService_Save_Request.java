/*
 * Builds the request that saves or deletes a user service at "CMS/Custom/UserService/Save".
 * Callers fill the public fields, then call updateParams, which copies them into _request as they
 * stand at that moment. With _delFlag 0 it sends the full record, including number, price and the
 * video and picture arrays. Any other value sends only id and delFlag. Compared with
 * Talent_Save_Request, the coordinates here are primitives, and _id has no default.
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

public class UserService_Save_Request extends MyRequest
{
    public List<VideoResources> _mvs;
    public List<PictureResources> _imgs;
    public String _classId;
    public String _id;

    public String _name;

    public String _describe;

    /**
     * Primitive doubles, so unset coordinates are sent as 0.0 rather than null. The same holds for
     * _price.
     */
    public double _lng;
    public double _lat;

    public String _location;
    public String _number;
    public double _price;
    public String _label;
    public int _delFlag;

    public UserService_Save_Request()
    {
        _request = new JsonRequest("CMS/Custom/UserService/Save");

        _mvs = new ArrayList<VideoResources>();
        _imgs = new ArrayList<PictureResources>();

        // _id gets no default and stays null until set. Both null and "" leave id out of a save.
        this._classId = "";
        this._delFlag = 0;
    }

    @Override
    public void updateParams()
    {
        if (this._delFlag == 0)
        {
            // A new service leaves id out, and an existing one sends it.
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
            this._request.setAidParams("number", this._number);
            this._request.setAidParams("price", this._price);

            JSONArray arr = new JSONArray();

            for (VideoResources item : this._mvs)
            {
                // Videos without a URL are skipped without logging.
                if (StringUtils.isNullOrEmpty(item._videoUrl))
                    continue;

                JSONObject obj = item.getJsonObject();

                if (obj == null)
                {
                    Logger.errorMsg("VideoResources to JSONObject error");
                    // Returning here skips the picture loop and label. Parameters set earlier in
                    // this call stay on _request.
                    return;
                }
                arr.put(obj);
            }

            // mvs is left out when no video qualified, while imgs below is always set.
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
            // The delete branch sends _id unchecked, so it may be null here.
            this._request.setAidParams("id", this._id);
            this._request.setAidParams("delFlag", this._delFlag);
        }
    }
}
