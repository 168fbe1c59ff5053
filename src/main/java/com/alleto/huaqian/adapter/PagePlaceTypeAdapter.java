/*
 * Binds each PagePlaceType to a row with an optional icon, its name and a selection marker.
 * getView inflates a row only when no recycled view is given, and looks up the child views on
 * every call. Icons load through an XtomImageWorker that the constructor creates for this adapter.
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
import com.alleto.huaqian.entity.PagePlaceType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class PagePlaceTypeAdapter extends EFrameArrayAdapter<PagePlaceType> {
	private Context inputContext;
	private XtomImageWorker imageWorker;

	public PagePlaceTypeAdapter(Context context, int resource,List<PagePlaceType> objects) {
		super(context, resource, objects);
		inputContext = context;
		imageWorker = new XtomImageWorker(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		final PagePlaceType pagePlaceType = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		ImageView selectImage = (ImageView)convertView.findViewById(R.id.selectImage);

		// The icon is hidden only when the path is exactly the empty string; a malformed URL is
		// only logged.
		if (!"".equals(pagePlaceType.getImagePath())) {
			image.setVisibility(View.VISIBLE);
			try {
				imageWorker.loadImage(new XtomImageTask(image, new URL(pagePlaceType.getImagePath()), inputContext));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			image.setVisibility(View.GONE);
		}
		// The marker follows isSelected on every bind, so a changed selection shows the next time
		// the row is bound.
		if(pagePlaceType.isSelected()){
			selectImage.setVisibility(View.VISIBLE);
		}else{
			selectImage.setVisibility(View.GONE);
		}
		text.setText(pagePlaceType.getName());

		return convertView;
	}

}
