/*
 * Posts talentId, content, parentId and contentUserId to CMS/Custom/TalentReview/Save. parentId
 * starts as "0" and contentUserId as an empty string.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class TalentReview_Save_Request extends MyRequest{
	
	public String _talentId;
	public String _content;
	public String _parentId;
	public String _contentUserId;
	
	public TalentReview_Save_Request(){
		_request = new JsonRequest("CMS/Custom/TalentReview/Save");
		_parentId = "0";
		_contentUserId = "";
	}
	
	/**
	 * Resets parentId and contentUserId to their constructor values and also blanks talentId and
	 * content, so the same instance can be filled again for another save.
	 */
	public void clear(){
		_talentId = "";
		_content = "";
		_parentId = "0";
		_contentUserId = "";
	}

	@Override
	public void updateParams() {
		_request.setAidParams("talentId", _talentId);
		_request.setAidParams("content", _content);
		_request.setAidParams("parentId", _parentId);
		_request.setAidParams("contentUserId", _contentUserId);
	}
}
