/*
 * Saves authentication details at "CRMS/Custom/UserAuthentication/Save". updateParams copies
 * phone, idNo, describe and name into _request, unchecked and with no defaults, so unset fields go
 * through as null.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserAuthentication_Save_Request extends MyRequest
{
    public String _phone;
    public String _idNo;
    public String _describe;
    public String _name;

    public UserAuthentication_Save_Request()
    {
        _request = new JsonRequest("CRMS/Custom/UserAuthentication/Save");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("phone", this._phone);
        this._request.setAidParams("idNo", this._idNo);
        this._request.setAidParams("describe", this._describe);
        this._request.setAidParams("name", this._name);
    }
}
