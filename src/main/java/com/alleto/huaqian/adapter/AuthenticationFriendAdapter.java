/*
 * Binds each Person in the list to a friend row. It reuses a recycled row view or inflates the
 * layout given at construction, then fills the portrait, nickname, signature and four badge icons
 * from that person. The portrait URL is handed to an image loader as an XtomImageTask, so the
 * picture arrives asynchronously. The unread-count text and the chat button are hidden in every
 * row of this list.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Person;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class AuthenticationFriendAdapter extends EFrameArrayAdapter<Person> {

	public AuthenticationFriendAdapter(Context context,
			int textViewResourceId, List<Person> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		View v;

		// A recycled row is reused as it is, so each widget below is set again on every call
		// rather than only on first inflation.
		if (view == null) {
			v = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			v = view;
		}

		final Person friend = getItem(i);

		ImageView file;

		file = (ImageView) v.findViewById(R.id.portrait);

		//设置头像
		try {
			// A malformed portrait path logs, clears the image and skips the load; the rest of the
			// row still fills.
			URL url = new URL(friend.getPortraitPath());
			imageWorker.loadImage(new XtomImageTask(file, url, inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			file.setImageDrawable(null);
		}
		
		//设置昵称
		TextView nickname = (TextView) v.findViewById(R.id.nickname);
		nickname.setText(friend.getNickname());
		
		ImageView vipFriend = (ImageView) v.findViewById(R.id.vipFriend);	
		// A badge shows only when its flag is exactly the string "1"; any other value, such as "0"
		// or "2", hides it. The blacklist rows work the other way, where only "0" hides a badge.
		if(friend.getVipFriend().equals("1")){
			vipFriend.setVisibility(View.VISIBLE);
		}else{
			vipFriend.setVisibility(View.GONE);
		}
		
		ImageView vipId = (ImageView) v.findViewById(R.id.vipId);	
		if(friend.getVipIdCard().equals("1")){
			vipId.setVisibility(View.VISIBLE);
		}else{
			vipId.setVisibility(View.GONE);
		}
		
		ImageView vipMoney = (ImageView) v.findViewById(R.id.vipMoney);	
		if(friend.getVipMoney().equals("1")){
			vipMoney.setVisibility(View.VISIBLE);
		}else{
			vipMoney.setVisibility(View.GONE);
		}
		
		ImageView vipWork = (ImageView) v.findViewById(R.id.vipWork);	
		if(friend.getVipWork().equals("1")){
			vipWork.setVisibility(View.VISIBLE);
		}else{
			vipWork.setVisibility(View.GONE);
		}
		
		//个性签名
		TextView signature = (TextView) v.findViewById(R.id.signature);
		signature.setText(friend.getSignature());
		
		//消息数量
		TextView messageCount = (TextView) v.findViewById(R.id.messageCount);
		// Both stay GONE whatever the person holds, so rows in this list never show a message
		// count or a chat button.
		messageCount.setVisibility(View.GONE);
		
		//聊天框
		Button openDialog = (Button) v.findViewById(R.id.openDialog);
		openDialog.setVisibility(View.GONE);
		
		return v;

	}

}
