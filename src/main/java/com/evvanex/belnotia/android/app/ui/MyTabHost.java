/*
 * Records a tag, and for mode 1 a class, per tab in insertion order, so both lists line up with
 * tab indices. setCurrentTab looks up the class at the index. Without a class it falls through to
 * normal switching; otherwise it builds the class reflectively and shows it at the bottom of the
 * container. setup must run before getTabFragment, and setPopupWindowParams before a mode 1 tab is
 * selected.
 */
package com.evvanex.belnotia.android.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import zenvetra.library.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost whose tabs added with mode 1 hold no fragment: selecting one opens its class,
 * a PopupWindow built as (BaseActivity, Integer tab to return to), over the container given by
 * setPopupWindowParams, and the current tab stays as it was.
 */
public class MyTabHost extends FragmentTabHost {

	private FragmentManager _fragmentManager;
	private List<String> _tags = new ArrayList<String>();
	private List<Class<?>> _popupClasses = new ArrayList<Class<?>>();
	private Activity _popupActivity;
	private int _popupContainerId;

	public MyTabHost(Context context) {
		super(context);
	}

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		// Kept because getTabFragment looks fragments up by tag through this manager.
		_fragmentManager = manager;
	}

	public void setPopupWindowParams(Activity act, int containerId) {
		_popupActivity = act;
		_popupContainerId = containerId;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args, int mode) {
		_tags.add(tabSpec.getTag());
		if (mode == 1) {
			_popupClasses.add(clss);
			// TabHost still needs content for a mode 1 tab, so it gets an empty View.
			tabSpec.setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(getContext());
				}
			});
			addTab(tabSpec);
		} else {
			// The null keeps _popupClasses aligned with _tags for ordinary tabs.
			_popupClasses.add(null);
			addTab(tabSpec, clss, args);
		}
	}

	public Fragment getTabFragment(int index) {
		return _fragmentManager.findFragmentByTag(_tags.get(index));
	}

	@Override
	public void setCurrentTab(int index) {
		// Indices past the recorded tabs switch normally.
		Class<?> popupClass = index < _popupClasses.size() ? _popupClasses.get(index) : null;
		if (popupClass == null) {
			super.setCurrentTab(index);
			return;
		}
		try {
			PopupWindow popup = (PopupWindow) popupClass.getConstructor(BaseActivity.class, Integer.class)
					.newInstance(_popupActivity, getCurrentTab());
			popup.showAtLocation((View) _popupActivity.findViewById(_popupContainerId), Gravity.BOTTOM, 0, 0);
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a class without that exact constructor, are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
}
