/*
 * Reuses PictureAdapter's row and adds a click listener that opens the detail screen of one fixed
 * service.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.entity.HuaQianPicture;

import java.util.List;

/**
 * 服务列表里一行服务的图片：与PictureAdapter一样显示图片，点击任一张图片打开该服务的详情
 * （图片横向列表会接住点击，所以在这里转到服务详情）
 */
public class PictureAdapteForServuceuList extends PictureAdapter {

	private Activity activity;
	private String serviceId;

	public PictureAdapteForServuceuList(Context context, int resource,
			List<HuaQianPicture> objects, Activity activity, String serviceId) {
		super(context, resource, objects);
		this.activity = activity;
		this.serviceId = serviceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on each row view and captures the activity and serviceId given to
		// the constructor, so every picture in the list opens the same service.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDetailActivity.actionStart(activity, serviceId);
			}
		});
		return view;
	}
}
