/*
 * Requests evaluations for one user service from
 * "CMS/UnCustom/UnUserServiceEvaluation/GetListService". updateParams sends index, starting at 1,
 * and the service id.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnUserServiceEvaluation_GetListService_Request extends MyRequest
{
    public String _userServiceId;
    public int _index ;

    public UnUserServiceEvaluation_GetListService_Request()
    {
        _request = new JsonRequest("CMS/UnCustom/UnUserServiceEvaluation/GetListService");

        _index = 1;
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("index",_index);

        // The value of _userServiceId goes out under the key "service_id". The GetList request
        // sends the same field as "userServiceId".
        this._request.setAidParams("service_id",_userServiceId);
    }
}
