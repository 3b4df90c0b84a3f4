/*
 * Lists user labels from "BDMS/Custom/UserLable/List". updateParams always sends a fixed delFlag
 * and takes no caller input.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UserLabel_List_Request extends MyRequest
{
    public UserLabel_List_Request()
    {
        _request = new JsonRequest("BDMS/Custom/UserLable/List");
    }

    @Override
    public void updateParams()
    {
        // Sent as the string "0", while the save requests here send delFlag as an int.
        this._request.setAidParams("delFlag","0");
    }
}
