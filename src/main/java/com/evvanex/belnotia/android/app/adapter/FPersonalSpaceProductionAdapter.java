/*
 * Backs a list in which each row shows two SkillInfo entries side by side, so row n binds list
 * items 2n and 2n+1. getView inflates or reuses a row and caches its views in a ViewHolder, then
 * setViewValues loads each entry's first photo through the shared HTTP manager, shows its praise
 * count and sets a click that opens ActivitySkillDetail with the entry serialized as JSON. When
 * the list length is odd, the right cell of the last row is hidden.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.home.ActivitySkillDetail;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;

import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FPersonalSpaceProductionAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this empty list with the caller's list, keeping a reference to it
	 * rather than a copy.
	 */
	private List<SkillInfo> _list = new ArrayList<SkillInfo>();
	Activity act;
	private LayoutInflater mInflater = null;
	public FPersonalSpaceProductionAdapter(List<SkillInfo> list, Activity _act){
		act = _act;
		_list = list;
		// The activity supplies the inflater and is also the context for the detail intents.
		mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}
	@Override
	public int getCount() {
		// Row count is size/2 rounded up: 5 items give 5/2 = 2 plus remainder 1, so 3 rows; 4
		// items give 2 rows.
		int size = _list.size()%2;
		return (_list.size()/2+size);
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
		ViewHolder viewHolder = null; 
		// A new row view is inflated once and keeps its holder as its tag, so a reused view skips
		// all the findViewById calls.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_gv_f_personal_space_production, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.lay = (LinearLayout)convertView.findViewById(R.id.item_gv_f_personal_space_production_lay);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.item_gv_f_personal_space_production_img);
			viewHolder.numTv = (TextView)convertView.findViewById(R.id.item_gv_f_personal_space_production_praise_tv);
			viewHolder.praiseImg = (ImageView)convertView.findViewById(R.id.item_gv_f_personal_space_production_praise_img);
			viewHolder.lay2 = (LinearLayout)convertView.findViewById(R.id.item_gv_f_personal_space_production_lay2);
			viewHolder.img2 = (ImageView)convertView.findViewById(R.id.item_gv_f_personal_space_production_img2);
			viewHolder.numTv2 = (TextView)convertView.findViewById(R.id.item_gv_f_personal_space_production_praise_tv2);
			viewHolder.praiseImg2 = (ImageView)convertView.findViewById(R.id.item_gv_f_personal_space_production_praise_img2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewValues(position, viewHolder);
		return convertView;
	}
	/**
	 * Holds the left cell (lay, img, numTv, praiseImg) and the right cell (lay2, img2, numTv2,
	 * praiseImg2) of one row.
	 */
	public class ViewHolder{
		ImageView img, praiseImg, img2, praiseImg2;
		TextView numTv, numTv2;
		LinearLayout lay, lay2;
	}
	void setViewValues(int position, ViewHolder holder){
		// The left cell shows item 2*position, so row 2 shows items 4 and 5.
		final int oneNum = 2*position;
		 final SkillInfo info = _list.get(2*position);
		   
		   // Clearing the bitmap first keeps a reused view from showing the previous row's picture
		   // while the new one loads.
		   holder.img.setImageBitmap(null);
		   ZenvetraImageListenerEx ls2 = null;
		   // Both branches do the same thing, so _videoUrl does not change the result: a non-empty
		   // first photo URL is loaded with the fallback image, otherwise the fallback is shown at
		   // once. _photoUrl needs at least one element.
		   if (StringUtils.isNullOrEmpty(info._videoUrl)) {
	            if (!StringUtils.isNullOrEmpty(info._photoUrl[0])) {
	                 ls2 = new ZenvetraImageListenerEx(info._photoUrl[0], holder.img);
	                 ls2.setDefaultID(R.mipmap.pictures_no);
	                 holder.img.setTag(info._photoUrl[0]);
	            } else {
	                 holder.img.setImageResource(R.mipmap.pictures_no);
	            }
	       } else {
	            if (!StringUtils.isNullOrEmpty(info._photoUrl[0])) {
	                 ls2 = new ZenvetraImageListenerEx(info._photoUrl[0], holder.img);
	                 ls2.setDefaultID(R.mipmap.pictures_no);
	                 holder.img.setTag(info._photoUrl[0]);
	            } else {
	                 holder.img.setImageResource(R.mipmap.pictures_no);
	            }
	       }
	       // A request is queued only when a photo URL was found.
	       if (ls2 != null) {
	    	   MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls2);
	       } 
	       holder.numTv.setText(""+info._praiseNum);
	       // Each bind replaces the listener; the click re-reads the list at the stored index, so
	       // it opens whatever entry is at that index at click time.
	       holder.lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SkillInfo info = _list.get(oneNum);
					Intent intent = new Intent(act, ActivitySkillDetail.class);
					// The entry's JSON is passed under the key of its class's simple name.
					intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
					act.startActivity(intent);
				}
			});
	       
	       // The right cell is shown only if index 2n+1 exists: with 5 items, row 2 checks 5 < 5,
	       // which fails, so lay2 is hidden.
	       if((2*position+1) < _list.size()){
	    	   holder.lay2.setVisibility(View.VISIBLE);
	    	   final int index = 2*position+1;
	    	   final SkillInfo info2 = _list.get(2*position+1);   
			   holder.img2.setImageBitmap(null);
			   ZenvetraImageListenerEx ls3 = null;
			   if (StringUtils.isNullOrEmpty(info2._videoUrl)) {
		            if (!StringUtils.isNullOrEmpty(info2._photoUrl[0])) {
		                 ls3 = new ZenvetraImageListenerEx(info2._photoUrl[0], holder.img2);
		                 ls3.setDefaultID(R.mipmap.pictures_no);
		                 holder.img2.setTag(info2._photoUrl[0]);
		            } else {
		                 holder.img2.setImageResource(R.mipmap.pictures_no);
		            }
		       } else {
		            if (!StringUtils.isNullOrEmpty(info2._photoUrl[0])) {
		                 ls3 = new ZenvetraImageListenerEx(info2._photoUrl[0], holder.img2);
		                 ls3.setDefaultID(R.mipmap.pictures_no);
		                 holder.img2.setTag(info2._photoUrl[0]);
		            } else {
		                 holder.img2.setImageResource(R.mipmap.pictures_no);
		            }
		       }
			   if (ls3 != null) {
		    	   MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls3);
		       } 
		       holder.numTv2.setText(""+info2._praiseNum);
		       holder.lay2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SkillInfo info = _list.get(index);
						Intent intent = new Intent(act, ActivitySkillDetail.class);
						intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
						act.startActivity(intent);
					}
				});
	       } else {
	    	   // INVISIBLE rather than GONE keeps the hidden cell's space in the row.
	    	   holder.lay2.setVisibility(View.INVISIBLE);
	       }
	}
}
