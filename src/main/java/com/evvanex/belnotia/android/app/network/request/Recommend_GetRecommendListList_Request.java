/*
 * Calls BDMS/UnCustom/Recommend/GetRecommendListList, sending _methodName under the key groupKey.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Recommend_GetRecommendListList_Request extends MyRequest{
	
	public String _methodName;
	
	public Recommend_GetRecommendListList_Request(){
		_request = new JsonRequest("BDMS/UnCustom/Recommend/GetRecommendListList");
		// Welcome is the groupKey sent when the caller does not change it.
		_methodName = "Welcome";
	}

	@Override
	public void updateParams() {
		_request.setAidParams("groupKey", _methodName);
	}
}
