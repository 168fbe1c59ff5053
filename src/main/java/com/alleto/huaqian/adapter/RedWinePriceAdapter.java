/*
 * Shows each leftover red wine price entry as a price in yuan and a number of cups.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineRedWinePrice;

import java.util.List;

/**
 * 个人剩余红酒价格适配器
 */
public class RedWinePriceAdapter extends EFrameArrayAdapter<MineRedWinePrice> {

	public RedWinePriceAdapter(Context context, int textViewResourceId,
			List<MineRedWinePrice> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
		}
		MineRedWinePrice redWinePrice = getItem(position);

		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView number = (TextView) convertView.findViewById(R.id.number);
		// A price of 50 and a cup count of 2 show as "50元" and "红酒2杯".
		price.setText(redWinePrice.getPrice() + "元");
		number.setText("红酒" + redWinePrice.getCup() + "杯");
		return convertView;
	}

}
