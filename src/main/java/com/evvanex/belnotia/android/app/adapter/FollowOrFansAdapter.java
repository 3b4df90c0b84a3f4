/*
 * Lists follow or fan entries, each with an avatar, a username and one operation control, for
 * either a FragmentFans or a FragmentFollow page, chosen by isFans. getView reuses row views
 * through a ViewHolder, binds the item and records the holder in the public views map by position.
 * A click on the operation control calls operateFans on the fragment that matches the mode,
 * passing the row position, the user id and the entry id. Data arrives through add; clear empties
 * only the views map.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.mysetting.FragmentFans;
import com.evvanex.belnotia.android.app.activity.mysetting.FragmentFollow;
import com.evvanex.belnotia.android.app.struct.FollowInfo;

import zenvetra.library.common.cache.ZenvetraImageListenerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowOrFansAdapter extends BaseAdapter {

	public List<FollowInfo> _list = new ArrayList<FollowInfo>();
	private LayoutInflater mInflater = null;
	boolean isFans = true;
	/**
	 * Maps a position to the holder most recently bound to it; because holders are reused, one
	 * holder can appear under several positions, and only clear removes entries.
	 */
	public Map<Integer, ViewHolder> views = new HashMap<Integer, ViewHolder>();
	FragmentFans fansF;
	FragmentFollow followF;
	/**
	 * In each mode only the matching fragment is ever dereferenced.
	 */
	public FollowOrFansAdapter(Activity act, boolean _isFans, FragmentFans _fansF, FragmentFollow _followF) {
		fansF = _fansF;
		followF = _followF;
		isFans = _isFans;
		_list = new ArrayList<FollowInfo>();
		mInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		;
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

	public void add(List<FollowInfo> list) {
		// Appends without notifying the list view, so rows refresh only after notifyDataSetChanged
		// is called.
		_list.addAll(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_f_follow_or_fans, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.item_list_f_follow_or_fans_head_img);
			viewHolder.nickTv = (TextView) convertView.findViewById(R.id.item_list_f_follow_or_fans_nick_tv);
			viewHolder.operateImg = (ImageView) convertView.findViewById(R.id.item_list_f_follow_or_fans_operate_img);
			viewHolder.operateTv = (TextView) convertView.findViewById(R.id.item_list_f_follow_or_fans_operate_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewValues(position, viewHolder);
		views.put(position, viewHolder);
		return convertView;
	}

	public class ViewHolder {
		public ImageView headImg, operateImg;
		public TextView nickTv, operateTv;
	}

	void setViewValues(final int position, ViewHolder holder) {
		 final FollowInfo info = _list.get(position);
		// Fans mode shows the text control and hides the image, and follow mode does the reverse;
		// the listener goes on whichever control is visible.
		if(isFans){
			holder.operateTv.setVisibility(View.VISIBLE);
			holder.operateImg.setVisibility(View.GONE);
			holder.operateTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// position and info are captured when the row is bound, not read again at
					// click time.
					fansF.operateFans(position,info._userId, info._id);
				}
			});
		}else{
			holder.operateTv.setVisibility(View.GONE);
			holder.operateImg.setVisibility(View.VISIBLE);
			holder.operateImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					followF.operateFans(position,info._userId, info._id);
				}
			});
		}
		// Every bind requests the avatar again, at 36 by 36 with a circular crop and no fallback
		// image.
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(info._photo, holder.headImg, 36, 36);
		ls.setCircleInfo(0);
		MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
		holder.nickTv.setText(info._username);
	}
	
	public void clear(){
		views.clear();
	}
}
