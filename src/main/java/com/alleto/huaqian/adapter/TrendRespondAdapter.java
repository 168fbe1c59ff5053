/*
 * Lists replies to an activity entry. Each row shows a portrait, a coloured header naming who
 * replied to whom, the message and a formatted time. Rows are recycled through a ViewHolder stored
 * as the row tag. Tapping the portrait passes the replier's uid to the optional
 * ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class TrendRespondAdapter extends EFrameArrayAdapter<Respond>{
	
	private ItemActionListener itemActionListener = null;
	
	public TrendRespondAdapter(Context context, int resource,
			List<Respond> objects){
		super(context, resource, objects);
	}
	
	public void setItemActionListener(ItemActionListener itemActionListener){
		this.itemActionListener = itemActionListener;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		final Respond respond = getItem(position);
		ViewHolder viewHolder;
		// Inflation and child lookup happen only for a new row; a reused row gets its views back
		// from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// A malformed URL logs and clears the reused image view's earlier picture.
			this.imageWorker.loadImage(new XtomImageTask(viewHolder.portrait,new URL(respond.getPortraitPath()),inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			viewHolder.portrait.setImageDrawable(null);
		}
		
		// When this result is empty there is no reply target, and only the sender's name is shown.
		String nameTo = EFrameStringUtil.dealWithLength(5, respond.getNickNameTo());
		if(!"".equals(nameTo)){
			String nameFrom = EFrameStringUtil.dealWithLength(5, respond.getNickNameFrom());
	        SpannableString spStr = new SpannableString(nameFrom + "回复" + nameTo);
	        // The span covers the sender's name plus the two characters of 回复 and leaves the
	        // target name in the default colour. For nameFrom "Tom" it spans indices 0 to 5.
	        spStr.setSpan(new ForegroundColorSpan(0xFFC53554), 0, nameFrom.length()+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        viewHolder.nickname.setText(spStr);
		}else{
			// Without a target, the sender's name is not passed through dealWithLength and is
			// coloured in full.
			String nameFrom = respond.getNickNameFrom();
			SpannableString spStr = new SpannableString(nameFrom);
			spStr.setSpan(new ForegroundColorSpan(0xFFC53554), 0, nameFrom.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.nickname.setText(spStr);
		}
		viewHolder.message.setText(respond.getContent());
		viewHolder.time.setText(EFrameTimeUtil.dealWithTime(respond.getTime()));
		
		//点击头像进行跳转
		viewHolder.portrait.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The uid comes from the respond captured at this bind, and the listener itself is
				// replaced each time the row is reused.
				if(itemActionListener != null){
					itemActionListener.showPersonInfoBrowser(respond.getUid());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Declared static so holders keep no reference to the adapter; one holder is attached to each
	 * inflated row.
	 */
	private static class ViewHolder{
		ImageView portrait;
		TextView nickname;
		TextView message;
		TextView time;
	}
	

}
