/*
 * Binds each PersonNearby to a row showing avatar, nickname, four badge icons, signature,
 * formatted distance and hobbies. getView reuses a recycled view when one is given but looks up
 * every child view on each call. Each field is then set in both branches, so nothing from an
 * earlier person stays in a reused row.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameDistanceUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.PersonNearby;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class PersonNearbyAdapter extends EFrameArrayAdapter<PersonNearby>{

	public PersonNearbyAdapter(Context context, int resource,
			List<PersonNearby> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView (int position,View convertView,ViewGroup parent){
		if(convertView==null){
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		PersonNearby personNearby = getItem(position);
		
		ImageView portrait = (ImageView)convertView.findViewById(R.id.portrait);
		TextView nickname = (TextView)convertView.findViewById(R.id.nickname);
		ImageView vipId = (ImageView)convertView.findViewById(R.id.vipId);
		ImageView vipWork = (ImageView)convertView.findViewById(R.id.vipWork);
		ImageView vipMoney = (ImageView)convertView.findViewById(R.id.vipMoney);
		ImageView vipFriend =(ImageView)convertView.findViewById(R.id.vipFriend);
		TextView signature = (TextView)convertView.findViewById(R.id.signature);
		TextView distance = (TextView)convertView.findViewById(R.id.distance);
		TextView hobbys = (TextView)convertView.findViewById(R.id.hobbys);
		
		// A malformed avatar URL is logged and clears the image.
		try {
			URL url =new URL(personNearby.getPortraitPath());
			imageWorker.loadImage(new XtomImageTask(portrait,url, inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			portrait.setImageDrawable(null);
		}
		
		nickname.setText(personNearby.getNickname());
		
		// Each badge shows only for the exact string "1". The getter's value is the receiver of
		// equals, so none of these badge getters may return null.
		if(personNearby.getVipFriend().equals("1")){
			vipFriend.setVisibility(View.VISIBLE);
		}else{
			vipFriend.setVisibility(View.GONE);
		}
		
		if(personNearby.getVipIdCard().equals("1")){
			vipId.setVisibility(View.VISIBLE);
		}else{
			vipId.setVisibility(View.GONE);
		}
		
		if(personNearby.getVipMoney().equals("1")){
			vipMoney.setVisibility(View.VISIBLE);
		}else{
			vipMoney.setVisibility(View.GONE);
		}
		
		if(personNearby.getVipWork().equals("1")){
			vipWork.setVisibility(View.VISIBLE);
		}else{
			vipWork.setVisibility(View.GONE);
		}
		
		// An empty signature is made INVISIBLE rather than GONE, so the row keeps the space the
		// signature line takes.
		if(!personNearby.getSignature().equals("")){
			signature.setVisibility(View.VISIBLE);
			signature.setText(personNearby.getSignature());
		}else{
			signature.setVisibility(View.INVISIBLE);
		}
		
		// getDistance is passed to EFrameDistanceUtil.dealWithDistance, and the text it returns is
		// shown.
		distance.setText(EFrameDistanceUtil.dealWithDistance(personNearby.getDistance()));
	
		// The label is filled only when hobbies are non-empty and cleared otherwise, and getHobbys must not be null.
		if(personNearby.getHobbys().length() >0){
			hobbys.setText("专长: "+personNearby.getHobbys());
		}else{
			hobbys.setText("");
		}
		
		return convertView;
	}
}
