package com.evvanex.belnotia.android.app.activity.tab;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the tab and common screen tests: reading the feeds' rows. */
public abstract class TabsTestBase extends AppTestBase {

	/** The text_title of each row the feed shows. */
	protected static List<String> titles(ViewGroup rows, int titleId) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(titleId);
			if (t != null) l.add(t.getText().toString());
		}
		return l;
	}
}
