/*
 * Requests "CRMS/Custom/UserAuthentication/Get" with no parameters. updateParams adds nothing to
 * _request.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserAuthentication_Get_Request extends MyRequest
{
    public UserAuthentication_Get_Request()
    {
        _request = new JsonRequest("CRMS/Custom/UserAuthentication/Get");
    }

    @Override
    public void updateParams()
    {
    }
}
