/*
 * Binds each SerType to one list row, reusing convertView when present and building the label from
 * the type's name and, if set, its count.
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
import com.alleto.huaqian.entity.SerType;

import java.util.List;

/**
 * 选择服务类型的列表适配器：每行显示类型名和该类型下的人数，例如"看电影(12)"
 * （布局中的R.id.service_name）。收到的convertView原样复用，
 * 所以调用方在上面设置的选中状态会保留。
 */
public class ChooseServiceTypeAdapter extends EFrameArrayAdapter<SerType> {

	public ChooseServiceTypeAdapter(Context context, int resource, List<SerType> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		SerType serType = getItem(position);
		TextView serviceName = (TextView) convertView.findViewById(R.id.service_name);
		// 没有人数的类型只显示类型名
		if (TextUtils.isEmpty(serType.getCount())) {
			serviceName.setText(serType.getName());
		} else {
			// The count is used as a string, so any non-empty value is shown, e.g. name A with
			// count "0" gives A(0); a null or empty count takes the branch above.
			serviceName.setText(serType.getName() + "(" + serType.getCount() + ")");
		}
		return convertView;
	}
}
