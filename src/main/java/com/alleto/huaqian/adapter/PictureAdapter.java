/*
 * Inflates a row for each HuaQianPicture and hands imageWorker an XtomImageTask built from
 * R.id.picture and the picture's path.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * 图片列表适配器：每行一张图片（布局中的R.id.picture），从图片地址加载
 */
public class PictureAdapter extends EFrameArrayAdapter<HuaQianPicture> {

	public PictureAdapter(Context context, int resource, List<HuaQianPicture> objects) {
		super(context, resource, objects);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row instead of reusing convertView, so the ImageView given to
		// each load task belongs to that call alone.
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		ImageView picture = (ImageView) view.findViewById(R.id.picture);
		HuaQianPicture huaQianPicture = getItem(position);
		try {
			imageWorker.loadImage(new XtomImageTask(picture, new URL(huaQianPicture
					.getImagePath()), inputContext));
		} catch (MalformedURLException e) {
			// A path that is not a valid URL is only logged, and the picture view is left as
			// inflated.
			e.printStackTrace();
		}
		return view;
	}

}
