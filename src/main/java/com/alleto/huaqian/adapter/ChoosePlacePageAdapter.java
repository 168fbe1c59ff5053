/*
 * Fills each list row with the name of one PagePlaceType, inflating the layout only when no
 * recycled row is given and otherwise writing into the recycled one.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.PagePlaceType;

import java.util.List;

/**
 * 选择场所类型的列表适配器：PagePlaceTypeAdapter用于选择列表的版本，每行只显示类型名
 * （布局中的R.id.service_name）。收到的convertView原样复用，
 * 所以调用方在上面设置的选中状态会保留。
 */
public class ChoosePlacePageAdapter extends PagePlaceTypeAdapter {

	public ChoosePlacePageAdapter(Context context, int resource, List<PagePlaceType> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		TextView serviceName = (TextView) convertView.findViewById(R.id.service_name);
		// Only the text is set, so anything else on a recycled row stays as the last bind left it.
		serviceName.setText(getItem(position).getName());
		return convertView;
	}
}
