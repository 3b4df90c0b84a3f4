/*
 * Lists user services from "/CMS/UnCustom/UnUserService/List". updateParams sends index, shelves,
 * userId, coordinates and type on every call. classId is added only when it is not the "-1"
 * default.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnUserService_List_Request extends MyRequest
{
    public int _index ;
    public int _shelves ;
    public String _userId;
    public double _lat;
    public double _lon;
    public int _type;
    public String _classId;

    public UnUserService_List_Request()
    {
        _request = new JsonRequest("/CMS/UnCustom/UnUserService/List");

        _index = 1;
        _shelves = 0;
        _lat = 0;
        _lon = 0;
        _type = 1;
        // Must stay non-null, since updateParams calls equals on it.
        _classId = "-1";
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("index",_index);
        this._request.setAidParams("shelves",_shelves);
        // Unlike UnTalent_List_Request, userId is sent even when empty. The constructor leaves it
        // null.
        this._request.setAidParams("userId",_userId);

        this._request.setAidParams("lat",_lat);
        // _lon is sent under the key "lng".
        this._request.setAidParams("lng",_lon);
        this._request.setAidParams("type", _type);
        // "-1" means no class filter
        if(!this._classId.equals("-1"))
            this._request.setAidParams("classId", _classId);
    }
}
