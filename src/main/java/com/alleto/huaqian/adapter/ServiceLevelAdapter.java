/*
 * Shows each ServiceLevel's name in a row inflated from the given layout, with both side images
 * hidden. Every getView call inflates a new view and ignores convertView; that is what the
 * ViewHolder lint suppression covers.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceLevel;

import java.util.List;

/**
 * 服务等级适配器
 * 
 */
public class ServiceLevelAdapter extends ArrayAdapter<ServiceLevel> {
	/**
	 * Layout inflated for every row, stored from the constructor argument.
	 */
	private int resourceId;

	/**
	 * 服务等级适配器构造方法
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public ServiceLevelAdapter(Context context, int textViewResourceId,
			List<ServiceLevel> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceLevel serviceLevel = getItem(position);
		View view = LayoutInflater.from(getContext()).inflate(
				resourceId, null);
		ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		TextView text = (TextView) view.findViewById(R.id.text);
		ImageView image2 = (ImageView) view.findViewById(R.id.image2);
		text.setText(serviceLevel.getLevelName());
		// Both images are hidden on every row, so only the level name is visible.
		image2.setVisibility(View.GONE);
		image1.setVisibility(View.GONE);
		return view;
	}
}
