/*
 * Sends WeChat Pay requests built from server-issued order data. sendPayRequest copies the prepay
 * fields into a PayReq, signs it with generateSignature, and sends it through the IWXAPI from
 * getIWXAPI. That instance is created and registered once and then kept in a static field for
 * every later call.
 */
package com.evvanex.belnotia.android.app.cryptor;

import android.content.Context;
import android.util.Log;

import com.evvanex.belnotia.android.app.struct.ServicesWeiXinPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zenvetra.library.common.base.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class WeChatPayment {

	 private static final String TAG = "---->WechatPayment";
	 
	 /**
	  * Created lazily by the first getIWXAPI call and reused afterward, so the Context passed on
	  * later calls is ignored.
	  */
	 private static IWXAPI _wxApi ;

	 
	 public static IWXAPI getIWXAPI(Context context){
		 if (_wxApi == null) {
			 _wxApi = WXAPIFactory.createWXAPI(context,null);
			 // Registration with the app ID happens only on creation; its result is logged but
			 // does not stop the instance from being returned.
			 boolean flag = _wxApi.registerApp(BasePayConstants.WX_APP_ID);
			 Logger.showDebugMsg("WeiXin registerApp " + flag);
		 }
		 return _wxApi;
	 } 
     public static  String generateSignature(PayReq request) {  
             // A null request has no signature and yields null.
             if (request == null) {  
                     return null;  
             }  
             Map <String, String>  signKeyValList = new HashMap<String, String>();  
             signKeyValList.put("appid", request.appId);  
             signKeyValList.put("partnerid", request.partnerId);  
             signKeyValList.put("prepayid", request.prepayId);  
             signKeyValList.put("package", request.packageValue);  
             signKeyValList.put("timestamp", request.timeStamp);  
             signKeyValList.put("noncestr", request.nonceStr);  
             String[] keyArray = signKeyValList.keySet().toArray(new String[0]);  
             // Keys are sorted by String.compareTo, giving the order appid, noncestr, package,
             // partnerid, prepayid, timestamp, and are then joined as key=value& pairs.
             Arrays.sort(keyArray, new Comparator<String>() {  
                     @Override  
                     public int compare(String object1, String object2) {  
                             return object1.compareTo(object2);  
                     }  
             });  
             StringBuilder signStr = new StringBuilder("");  
             for (int i = 0; i < keyArray.length; i++) {  
                     String key = keyArray[i];  
                     String value = signKeyValList.get(key);  
                     signStr.append(key + "=" + value+ "&");  
             }  
             // The API key is appended last as key=..., then the whole string is hashed by
             // Cryptor.md5 and upper-cased, e.g. appid=A&noncestr=N&...&timestamp=T&key=K.
             signStr.append("key=" + BasePayConstants.WX_API_KEY) ;
             String encSign = Cryptor.md5(signStr.toString()).toUpperCase();  
             Log.d(TAG, encSign);  
             return encSign;                
     }  
     public static boolean sendPayRequest(Context context,ServicesWeiXinPayInfo info){
		PayReq request = new PayReq();
		request.appId = info._appid;
		request.partnerId = info._partnerid;
		request.prepayId = info._prepay_id;
		request.packageValue = info._package;
		request.timeStamp = info._timestamp;
		request.nonceStr = info._nonce_str;
		// The signature must be set after all six fields are copied, because generateSignature
		// reads them from the request.
		request.sign=generateSignature(request);
		boolean flag = getIWXAPI(context).sendReq(request);
		Logger.showDebugMsg("sendReq " + flag);

		return flag;
    }
}
