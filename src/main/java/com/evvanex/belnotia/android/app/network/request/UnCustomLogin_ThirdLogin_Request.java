/*
 * Sends a third-party login to "CRMS/UnCustom/UnCustomLogin/ThirdLogin". updateParams copies all
 * six public fields into _request on each call. No field is checked, so unset strings go through
 * as null and _type as 0.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnCustomLogin_ThirdLogin_Request extends MyRequest
{
    public String _userName;
    public int _type;
    public String _openId;
    public String _openNo;
    public String _iconUrl;
    public String _push_device_token;

    public UnCustomLogin_ThirdLogin_Request()
    {
        _request = new JsonRequest("CRMS/UnCustom/UnCustomLogin/ThirdLogin");
       // Only openNo gets a default, so an unset value is sent as an empty string rather than
       // null.
       this._openNo = "";
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("userName",_userName);
        this._request.setAidParams("type",_type);
        this._request.setAidParams("openId",_openId);
        this._request.setAidParams("openNo",_openNo);
        this._request.setAidParams("iconUrl",_iconUrl);
        this._request.setAidParams("push_device_token",_push_device_token);
    }
}
