/*
 * Parses a server reply into a JSON object and reads its "state" and "msg" fields, treating state
 * "00" as success. Typed getters then read a value from the top level or from one nested object,
 * returning "" or 0 when the read fails. getTheList and getTheObject fill caller objects from the
 * "data" member by reflection, calling each target's public jsonToObject(JSONObject) method. Both
 * do nothing unless the reply succeeded.
 */
package com.evvanex.belnotia.android.app.network;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponse
{
    protected boolean _success;
    protected boolean _auth;
    protected String _errorCode;//错误代码
    protected String _errorDes;//错误描述
    protected JSONObject _contentObj;


    public JsonResponse()
    {
        _errorCode = "";
        _errorDes="";
        _success = false;
    }

    /**
     * The bytes are decoded as UTF-8. This constructor does not run the no-argument one, so if
     * parsing fails the fields keep Java defaults and _errorCode can be null.
     */
    public JsonResponse(byte[] content)
    {
        try {
            String ret = new String(content, "UTF-8");

            jsonToObject(ret);

            Logger.showDebugMsg("POST<--", ret.toString());
        }catch (Exception ex) {
            Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
        }
    }

    public boolean jsonToObject(String ret)
    {
        boolean blRet = false;
        try
        {
            _contentObj = new JSONObject(ret);

            // A missing "state" yields "", which counts as failure; only exactly "00" is success.
            _errorCode = CommonFun.getString(_contentObj,"state", "");
            _success = _errorCode.equals("00");

            _errorDes = CommonFun.getString(_contentObj, "msg");

            blRet = true;
        }
        catch(Exception ex)
        {
            Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
        }
        return blRet;
    }
    public String getHintMessage(){ return _errorDes; }
    public boolean getSuccess(){return _success;}


    public boolean getAuth()
    {
        return _auth;
    }

    @Override
    public String toString()
    {
        // Gives "null" when no JSON was parsed.
        return String.valueOf(_contentObj);
    }

    /*********************************************************************************
     * 函数名称: getTheString
     * 函数功能: 获取特定的字符串
     * 参数说明: parentItem 父项, subItem 子项
     *********************************************************************************/
    public String getTheString(String parentItem, String subItem)
    {
        String retStr;
        try{
            // An empty subItem reads parentItem at the top level. Otherwise parentItem must be an
            // object and subItem is read inside it, so ("data", "name") reads data.name.
            if(StringUtils.isNullOrEmpty(subItem))
            {
                retStr = CommonFun.getString(_contentObj, parentItem, "");
            }
            else
            {
                JSONObject jsonObj = _contentObj.getJSONObject(parentItem);
                retStr = CommonFun.getString(jsonObj, subItem);
            }

        }catch(Exception ex)
        {
            Logger.errorMsg(ex.getMessage());
            retStr="";
        }
        return retStr;
    }
    //------------------------------------------------------------------
    //内部公共接口
    //------------------------------------------------------------------
    public int getTheInt(String parentItem, String subItem)
    {
        // Any failure, such as a missing parentItem object, returns 0.
        int retVal = 0;
        try{
            if(StringUtils.isNullOrEmpty(subItem))
            {
                retVal = CommonFun.getInt(_contentObj, parentItem, 0);
            }
            else
            {
                JSONObject jsonObj = _contentObj.getJSONObject(parentItem);
                retVal = CommonFun.getInt(jsonObj, subItem);
            }
        }catch(Exception ex)
        {
            Logger.errorMsg(ex.getMessage());
        }
        return retVal;
    }
    public <T> boolean getTheList(List<T> list, Class<?> theClass, String subItem)
    {
        boolean blRet = false;
        if(list!=null && getSuccess())
        {
            try
            {
                JSONArray jsonArr;
                // With no subItem, "data" must itself be an array. With a subItem, "data" is an
                // object and the array is its subItem member.
                if(StringUtils.isNullOrEmpty(subItem))
                {
                    jsonArr = _contentObj.getJSONArray("data");
                }
                else{
                    JSONObject jsonObj = _contentObj.getJSONObject("data");
                    jsonArr = jsonObj.getJSONArray(subItem);
                }
                for(int i=0; i<jsonArr.length(); i++)
                {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // theClass needs a public no-argument constructor and a public
                    // jsonToObject(JSONObject) method, or the loop throws and false is returned.
                    // Items added before a failure stay in the list.
                    T item = (T) theClass.newInstance();
                    /* 调用 class 对象中定义的方法 */
                    Method method = item.getClass().getMethod("jsonToObject", JSONObject.class);
                    method.invoke(item, jsonObj);
                    list.add(item);
                }
                blRet = true;
            }
            catch(Exception ex)
            {
                Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
            }
        }
        return blRet;
    }

    /**
     * Returns false when obj is null, the reply failed, "data" or subItem is missing, or obj lacks
     * a public jsonToObject(JSONObject) method.
     */
    public <T> boolean getTheObject(T obj, String subItem)
    {
        boolean blRet = true;
        if(obj!=null && getSuccess())
        {
            try
            {
                JSONObject itemObj = _contentObj.getJSONObject("data");

                JSONObject jsonObj;
                if(StringUtils.isNullOrEmpty(subItem))
                {
                    jsonObj = itemObj;
                }else{
                    jsonObj = itemObj.getJSONObject(subItem);
                }

                /* 调用 class 对象中定义的方法 */
                Method method = obj.getClass().getMethod("jsonToObject", JSONObject.class);
                method.invoke(obj, jsonObj);

            }
            catch(Exception ex)
            {
                Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
                blRet = false;
            }
        }
        else{
            blRet = false;
        }
        return blRet;
    }

}
