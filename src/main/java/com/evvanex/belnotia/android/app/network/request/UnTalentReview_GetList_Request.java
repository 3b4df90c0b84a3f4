/*
 * Requests the review list for one talent from "CMS/UnCustom/UnTalentReview/GetList". updateParams
 * sends index and talentId unchecked.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnTalentReview_GetList_Request extends MyRequest
{
    public int _index;
    public String _talentId;

    public UnTalentReview_GetList_Request()
    {
        _request = new JsonRequest("CMS/UnCustom/UnTalentReview/GetList");
        // Starts at 1, so the request sends index 1 unless the caller changes it.
        _index  = 1;
    }

    @Override
    public void updateParams()
    {
        _request.setAidParams("index",_index);
        _request.setAidParams("talentId",_talentId);
    }
}
