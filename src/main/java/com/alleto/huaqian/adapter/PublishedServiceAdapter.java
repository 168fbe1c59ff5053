/*
 * Binds each published service item into a recycled row whose child views are cached in a
 * ViewHolder stored as the row's tag. Text comes straight from the item, the price gets a unit
 * looked up by service type name in ServiceTypeConstant, and flag strings choose which badges
 * show. Pictures are not loaded here but queued as XtomImageTask work on the XtomListView given to
 * the constructor, keyed by row position and a slot number. Clicks on the content picture or the
 * portrait go to the optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.ServiceType;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 已发布服务的适配器
 */
public class PublishedServiceAdapter extends EFrameArrayAdapter<ServiceListItem> {

	/**
	 * List view that runs the image tasks; getView queues the two pictures of each row on it.
	 */
	private XtomListView listView;
	/**
	 * Null until set; picture clicks do nothing while it is unset.
	 */
	private ItemActionListener itemActionListener = null;

	public PublishedServiceAdapter(Activity activity, int textViewResourceId,
			List<ServiceListItem> objects, XtomListView listView) {
		super(activity, textViewResourceId, objects);
		this.listView = listView;
	}

	/**
	 * @param itemActionListener
	 *            the itemActionListener to set
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row; a recycled row gets the same holder
		// back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			viewHolder = new ViewHolder();

			viewHolder.serviceName = (TextView) convertView
					.findViewById(R.id.serviceName);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.nickName);
			viewHolder.placeName = (TextView) convertView
					.findViewById(R.id.placeName);
			viewHolder.serviceType = (TextView) convertView
					.findViewById(R.id.serviceType);
			viewHolder.servicePrice = (TextView) convertView
					.findViewById(R.id.servicePrice);
			viewHolder.location = (TextView) convertView
					.findViewById(R.id.location);
			viewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
			viewHolder.personNum = (TextView) convertView
					.findViewById(R.id.personNum);

			viewHolder.vipId = (ImageView) convertView
					.findViewById(R.id.vipId);
			viewHolder.vipWork = (ImageView) convertView
					.findViewById(R.id.vipWork);
			viewHolder.vipMoney = (ImageView) convertView
					.findViewById(R.id.vipMoney);

			viewHolder.serviceLevelImage = (ImageView) convertView
					.findViewById(R.id.serviceLevelImage);

			viewHolder.contentPic = (ImageView) convertView
					.findViewById(R.id.contentPic);
			viewHolder.portraitPic = (ImageView) convertView
					.findViewById(R.id.portraitPic);
			viewHolder.mark = (ImageView) convertView
					.findViewById(R.id.mark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final ServiceListItem service = getItem(position);
		
		// getMark must not be null because equals is called on it. "1", "2" and "3" pick the stop,
		// review and not-passed badge; any other value hides the badge, which also clears one left
		// by a recycled row.
		if (service.getMark().equals("1")) {
			viewHolder.mark.setVisibility(ImageView.VISIBLE);
			viewHolder.mark.setImageResource(R.drawable.stop);
		} else if (service.getMark().equals("2")) {
			viewHolder.mark.setVisibility(ImageView.VISIBLE);
			viewHolder.mark.setImageResource(R.drawable.review);
		} else if (service.getMark().equals("3")) {
			viewHolder.mark.setVisibility(ImageView.VISIBLE);
			viewHolder.mark.setImageResource(R.drawable.not_pass);
		} else {
			viewHolder.mark.setVisibility(ImageView.GONE);
		}
		
		// The unit stays empty when the type name has no entry, so a price of "100" with an
		// unknown type shows as "100".
		String priceUnit = "";
		ServiceType type = ServiceTypeConstant.serviceNameToClassDic
				.get(service.getServiceType());
		if (type != null) {
			priceUnit = type.getPriceUnit();
		}
		viewHolder.servicePrice.setText(service.getPrice() + priceUnit);
		viewHolder.location.setText(service.getLocation());
		// A count of 35 shows as "35人看过".
		viewHolder.personNum.setText(service.getPersonNum() + "人看过");

		viewHolder.sex.setText(service.getSex());

		viewHolder.serviceName.setText(service.getServiceName());
		viewHolder.nickName.setText(service.getNickName());
		viewHolder.placeName.setText(EFrameStringUtil.dealWithLength(12,
				service.getPlaceName()));
		viewHolder.serviceType.setText(service.getServiceType());

		// Each badge shows only when its flag is exactly "1", and every branch sets the visibility
		// so a recycled row keeps no stale badge. The three flag getters must not return null.
		if (service.getIsIdCard().equals("1")) {
			viewHolder.vipId.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipId.setVisibility(View.GONE);
		}
		if (service.getIsMoney().equals("1")) {
			viewHolder.vipMoney.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipMoney.setVisibility(View.GONE);
		}
		if (service.getIsWork().equals("1")) {
			viewHolder.vipWork.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipWork.setVisibility(View.GONE);
		}

		// The service level must be a decimal string, or parseInt throws NumberFormatException.
		// Values other than 1 to 3 clear the image, so a recycled row shows no level badge.
		switch (Integer.parseInt(service.getServiceLevel())) {
		case 1:
			viewHolder.serviceLevelImage.setImageResource(R.drawable.lvl_a);
			break;
		case 2:
			viewHolder.serviceLevelImage.setImageResource(R.drawable.lvl_b);
			break;
		case 3:
			viewHolder.serviceLevelImage.setImageResource(R.drawable.lvl_c);
			break;
		default:
			viewHolder.serviceLevelImage.setImageDrawable(null);
			break;
		}

		// Cleared before queuing so a recycled row does not show the previous item's picture while
		// the new one loads; an empty path leaves it blank.
		viewHolder.contentPic.setImageBitmap(null);
		if (!service.getServicePicPath().equals("")) {
			try {
				URL picUrl = new URL(service.getServicePicPath());
				// Slot 0 is the content picture and slot 1 the portrait, so both tasks for one
				// position are kept apart. A malformed URL is only logged and the picture stays
				// cleared.
				listView.addTask(position, 0, new XtomImageTask(
						viewHolder.contentPic, picUrl, inputContext));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		viewHolder.portraitPic.setImageBitmap(null);
		if (!service.getPortraitPath().equals("")) {
			try {
				URL picUrl = new URL(service.getPortraitPath());
				listView.addTask(position, 1, new XtomImageTask(
						viewHolder.portraitPic, picUrl, inputContext));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		// Both click listeners are set again on every bind so they capture the item now shown in
		// the row.
		viewHolder.contentPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.showServiceDetail(service
							.getServiceId());
				}
			}
		});

		viewHolder.portraitPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener.showPersonInfoBrowser(service
							.getUserId());
				}

			}
		});

		return convertView;
	}

	/**
	 * One row's child views, filled once when the row is inflated and read back from the row tag
	 * afterwards.
	 */
	private static class ViewHolder {
		TextView serviceName;
		TextView nickName;
		TextView placeName;
		TextView serviceType;
		TextView servicePrice;
		TextView location;
		TextView personNum;

		TextView sex;

		ImageView vipId;
		ImageView vipWork;
		ImageView vipMoney;

		ImageView serviceLevelImage;

		ImageView contentPic;
		ImageView portraitPic;
		
		ImageView mark;
	}

}
