/*
 * Queries "CMS/UnCustom/UnRetrievalName/Retrieval" with index, name and type. updateParams sends
 * all three on every call, with no checks.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class UnRetrievalName_Retrieval_Request extends MyRequest
{
    public int _type;
    /**
     * Starts at 1, like the index defaults of the other list requests here.
     */
    public int _index = 1;
    public String _name;

    public UnRetrievalName_Retrieval_Request()
    {
        this._request = new JsonRequest("CMS/UnCustom/UnRetrievalName/Retrieval");
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("index",this._index);
        this._request.setAidParams("name",this._name);
        this._request.setAidParams("type",this._type);
    }
}
