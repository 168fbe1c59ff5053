/*
 * Binds each reply to a row: portrait, a content line with the user names tinted, a line naming
 * the source service with that name tinted in another color, and a formatted time. A non-empty
 * nickNameTo makes the line read as a reply to another person, otherwise as a reply to the
 * service. Portrait clicks send the replier's uid to ItemActionListener, and the content button
 * hands the whole Respond to IFRespondClickListener. Both listeners are optional and clicks are
 * ignored while they are null.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.intf.IFRespondClickListener;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * 回复列表的适配器
 */
public class RespondAdapter extends EFrameArrayAdapter<Respond> {

	private IFRespondClickListener respondClickListener = null;
	private ItemActionListener itemActionListener = null;

	public RespondAdapter(Context context, int resource, List<Respond> objects) {
		super(context, resource, objects);
	}

	/**
	 * @param itemActionListener
	 *            the itemActionListener to set
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * @param respondClickListener the respondClickListener to set
	 */
	public void setRespondClickListener(
			IFRespondClickListener respondClickListener) {
		this.respondClickListener = respondClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
		}
		final Respond respond = getItem(position);

		RelativeLayout portraitPicLayout = (RelativeLayout) convertView
				.findViewById(R.id.portraitPicLayout);
		ImageView portrait = (ImageView) convertView
				.findViewById(R.id.portrait);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView serviceFrom = (TextView) convertView
				.findViewById(R.id.serviceFrom);
		Button contentButton = (Button) convertView
				.findViewById(R.id.contentButton);
		// The portrait is not cleared before the load is queued. A malformed URL is logged and
		// clears the reused image.
		try {
			imageWorker.loadImage(new XtomImageTask(portrait, new URL(respond
					.getPortraitPath()), inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			portrait.setImageDrawable(null);
		}

		String nameFrom = respond.getNickNameFrom();
		String nameTo = respond.getNickNameTo();
		String repondContent;
		SpannableString spStr;
		// nameTo must not be null: null fails this test and its length is then read. With nameFrom
		// "A" and nameTo "BC" the text is "A回复BC:..." and the spans cover 0 to 1 and 3 to 5, the
		// +2 skipping the two characters of "回复".
		if (!"".equals(nameTo)) {
			//回复一个回复
			repondContent = nameFrom + "回复" + nameTo + ":" + respond.getContent();
			spStr = new SpannableString(repondContent);
			spStr.setSpan(new ForegroundColorSpan(0xff6d6d6d), 0,
					nameFrom.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(
					new ForegroundColorSpan(0xff6d6d6d),
					nameFrom.length() + 2,
					nameFrom.length() + 2 + nameTo.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}else {
			//回复服务
			repondContent = nameFrom + ":" + respond.getContent();
			spStr = new SpannableString(repondContent);
			spStr.setSpan(new ForegroundColorSpan(0xff6d6d6d), 0,
					nameFrom.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		content.setText(spStr);
		
		String serviceName = respond.getServiceName();
		String serviceFromContent = "来自\""+serviceName+"\"服务";
		SpannableString spStr1 = new SpannableString(serviceFromContent);
		// "来自" and the opening quote take three characters, so the span starts at 3; for a service
		// name of two characters it covers 3 to 5, exactly the name.
		spStr1.setSpan(new ForegroundColorSpan(0xffc53554), 3,
				serviceName.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		serviceFrom.setText(spStr1);
		time.setText(EFrameTimeUtil.dealWithTime(respond.getTime()));

		// Listeners are set again on every bind so each recycled row acts on the reply it now
		// shows.
		portraitPicLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.showPersonInfoBrowser(respond.getUid());
				}
			}
		});

		contentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (respondClickListener != null) {
					respondClickListener.onClick(respond);
				}
			}
		});
		return convertView;
	}

}
