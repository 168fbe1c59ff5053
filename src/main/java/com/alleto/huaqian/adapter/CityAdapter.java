/*
 * Shows one City per row as its name alone, reusing convertView when the list passes one and
 * inflating the held layout otherwise.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.City;

import java.util.List;

/**
 * 城市列表适配器：CityChooseAdapter的单行文字版，每行只有城市名（布局中的R.id.text），
 * 没有字母分组的标题
 */
public class CityAdapter extends CityChooseAdapter {

	public CityAdapter(Context context, int resource, List<City> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// This replaces the parent's row entirely, so the layout given to this adapter needs only
		// R.id.text.
		text.setText(getItem(position).getName());
		return convertView;
	}
}
