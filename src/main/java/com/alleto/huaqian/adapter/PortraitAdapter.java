/*
 * Shows follower portraits. Each tap sends the fan's id to an optional ItemActionListener to open
 * that person's profile. getView reuses a recycled view when one is given, loads the portrait
 * through the inherited image worker, and replaces the click listener so it captures the current
 * fan.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Fans;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class PortraitAdapter extends EFrameArrayAdapter<Fans> {

	/**
	 * Set after construction; while it is null, portrait taps do nothing.
	 */
	private ItemActionListener itemActionListener = null;

	public PortraitAdapter(Context context, int resource, List<Fans> objects) {
		super(context, resource, objects);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
		}
		final Fans fans = getItem(position);
		ImageView portrait = (ImageView) convertView
				.findViewById(R.id.portrait);

		// A malformed portrait URL is logged and clears the reused image; the click handler is
		// still attached.
		try {
			imageWorker.loadImage(new XtomImageTask(portrait,
					new URL(fans.getPortraitPath()), inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			portrait.setImageDrawable(null);
		}

		// The listener reads the field at tap time, so a listener set after the rows are bound
		// still receives taps.
		portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.showPersonInfoBrowser(fans.getId());
				}

			}
		});

		return convertView;
	}

}
