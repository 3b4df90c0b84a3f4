/*
 * Declares one method that fills the implementer from JSON text and reports success.
 */
package com.evvanex.belnotia.android.app.struct;

public interface NetCommon {
	public boolean jsonToObject(String jsonStr);
}
