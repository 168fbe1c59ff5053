/*
 * Binds each Respond in the list to a row showing a portrait, nickname, comment text and a
 * formatted time. Rows are reused through a ViewHolder stored as the view tag. Tapping the
 * portrait passes the responder's uid to the ItemActionListener, if one has been set.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.listener.ItemActionListener;

import java.util.List;

/**
 * 服务评论适配器
 * 
 */
public class ServiceEvaluationAdapter extends EFrameArrayAdapter<Respond> {

	/**
	 * Optional; while it is null, portrait taps do nothing.
	 */
	private ItemActionListener itemActionListener = null;

	public ServiceEvaluationAdapter(Context context, int resource,
			List<Respond> objects) {
		super(context, resource, objects);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when there is nothing to recycle. Its child views are looked up
		// once and kept in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.evaluation = (TextView) convertView.findViewById(R.id.evaluation);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Respond respond = getItem(position);
		try {
			// A new BitmapUtils is created on every bind. Any exception is printed and swallowed,
			// so the text fields below are still filled.
			BitmapUtils bitmapUtils = new BitmapUtils(inputContext);
			bitmapUtils.display(holder.portrait,
					respond.getPortraitPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.nickname.setText(respond.getNickNameFrom());
		holder.evaluation.setText(respond.getContent());
		holder.time.setText(EFrameTimeUtil
				.dealWithTime(respond.getTime()));
		// The listener is replaced on each bind, so a recycled row reports the uid of the item it
		// now shows.
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemActionListener)
					itemActionListener.showPersonInfoBrowser(respond.getUid());
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView portrait;
		TextView nickname;
		TextView evaluation;
		TextView time;
	}
}
