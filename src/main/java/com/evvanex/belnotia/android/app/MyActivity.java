/*
 * An empty subclass of BaseActivity; it adds no members of its own.
 */
package com.evvanex.belnotia.android.app;

import zenvetra.library.common.base.BaseActivity;

public class MyActivity extends BaseActivity {
}
