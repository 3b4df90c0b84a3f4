// Stand-in for Alibaba IM's IYWLoginService (IM sign-in).
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
	void login(YWLoginParam param, IWxCallback callback);
}
