/*
 * Binds ServiceMessage entries to rows with a portrait, a sender/recipient name line, the message
 * text and a formatted time. Rows are reused through a ViewHolder tag. A portrait tap passes the
 * message's user id to the optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceMessage;
import com.alleto.huaqian.listener.ItemActionListener;

import java.util.List;

/**
 * 服务消息适配器
 */
public class ServiceMessageAdapter extends EFrameArrayAdapter<ServiceMessage> {

	/**
	 * Optional; portrait taps are ignored while it is null.
	 */
	private ItemActionListener itemActionListener = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public ServiceMessageAdapter(Context context, int textViewResourceId,
			List<ServiceMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceMessage serviceMessage = getItem(position);
		try {
			// A BitmapUtils is created per bind. Failures are printed and swallowed, and the text
			// fields are still filled.
			BitmapUtils bitmapUtils = new BitmapUtils(inputContext);
			bitmapUtils.display(holder.portrait,
					serviceMessage.getPortraitPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When a recipient is present, both names go through dealWithLength with 5. With an empty
		// recipient, the sender name is shown whole.
		String nameTo = EFrameStringUtil.dealWithLength(5,
				serviceMessage.getNicknameTo());
		if (!"".equals(nameTo)) {
			String nameFrom = EFrameStringUtil.dealWithLength(5,
					serviceMessage.getNicknameFrom());
			SpannableString spStr = new SpannableString(nameFrom + "回复"
					+ nameTo);
			// The span covers exactly the two characters of "回复" that follow the sender name. For
			// example, sender "Amy" gives a span from 3 to 5, colored with the parsed "#f1f1f1".
			spStr.setSpan(
					new ForegroundColorSpan(Color.parseColor("#f1f1f1")),
					nameFrom.length(), nameFrom.length()+2,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.nickname.setText(spStr);
		} else {
			String nameFrom = serviceMessage.getNicknameFrom();
			holder.nickname.setText(nameFrom);
		}

		holder.message.setText(serviceMessage.getContent());
		holder.time.setText(EFrameTimeUtil.dealWithTime(serviceMessage
				.getTime()));

		// The listener is replaced on each bind, so a recycled row reports the user id of the
		// message it now shows.
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemActionListener)
					itemActionListener.showPersonInfoBrowser(serviceMessage
							.getUserId());
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		ImageView portrait;
		TextView nickname;
		TextView message;
		TextView time;
	}

}
