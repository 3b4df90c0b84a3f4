// Stand-in for AlibabaSDK's InitResultCallback (the answer to its start-up).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
