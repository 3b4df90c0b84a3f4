/*
 * Sends a login with phone, code and push device token to "CRMS/UnCustom/UnCustomLogin/Login".
 * updateParams passes the three fields unchecked, so callers must set them before calling it.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnCustomLogin_Login_Request extends MyRequest
{
    public String _phone;
    public String _code;
    public String _push_device_token;

    public UnCustomLogin_Login_Request()
    {
        _request = new JsonRequest("CRMS/UnCustom/UnCustomLogin/Login");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("phone",this._phone);
        this._request.setAidParams("code",this._code);
        this._request.setAidParams("push_device_token",this._push_device_token);
    }
}
