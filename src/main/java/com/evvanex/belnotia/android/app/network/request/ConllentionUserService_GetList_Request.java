/*
 * Requests a page from STMS/Custom/ConllentionUserService/GetList by index and type, and
 * updateParams copies both into the request. The defaults are page 1 and type 1, unlike the type 0
 * default of the GetContent request.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class ConllentionUserService_GetList_Request extends MyRequest{
	public int _index;
	public int _type;
	public ConllentionUserService_GetList_Request() {
		_request = new JsonRequest("STMS/Custom/ConllentionUserService/GetList");
		_index = 1;
		_type = 1;
	}

	@Override
	public void updateParams() {
		_request.setAidParams("index", _index);
		_request.setAidParams("type", _type);
	}
}
