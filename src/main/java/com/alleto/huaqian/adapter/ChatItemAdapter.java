/*
 * Binds chat messages to rows that each hold both a left and a right bubble. Each bind shows one
 * side and hides the other by comparing the message's user id with currentUserId. The shown side's
 * portrait, text and voice icon are then filled according to the message type, and taps are passed
 * to the listeners set from outside. Rows are recycled through ViewHolder, so each bind resets
 * whatever an earlier message set on the row.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ChatItem;
import com.alleto.huaqian.intf.IFPlayRecordListener;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * 聊天记录适配器：当前用户发的消息在右侧，对方的在左侧。
 * 消息类型：1文本（显示文字）、2图片（显示"[图片]"，点击看大图）、
 * 3语音（显示时长，点击语音图标交给IFPlayRecordListener播放）。点击头像打开发送者的资料。
 */
public class ChatItemAdapter extends EFrameArrayAdapter<ChatItem> {

	/**
	 * These codes are compared with getKeytype. Any other code, text included, takes the plain
	 * text branch.
	 */
	private static final String IMAGE = "2";// 图片
	private static final String VOICE = "3";// 语音

	/**
	 * Needs to be set before the list is shown; messages whose user id differs from it go on the
	 * left.
	 */
	private String currentUserId = "";
	private IFPlayRecordListener playRecordListener;
	private ItemActionListener itemActionListener;

	public ChatItemAdapter(Context context, int resource, List<ChatItem> objects) {
		super(context, resource, objects);
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public void setPlayRecordListener(IFPlayRecordListener playRecordListener) {
		this.playRecordListener = playRecordListener;
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// resourceId is the row layout given to the constructor.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
			holder.leftPortrait = (ImageView) convertView.findViewById(R.id.leftPortrait);
			holder.leftContent = (TextView) convertView.findViewById(R.id.leftContent);
			holder.leftVoice = (ImageView) convertView.findViewById(R.id.leftVoice);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
			holder.rightPortrait = (ImageView) convertView.findViewById(R.id.rightPortrait);
			holder.rightContent = (TextView) convertView.findViewById(R.id.rightContent);
			holder.rightVoice = (ImageView) convertView.findViewById(R.id.rightVoice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatItem chatItem = getItem(position);
		holder.time.setText(chatItem.getTime());

		ImageView portrait;
		TextView content;
		final ImageView voice;
		// 自己发的在右侧，别人发的在左侧；两侧的显示状态都要设置，因为复用的行可能是另一侧的
		if (currentUserId.equals(chatItem.getUserId())) {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			portrait = holder.rightPortrait;
			content = holder.rightContent;
			voice = holder.rightVoice;
		} else {
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			portrait = holder.leftPortrait;
			content = holder.leftContent;
			voice = holder.leftVoice;
		}

		// The default avatar is set first, so a recycled row does not keep the previous sender's
		// portrait while the new one loads or if loading fails.
		portrait.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(chatItem.getPortraitPath())) {
			try {
				imageWorker.loadImage(new XtomImageTask(portrait, new URL(chatItem.getPortraitPath()), inputContext));
			} catch (MalformedURLException e) {
				// A malformed portrait path is only logged, and the default avatar stays.
				e.printStackTrace();
			}
		}
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listeners are optional; a tap does nothing until one has been set.
				if (itemActionListener != null) {
					itemActionListener.showPersonInfoBrowser(chatItem.getUserId());
				}
			}
		});

		if (VOICE.equals(chatItem.getKeytype())) {
			// 例如时长"15"显示为15”
			content.setText(chatItem.getDuration() + "”");
			// Clears a click listener that an image row may have left on this view.
			content.setOnClickListener(null);
			voice.setVisibility(View.VISIBLE);
			// The icon background is set again on every bind because the row may be reused.
			voice.setBackgroundResource(R.drawable.voice3);
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (playRecordListener != null) {
						// The icon and the message content are handed over together for playback.
						playRecordListener.play(voice, chatItem.getContent());
					}
				}
			});
		} else if (IMAGE.equals(chatItem.getKeytype())) {
			content.setText("[图片]");
			voice.setVisibility(View.GONE);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemActionListener != null) {
						// The message content is passed as what showLargeImage opens.
						itemActionListener.showLargeImage(chatItem.getContent());
					}
				}
			});
		} else {
			content.setText(chatItem.getContent());
			// Text rows clear the click listeners and hide the voice icon, both of which a reused
			// row may still have.
			content.setOnClickListener(null);
			voice.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views of both sides, looked up once for each inflated row.
	 */
	private static class ViewHolder {
		TextView time;
		LinearLayout leftLayout;
		ImageView leftPortrait;
		TextView leftContent;
		ImageView leftVoice;
		LinearLayout rightLayout;
		ImageView rightPortrait;
		TextView rightContent;
		ImageView rightVoice;
	}
}
