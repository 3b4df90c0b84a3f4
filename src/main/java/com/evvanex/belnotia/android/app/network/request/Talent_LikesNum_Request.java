/*
 * Calls CMS/Custom/Talent/LikesNum, sending _id as id. _id has no default, so it must be set
 * before updateParams runs.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Talent_LikesNum_Request extends MyRequest{
	
	public String _id;
	
	public Talent_LikesNum_Request(){
		_request = new JsonRequest("CMS/Custom/Talent/LikesNum");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("id", _id);
	}
}
