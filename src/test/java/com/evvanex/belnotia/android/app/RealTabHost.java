package com.evvanex.belnotia.android.app;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run instead of Robolectric's legacy ShadowTabHost. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/** Likewise for the real TabSpec instead of ShadowTabHost.ShadowTabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
