/*
 * Returns the MD5 of the string by delegating to Md5.string2MD5.
 */
package com.evvanex.belnotia.android.app.cryptor;

import zenvetra.library.common.utils.Md5;

public class Cryptor {

	public static String md5(String str) {
		return Md5.string2MD5(str);
	}
}
