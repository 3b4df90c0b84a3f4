/*
 * Calls CMS/Custom/Talent/ReadNum, sending _id as id. The field is declared after the constructor
 * but is read only when updateParams runs, so it must be set before then.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Talent_ReadNum_Request extends MyRequest{
		public Talent_ReadNum_Request(){
		_request = new JsonRequest("CMS/Custom/Talent/ReadNum");
	}
	public String _id;
	@Override
	public void updateParams() {
		_request.setAidParams("id", _id);
	}
}
