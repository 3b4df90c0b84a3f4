/*
 * Lists the user's own services from "CMS/Custom/UserService/GetList". updateParams sends index,
 * starting at 1, shelves, starting at 0, and coordinates, starting at 0.0, on every call.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserService_GetList_Request extends MyRequest
{
    public int _index;
    public int _shelves;

    public double _lat;
    public double _lon;


    public UserService_GetList_Request()
    {
        this._request = new JsonRequest("CMS/Custom/UserService/GetList");

        this._index = 1;
        this._shelves = 0;

        _lat = 0d;
        _lon = 0d;
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("index",_index);
        this._request.setAidParams("shelves", _shelves);
        this._request.setAidParams("lat", _lat);
        // _lon is sent under the key "lng".
        this._request.setAidParams("lng", _lon);
    }
}
