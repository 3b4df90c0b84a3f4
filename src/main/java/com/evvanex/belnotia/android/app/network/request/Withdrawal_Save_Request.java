/*
 * Submits a withdrawal at "PASMS/Custom/Withdrawal/Save". updateParams sends money,
 * financialAccountId and description unchecked.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Withdrawal_Save_Request extends MyRequest
{
    public double _money;
    /**
     * The constructor gives it no default, so it is sent as null unless set.
     */
    public String _financialAccountId;
    public String _description;

    public Withdrawal_Save_Request()
    {
        _request = new JsonRequest("PASMS/Custom/Withdrawal/Save");
        _money = 0;
        // An unset description is sent as "" rather than null.
        _description = "";
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("money", this._money);
        this._request.setAidParams("financialAccountId", this._financialAccountId);
        this._request.setAidParams("description", this._description);

    }
}
