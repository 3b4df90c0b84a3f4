/*
 * Requests the BDMS/UnCustom/CmsCategory/List endpoint, filtered by the integer _type, which
 * updateParams sends as type. An unassigned _type goes out as 0.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CmsCategory_List_Request extends MyRequest{
	public int _type;
	public CmsCategory_List_Request() {
		_request = new JsonRequest("BDMS/UnCustom/CmsCategory/List");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("type", _type);
	}
}
