/*
 * Saves an evaluation of a user service at "CMS/Custom/UserServiceEvaluation/Save". updateParams
 * sends content, grade and userServiceId, then packs each picture with a non-empty URL into a JSON
 * array under "imgs". A picture that fails to convert ends the call early.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.struct.PictureResources;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserServiceEvaluation_Save_Request extends MyRequest
{
    public String _content;
    /**
     * Primitive double, so an unset grade is sent as 0.0.
     */
    public double _grade;
    public String _userServiceId;

    public List<PictureResources> _imgs;

    public UserServiceEvaluation_Save_Request()
    {
        _request = new JsonRequest("CMS/Custom/UserServiceEvaluation/Save");
        // Starts empty so the loop in updateParams can run without a null check.
        _imgs = new ArrayList<PictureResources>();
    }

    @Override
    public void updateParams()
    {
        this._request.setAidParams("content",_content);
        this._request.setAidParams("grade",_grade);
        this._request.setAidParams("userServiceId",_userServiceId);

        JSONArray arr = new JSONArray();

        for (PictureResources item : this._imgs)
        {
            // Pictures without a URL are skipped silently. With two pictures where one URL is
            // empty, the array holds one object.
            if (StringUtils.isNullOrEmpty(item._url))
                continue;

            JSONObject obj = item.getJsonObject();

            if (obj == null)
            {
                Logger.errorMsg("PictureResources to JSONObject error");
                // Returning here leaves "imgs" unset, while content, grade and userServiceId are
                // already on _request.
                return;
            }
            arr.put(obj);
        }

        // Always set, even as an empty array when no picture qualified.
        this._request.setAidParams("imgs",arr);
    }

}
