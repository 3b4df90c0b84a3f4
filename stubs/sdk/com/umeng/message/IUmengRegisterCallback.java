// Stand-in for Umeng Push's IUmengRegisterCallback. The app implements both the 2.x answer
// (onRegistered) and the 3.x answers (onSuccess/onFailure), so all three have empty defaults.
package com.umeng.message;

public interface IUmengRegisterCallback {
	default void onRegistered(String registrationId) {
	}

	default void onSuccess(String deviceToken) {
	}

	default void onFailure(String code, String message) {
	}
}
