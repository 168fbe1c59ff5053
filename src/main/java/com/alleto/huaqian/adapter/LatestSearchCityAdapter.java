/*
 * Turns each LatestSearchCity into one text row, reusing convertView when given and choosing
 * between its location and its city name for each item.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.LatestSearchCity;

import java.util.List;

/**
 * 最近搜索过的城市适配器：每行显示城市全称（如"山东 济南"），没有全称时显示城市名
 */
public class LatestSearchCityAdapter extends EFrameArrayAdapter<LatestSearchCity> {

	public LatestSearchCityAdapter(Context context, int resource, List<LatestSearchCity> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		LatestSearchCity latestSearchCity = getItem(position);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// A null or empty location falls back to getCity, e.g. location "" and city 济南 shows 济南;
		// otherwise the location wins even when the city is also set.
		if (TextUtils.isEmpty(latestSearchCity.getLocation())) {
			text.setText(latestSearchCity.getCity());
		} else {
			text.setText(latestSearchCity.getLocation());
		}
		return convertView;
	}
}
