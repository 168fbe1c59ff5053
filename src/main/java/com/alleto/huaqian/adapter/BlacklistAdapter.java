/*
 * Binds each blacklisted Person to a row showing the portrait, nickname, signature, badge icons
 * and a remove icon. The image worker and context passed to the constructor drive the portrait
 * load. Tapping remove hands the person's id to the RemoveBlacklistListener set through
 * setRemoveBlacklistListener, which must be registered before any tap. The adapter itself does not
 * drop the person from its list; that is left to the listener.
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
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.intf.RemoveBlacklistListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class BlacklistAdapter extends EFrameArrayAdapter<Person> {

	/**
	 * Kept for building each portrait's XtomImageTask; the same context is also passed to the
	 * superclass.
	 */
	private Context inputContext;
	private XtomImageWorker imageWorker;
	private RemoveBlacklistListener removeBlacklistListener;

	public BlacklistAdapter(Context context, int textViewResourceId,
			List<Person> objects, XtomImageWorker imageWorker) {
		super(context, textViewResourceId, objects);
		this.inputContext = context;
		this.imageWorker = imageWorker;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		View v;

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
			// A malformed portrait path logs, clears the image and skips the load; the row still fills.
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
		// Here a badge hides only on the exact string "0", and "1" or any other value shows it,
		// the reverse of the friend list's rule.
		if(friend.getVipFriend().equals("0")){
			vipFriend.setVisibility(View.GONE);
		}else{
			vipFriend.setVisibility(View.VISIBLE);
		}
		
		ImageView vipId = (ImageView) v.findViewById(R.id.vipId);	
		if(friend.getVipIdCard().equals("0")){
			vipId.setVisibility(View.GONE);
		}else{
			vipId.setVisibility(View.VISIBLE);
		}
		
		ImageView vipMoney = (ImageView) v.findViewById(R.id.vipMoney);	
		if(friend.getVipMoney().equals("0")){
			vipMoney.setVisibility(View.GONE);
		}else{
			vipMoney.setVisibility(View.VISIBLE);
		}
		
		ImageView vipWork = (ImageView) v.findViewById(R.id.vipWork);	
		if(friend.getVipWork().equals("0")){
			vipWork.setVisibility(View.GONE);
		}else{
			vipWork.setVisibility(View.VISIBLE);
		}
		
		//个性签名
		TextView signature = (TextView) v.findViewById(R.id.signature);
		signature.setText(friend.getSignature());
		
		ImageView remove = (ImageView) v.findViewById(R.id.remove);
		// A new listener is attached on every bind, replacing the one left by the row's previous
		// person, so a recycled row removes the person it now shows.
		remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The final friend captured from this bind supplies the id; the listener decides
				// what removal means.
				removeBlacklistListener.remove(friend.getId());
				
			}
		});
		
		return v;

	}

	/**
	 * Replaces any earlier listener; rows already bound call whichever listener is set at the
	 * moment of the tap.
	 */
	public void setRemoveBlacklistListener(
			RemoveBlacklistListener removeBlacklistListener) {
		this.removeBlacklistListener = removeBlacklistListener;
	}

	

}
