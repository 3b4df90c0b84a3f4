/*
 * Requests evaluations from "CMS/UnCustom/UnUserServiceEvaluation/GetList". updateParams sends
 * index, starting at 1, and userServiceId unchecked.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnUserServiceEvaluation_GetList_Request extends MyRequest
{
    public String _userServiceId;
    public int _index ;

    public UnUserServiceEvaluation_GetList_Request()
    {
        _request = new JsonRequest("CMS/UnCustom/UnUserServiceEvaluation/GetList");

        _index = 1;
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("index",_index);

        // Sent even when unset, since the constructor leaves _userServiceId null.
        this._request.setAidParams("userServiceId",_userServiceId);
    }
}
