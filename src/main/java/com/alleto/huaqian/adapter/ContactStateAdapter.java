/*
 * Lists contacts with one action label each, chosen from the contact's numeric user id. A positive
 * id gets a red add-friend label whose click passes the user id and cup number. Any other id gets
 * a gray invite label whose click passes the phone number. Clicks go to an IFInviteFriendListener
 * set by the caller, and while none is set they do nothing.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ContactState;

import java.util.List;

public class ContactStateAdapter extends EFrameArrayAdapter<ContactState> {

	private IFInviteFriendListener inviteFriendListener = null;
	
	public void setInviteFriendListener(IFInviteFriendListener inviteFriendListener) {
		this.inviteFriendListener = inviteFriendListener;
	}

	public ContactStateAdapter(Context context, int resource, List<ContactState> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			view = convertView;
		}
		final ContactState contactState = getItem(position);
		
		
		TextView contactName = (TextView) view.findViewById(R.id.contactName);
		TextView option = (TextView) view.findViewById(R.id.option);
		contactName.setText(contactState.getUserName());
		// The id string is parsed as an integer: for example "12" takes the add-friend branch,
		// while "0" or "-1" takes the invite branch.
		if(Integer.parseInt(contactState.getUserId()) > 0){
			option.setText(R.string.add_new_friend);
			option.setTextColor(inputContext.getResources().getColor(R.color.color_red));
			// A new listener is set on every bind, replacing the one a recycled row held for its
			// previous contact.
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(inviteFriendListener != null){
						inviteFriendListener.addFriend(contactState.getUserId(), contactState.getCupNO());
					}
				}
			});
		}else {
			option.setText(R.string.invite_friend);
			option.setTextColor(inputContext.getResources().getColor(R.color.color_gray_1));
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(inviteFriendListener != null){
						inviteFriendListener.inviteFriend(contactState.getPhoneNO());
					}
				}
			});
		}
		return view;
	}
	
	
	public interface IFInviteFriendListener{
		/**
		 * 添加新的好友
		 * @param userId
		 */
		public void addFriend(String userId,String cupNO);
		/**
		 * 邀请好友安装软件
		 * @param phoneNO
		 */
		public void inviteFriend(String phoneNO);
	}
}
