/*
 * Groups one entry's pictures and videos into two lists that start empty, and picks the picture to
 * show as its cover.
 */
package com.evvanex.belnotia.android.app.network.response.struct;

import java.util.ArrayList;
import java.util.List;

public class UnTalentListResource {
	public List<UnTalentListPictureResponse> _picList = new ArrayList<UnTalentListPictureResponse>();
	public List<UnTalentListVideoResponse> _videoList = new ArrayList<UnTalentListVideoResponse>();
	
	public UnTalentListResource()
	{
		
	}
	
	public UnTalentListPictureResponse getCover()
	{
		for (UnTalentListPictureResponse unit : _picList)
		{
			if (unit._cover_type == 1) // 封面
				return unit;
		}
		
		// This is the fallback when no picture has cover type 1: for types [0, 0] the first
		// picture is returned, and for an empty list null.
		return (_picList.size() > 0) ? _picList.get(0) : null;
	}
}
