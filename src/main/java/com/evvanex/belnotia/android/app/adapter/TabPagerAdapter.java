/*
 * Serves a ViewPager from a list of BaseFragments: addFragment inserts at an index, getItem and
 * getCount read the list, and removeAllFragment detaches every listed fragment from the
 * FragmentManager in one transaction.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import zenvetra.library.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment>  _list;
    private FragmentManager     _fragmentManager;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        _fragmentManager = fm;
        _list = new ArrayList<BaseFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (_list == null || position >= _list.size() || position < 0) {
            return null;
        }
        return _list.get(position);
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    // 将所有Fragment 移除掉
    public void removeAllFragment() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        for (Fragment item : _list) {
            ft.remove(item);
        }
        // commitAllowingStateLoss lets the removal run even after state has been saved; _list is
        // not cleared, so getCount still counts the removed fragments.
        ft.commitAllowingStateLoss();
    }

    // 新增Fragment
    public void addFragment(int id, BaseFragment fragment) {
        // id is an insertion index from 0 to size; a larger value throws
        // IndexOutOfBoundsException.
        _list.add(id, fragment);
    }
}
