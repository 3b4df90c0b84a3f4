/*
 * Sets the shelves value for one user service at "CMS/Custom/UserService/ServiceShelves".
 * updateParams sends id and shelves, which default to "" and 0.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserService_ServiceShelves_Request extends MyRequest
{
    public String _id;
    public int _shelves;
    public UserService_ServiceShelves_Request()
    {
        this._request = new JsonRequest("CMS/Custom/UserService/ServiceShelves");
        _id = "";
        _shelves=0;
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("id",this._id);
        this._request.setAidParams("shelves",this._shelves);
    }
}
