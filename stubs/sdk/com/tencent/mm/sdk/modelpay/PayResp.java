// Stand-in for the old WeChat SDK's PayResp (WeChat Pay's answer).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
