/*
 * Shows each String of the list as the text of one row, reusing convertView when the list offers
 * one.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;

import java.util.List;

/**
 * 选项列表适配器：每行一个选项文字（布局中的R.id.text）
 */
public class OptionAdapter extends EFrameArrayAdapter<String> {

	public OptionAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// The item is set as it is; a null string gives an empty text view.
		text.setText(getItem(position));
		return convertView;
	}
}
