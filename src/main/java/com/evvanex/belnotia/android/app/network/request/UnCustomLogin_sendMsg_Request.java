/*
 * Sends a phone number to "CRMS/UnCustom/UnCustomLogin/sendMsg". updateParams adds it unchecked as
 * the single parameter.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnCustomLogin_sendMsg_Request extends MyRequest
{
    public String _phone;

    public UnCustomLogin_sendMsg_Request()
    {
        _request = new JsonRequest("CRMS/UnCustom/UnCustomLogin/sendMsg");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("phone",_phone);
    }
}
