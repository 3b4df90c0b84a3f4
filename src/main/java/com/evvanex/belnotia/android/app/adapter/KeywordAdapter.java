package com.evvanex.belnotia.android.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.struct.ComInfo;

import java.util.ArrayList;
import java.util.List;

// 分类关键字网格, 每格显示一个名称
public class KeywordAdapter extends BaseAdapter {

	private Activity _act;
	private List<ComInfo> _list = new ArrayList<ComInfo>();

	public KeywordAdapter(Activity act) {
		_act = act;
	}

	public void addData(List<ComInfo> list) {
		_list.addAll(list);
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(_act) : (TextView) convertView;
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(8, 16, 8, 16);
		tv.setText(_list.get(position).getName());
		return tv;
	}
}
