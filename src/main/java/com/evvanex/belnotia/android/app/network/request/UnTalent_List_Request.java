/*
 * Lists talents from "CMS/UnCustom/UnTalent/List". updateParams always sends index, coordinates
 * and type. It adds classId and userId only when they hold a real value, so the constructor
 * defaults send no filter.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

import zenvetra.library.common.utils.StringUtils;

public class UnTalent_List_Request extends MyRequest
{
    public int _index = 1;
    public double _lat;
    /**
     * Sent under the key "lng", not "lon".
     */
    public double _lon;
    public int _type;

    public String _classId;
    public String _userId;


    public UnTalent_List_Request()
    {
        _request = new JsonRequest("CMS/UnCustom/UnTalent/List");
        _lat = 0;
        _lon = 0;
        _type = 1;
        // Must stay non-null, since updateParams calls equals on it. The value "-1" leaves the
        // filter out.
        _classId = "-1";
        _userId="";
    }

    @Override
    public void updateParams()
    {
        _request.setAidParams("index", _index);
        _request.setAidParams("lat", _lat);
        _request.setAidParams("lng", _lon);
        _request.setAidParams("type", _type);
        // "-1" means no class filter
        if(!this._classId.equals("-1"))
            _request.setAidParams("classId", _classId);

        // Sent only when non-empty. The constructor default "" therefore means no user filter.
        if(StringUtils.isNullOrEmpty(this._userId)==false)
        {
            this._request.setAidParams("userId",this._userId);
        }
    }
}
