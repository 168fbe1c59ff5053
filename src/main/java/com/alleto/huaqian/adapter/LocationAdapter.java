/*
 * Binds each Place to a row by writing its place name into R.id.text and hiding the two image
 * views that the layout carries.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Place;

import java.util.List;

/**
 * 最近搜索的地点适配器：每行显示地点名（布局中的R.id.text），两侧图片不显示
 */
public class LocationAdapter extends EFrameArrayAdapter<Place> {

	public LocationAdapter(Context context, int resource, List<Place> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		Place place = getItem(position);
		ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
		// Both images are set GONE on every bind, not only on inflate, so a recycled row comes
		// back with them hidden whatever state it had; GONE also frees the space they would take.
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		text.setText(place.getPlaceName());
		return convertView;
	}
}
