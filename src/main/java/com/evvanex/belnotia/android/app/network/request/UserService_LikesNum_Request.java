/*
 * Sends a like count request for one service id to "CMS/Custom/UserService/LikesNum". The id is
 * not checked.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserService_LikesNum_Request extends MyRequest
{
    public String _id;

    public UserService_LikesNum_Request()
    {
        this._request = new JsonRequest("CMS/Custom/UserService/LikesNum");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("id", _id);
    }
}
