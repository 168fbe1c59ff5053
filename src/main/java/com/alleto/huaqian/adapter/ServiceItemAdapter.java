/*
 * Binds ServiceListItem entries to compact rows with a status mark, price, name, place or online
 * label, type and level, the first service picture and the portrait. Rows are reused through a
 * ViewHolder tag, and both images are queued on the XtomListView given to the constructor. A
 * picture tap opens the service detail and a portrait tap opens the person view, both through the
 * optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ServiceItemAdapter extends EFrameArrayAdapter<ServiceListItem> {

	private ItemActionListener itemActionListener = null;
	/**
	 * Receives the image tasks for each position: index 0 for the service picture, 1 for the
	 * portrait.
	 */
	private XtomListView listView;

	/**
	 * 适配器的构造方法
	 */
	public ServiceItemAdapter(Activity context, int textViewResourceId,
			List<ServiceListItem> objects,XtomListView listView) {
		super(context, textViewResourceId, objects);
		this.listView=listView;
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * @return itemActionListener
	 */
	public ItemActionListener getItemActionListener() {
		return itemActionListener;
	}

	/**
	 * 适配器的view加载的方法，加入 图片
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder = new ViewHolder();
			holder.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
			holder.placeName = (TextView) convertView.findViewById(R.id.placeName);
			// The layout's original compound drawables are saved once, so they can be restored
			// after an online row has cleared them.
			holder.placeDrawables = holder.placeName.getCompoundDrawables();
			holder.servicePrice = (TextView) convertView.findViewById(R.id.servicePrice);
			holder.serviceType = (TextView) convertView.findViewById(R.id.serviceType);
			holder.serviceLevel = (TextView) convertView.findViewById(R.id.serviceLevel);
			holder.contentPic = (ImageView) convertView.findViewById(R.id.contentPic);
			holder.portraitPic = (ImageView) convertView.findViewById(R.id.portraitPic);
			holder.mark=(ImageView)convertView.findViewById(R.id.mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceListItem service = getItem(position);
		holder.mark.setVisibility(View.VISIBLE);
		// Mark "1", "2" and "3" pick the stop, review and not_pass drawables, and any other value
		// hides the mark. Visibility is set back to VISIBLE first because a recycled row may have
		// it hidden.
		if(service.getMark().equals("1"))
		{
			
			holder.mark.setImageResource(R.drawable.stop);
		}else if(service.getMark().equals("2"))
		{
			holder.mark.setImageResource(R.drawable.review);
		}else if(service.getMark().equals("3"))
		{
			holder.mark.setImageResource(R.drawable.not_pass);
		}else{
			holder.mark.setVisibility(View.GONE);
		}
		final String priceUnits = "元/天";
		String priceUnit =  priceUnits ;
		// TextUtils.isEmpty also accepts null. For example, price 50 with unit "次" shows "50元/次",
		// and with no unit it shows "50元/天".
		if(!TextUtils.isEmpty(service.getPriceUnit()))
		{
			priceUnit = "元/"+service.getPriceUnit();
		}else{
			priceUnit = priceUnits;
		}
		holder.servicePrice.setText(service.getPrice()+priceUnit);
		holder.serviceName.setText(service.getServiceName());
		// Line "1" shows "线上服务" with no icon. Otherwise the place name, passed through
		// dealWithLength with 12, gets the saved drawables back.
		if(service.getLine().equals("1"))
		{
			holder.placeName.setText("线上服务");
			holder.placeName.setCompoundDrawables(null, null, null, null);
		}else
		{
			holder.placeName.setText(EFrameStringUtil.dealWithLength(12,
					service.getPlaceName()));
			holder.placeName.setCompoundDrawables(holder.placeDrawables[0], holder.placeDrawables[1],
					holder.placeDrawables[2], holder.placeDrawables[3]);
		}
		holder.serviceType.setText(service.getServiceType());
		holder.serviceLevel.setText("·" + service.getServiceLevel());
		// Cleared before the optional load, so a recycled row does not show the previous item's
		// picture.
		holder.contentPic.setImageBitmap(null);
		// The check uses getServicePicPath, but the URL comes from the "image" key of the first
		// picList entry. An empty array or a missing key throws JSONException, which is printed
		// and leaves the image cleared.
		if (!service.getServicePicPath().equals("")) {

			try {
				JSONArray picArray=new JSONArray(service.getPicList());
				URL url = new URL(picArray.getJSONObject(0).getString("image"));
				listView.addTask(position, 0,new XtomImageTask(holder.contentPic, url,inputContext));
			}  catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}

		}
		// The portrait is cleared the same way; a malformed URL also leaves it empty.
		holder.portraitPic.setImageBitmap(null);
		if (!service.getPortraitPath().equals("")) {

			try {
				URL url = new URL(service.getPortraitPath());
			
				listView.addTask(position, 1,new XtomImageTask(holder.portraitPic, url, inputContext));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		// Listeners are set on every bind, so they capture the item now shown.
		holder.contentPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemActionListener) {
					itemActionListener.showServiceDetail(service.getServiceId());
				}
			}
		});
		holder.portraitPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemActionListener) {
					itemActionListener.showPersonInfoBrowser(service.getUserId());
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView mark;
		ImageView contentPic; // 服务图片
		
		ImageView portraitPic; // 服务人头像
		TextView serviceName; // 服务名称
		TextView placeName; // 服务地点
		android.graphics.drawable.Drawable[] placeDrawables;
		TextView serviceType; // 服务类别
		TextView servicePrice; // 服务价格
		TextView serviceLevel;
	}

}
