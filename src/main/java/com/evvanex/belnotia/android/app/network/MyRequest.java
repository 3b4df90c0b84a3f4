/*
 * Base for request types. A subclass sets _request and fills its parameters in updateParams, which
 * getParams calls after clearing them.
 */
package com.evvanex.belnotia.android.app.network;

public abstract class MyRequest
{

    protected JsonRequest _request;

    public String getUrl()
    {
        return _request.getUrl();
    }

    public String getParams()
    {
        _request.clearAidParams();
        updateParams();

        return _request.toString();
    }
    //设定参数
    public abstract void updateParams();

}
