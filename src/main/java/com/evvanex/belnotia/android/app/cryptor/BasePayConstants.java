/*
 * Shared payment settings: the WeChat Pay app ID used to register the client and the API key used
 * to sign requests, result codes for WeChat Pay outcomes, and seller, partner and RSA key fields
 * for a second payment provider.
 */
package com.evvanex.belnotia.android.app.cryptor;

public class BasePayConstants
{
	// 微信支付平台账户ID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	// 微信支付平台密钥
	public static final String WX_API_KEY = "YOUR_WX_API_KEY";
	// 微信支付平台密钥
	public static final String WX_API_SECRET = "YOUR_WX_API_SECRET";
	
	public static final int WX_PAYSUCCESS = 0;
	public static final int WX_PAYERROR = -1;
	public static final int WX_PAYCANAEL = -2;

    // 收款支付宝账户
    public static final String SELLER = "";
    // 合作商户ID
    public static final String PARTNER = "";
    // 商户(RSA)私钥
    public static final String RSA_PRIVATE = "";
}
