/*
 * Sends a phone number and code to "CRMS/UnCustom/UnCustomLogin/BindUser". updateParams copies
 * both public fields into _request as they stand, with no null or empty check.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnCustomLogin_BindUser_Request extends MyRequest
{
    public String _phone;
    public String _code;

    public UnCustomLogin_BindUser_Request()
    {
        _request = new JsonRequest("CRMS/UnCustom/UnCustomLogin/BindUser");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("phone",_phone);
        this._request.setAidParams("code",_code);
    }
}
