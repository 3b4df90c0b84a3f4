/*
 * Builds the request for BDMS/UnCustom/AppEdition/Get. When updateParams runs, it sends the app's
 * current version string under the key current_version.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class AppEdition_Get_Request extends MyRequest{
	
	public String _current_version;
	
	public AppEdition_Get_Request(){
		_request = new JsonRequest("BDMS/UnCustom/AppEdition/Get");
	}

	@Override
	public void updateParams() {
        _request.setAidParams("current_version", _current_version);
	}
}
