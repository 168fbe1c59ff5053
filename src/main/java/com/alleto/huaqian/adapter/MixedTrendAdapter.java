/*
 * Binds each MixedTrendEntity in the feed to a row: an avatar, badge icons, a single-image or
 * multi-image area, a coloured activity sentence and service details, all chosen by the entity's
 * type string. getView inflates a row once and caches its child views in a ViewHolder kept as the
 * view's tag. On every call it rebinds the data and replaces the click listeners, so each listener
 * captures the current entity. Image downloads are queued on the XtomListView given to the
 * constructor and keyed by row position. Taps go to an optional ItemActionListener set after
 * construction; while it is null, taps are ignored.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.MixedTrendEntity;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.bangbang.support.v4.widget.AdapterView;
import org.bangbang.support.v4.widget.HListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class MixedTrendAdapter extends EFrameArrayAdapter<MixedTrendEntity> {

	/**
	 * Receives portrait, image, detail and custom-service taps. Every handler checks it for null
	 * at tap time, so it may be set or replaced after rows are bound.
	 */
	private ItemActionListener itemActionListener = null;
	/**
	 * List that holds the image-loading queue; getView adds a portrait task for each row, and a
	 * large-image task only for a single-image entity.
	 */
	private XtomListView listView;

	public MixedTrendAdapter(Context context, int resource,
			ArrayList<MixedTrendEntity> objects, XtomListView listView) {
		super(context, resource, objects);
		this.listView = listView;
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public ItemActionListener getItemActionListener() {
		return this.itemActionListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row takes them
		// from its tag. For that reason each later step sets every visibility and text it depends
		// on in both branches, or values from another entity would remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.portrait);
			holder.vipId = (ImageView) convertView.findViewById(R.id.vipId);
			holder.vipWork = (ImageView) convertView.findViewById(R.id.vipWork);
			holder.vipMoney = (ImageView) convertView
					.findViewById(R.id.vipMoney);
			holder.largeImage = (ImageView) convertView
					.findViewById(R.id.largeImage);
			holder.imageListView = (HListView) convertView
					.findViewById(R.id.imageListView);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.contentText);
			holder.trendTitle = (TextView) convertView
					.findViewById(R.id.trendTitle);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.likeNum = (TextView) convertView.findViewById(R.id.likeNum);
			holder.location = (TextView) convertView
					.findViewById(R.id.servicePlace);
			holder.messageNum = (TextView) convertView
					.findViewById(R.id.messageNum);
			holder.serviceLayout = (LinearLayout) convertView
					.findViewById(R.id.serviceLayout);
			holder.evaluationLayout = (RelativeLayout) convertView
					.findViewById(R.id.evaluationLayout);
			holder.likeLayout = (RelativeLayout) convertView
					.findViewById(R.id.likeLayout);
			holder.messageLayout = (RelativeLayout) convertView
					.findViewById(R.id.messageLayout);
			holder.optionLayout = (RelativeLayout) convertView
					.findViewById(R.id.optionLayout);
			holder.picLayout = (LinearLayout) convertView
					.findViewById(R.id.picLayout);
			holder.serviceTranslation = (TextView) convertView
					.findViewById(R.id.trendContent);
			holder.showCustomLayout = (LinearLayout)convertView.findViewById(R.id.myOwnTrend);
			holder.startShowCustom = (Button)convertView.findViewById(R.id.startMyHq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);			
		
		//*************************数据填充
		final MixedTrendEntity mixedTrendEntity = getItem(position);
		// The portrait task uses 1 as its second argument and the single large image below uses 0,
		// both for this position. A malformed portrait URL is only logged, and the rest of the row
		// still binds.
		try {
			URL url = new URL(mixedTrendEntity.getPortraitPath());
			listView.addTask(position, 1, new XtomImageTask(holder.portrait,url, inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The custom-service prompt appears only for flagged entities, and its button listener is
		// attached only in that case; while hidden, the layout keeps whatever listener it had
		// before.
		if(mixedTrendEntity.isShowCustom()){
			holder.showCustomLayout.setVisibility(View.VISIBLE);
			holder.startShowCustom.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (itemActionListener != null) {itemActionListener.showCustomService();}
				}
			});
		}else{
			holder.showCustomLayout.setVisibility(View.GONE);
		}
		
		holder.nickname.setText(mixedTrendEntity.getNickname());
		// A badge shows only when its field is exactly the string "1"; any other value, including
		// null, hides it.
		if (!"1".equals(mixedTrendEntity.getVipIdCard())) {
			holder.vipId.setVisibility(View.GONE);
		} else {
			holder.vipId.setVisibility(View.VISIBLE);
		}
		if (!"1".equals(mixedTrendEntity.getVipWork())) {
			holder.vipWork.setVisibility(View.GONE);
		} else {
			holder.vipWork.setVisibility(View.VISIBLE);
		}
		if (!"1".equals(mixedTrendEntity.getVipMoney())) {
			holder.vipMoney.setVisibility(View.GONE);
		} else {
			holder.vipMoney.setVisibility(View.VISIBLE);
		}
		// The type string decides the sentence, which panels show and what taps open. It must not
		// be null: type.equals below would throw a NullPointerException, which neither catch
		// handles.
		String type = mixedTrendEntity.getType();
		holder.picLayout.setVisibility(View.VISIBLE);
		try {
			// This list becomes the tag of imageListView, and both image click handlers read it
			// back as the gallery passed to showBigPicDisPlay.
			ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();
			// getField2 holds a JSON array of objects with "image" and "image_large" keys. One
			// entry shows the large image; more than one fills the horizontal list; an empty array
			// hides both views and clears the tag. A parse or URL error anywhere in this block skips all
			// remaining text binding for the row, since everything shares one try.
			JSONArray imageObject = new JSONArray(
					mixedTrendEntity.getField2());
			if (imageObject.length() == 1) {			
					holder.largeImage.setVisibility(View.VISIBLE);
					holder.imageListView.setVisibility(View.GONE);
					// getString throws JSONException if either key is missing, which ends binding
					// for this row.
					JSONObject imagePath = imageObject.getJSONObject(0);
					HuaQianPicture picture = new HuaQianPicture();
					picture.setImageLargePath(imagePath.getString("image_large"));
					picture.setImagePath(imagePath.getString("image"));
					multPictureList.add(picture);
					URL url = new URL(picture.getImagePath());
					listView.addTask(position,0, new XtomImageTask(holder.largeImage, url,	inputContext));
					holder.imageListView.setTag(multPictureList);								
			} else if (imageObject.length() > 1) {	
					holder.largeImage.setVisibility(View.GONE);
					holder.imageListView.setVisibility(View.VISIBLE);
					for (int i = 0; i < imageObject.length(); i++) {
						JSONObject imagePath = imageObject.getJSONObject(i);
						// Entries with an empty image_large are dropped, so the thumbnail adapter
						// and the tag hold the same filtered list and a tapped position indexes it
						// directly. Example: three entries with the second one empty give a
						// two-item list, and tapping the second thumbnail passes position 1, which
						// is the third entry.
						if (!imagePath.getString("image_large").isEmpty()) {
							HuaQianPicture picture = new HuaQianPicture();
							picture.setImageLargePath(imagePath
									.getString("image_large"));
							picture.setImagePath(imagePath
									.getString("image"));
							multPictureList.add(picture);
						}
					}
					// A new PictureAdapter is built on every bind, so a recycled row never shows
					// another entity's thumbnails.
					PictureAdapter imagesAdapter = new PictureAdapter(
							inputContext, R.layout.item_picture,
							multPictureList);
					holder.imageListView.setAdapter(imagesAdapter);
					holder.imageListView.setTag(multPictureList);		
			} else {
					holder.largeImage.setVisibility(View.GONE);
					holder.imageListView.setVisibility(View.GONE);
					// With a null tag, taps on the large image and on the thumbnails both do
					// nothing.
					holder.imageListView.setTag(null);
			}
			holder.trendTitle.setText(mixedTrendEntity.getField1());
			holder.location.setText(mixedTrendEntity.getField3());
			// The location line is hidden when field3 is null or empty.
			holder.location.setVisibility(TextUtils.isEmpty(mixedTrendEntity
					.getField3()) ? View.GONE : View.VISIBLE);

			String serviceName = mixedTrendEntity.getField1();
			String strContent = "";
			// Type "10" hides the service and evaluation panels and skips filling their texts.
			if (type.equals("10")) {
				holder.serviceLayout.setVisibility(View.GONE);
				holder.evaluationLayout.setVisibility(View.GONE);
				strContent = "召唤了" + serviceName + "服务！";
			} else {
				holder.serviceLayout.setVisibility(View.VISIBLE);
				holder.evaluationLayout.setVisibility(View.VISIBLE);
				// Message count, like count, translation and price come from field9, field10,
				// field7 and field8. The price gets a "￥ " prefix, so a field8 of "30" reads "￥
				// 30".
				holder.messageNum.setText(mixedTrendEntity.getField9());
				holder.likeNum.setText(mixedTrendEntity.getField10());
				holder.serviceTranslation.setText(mixedTrendEntity
						.getField7());
				holder.price.setText("￥ " + mixedTrendEntity.getField8());

				// Type "6" adds the commission from field13. Any type other than 3, 4, 6, 10 and
				// 11 leaves the sentence empty.
				if (type.equals("6")) {
					String coast = mixedTrendEntity.getField13();
					strContent = " 通过" + serviceName + "服务,获得了" + coast
							+ "元佣金！";
				} else if (type.equals("3")) {
					strContent = "发布了" + serviceName + "服务！";
				} else if (type.equals("4")) {
					strContent = "收藏了" + serviceName + "服务！";
				} else if (type.equals("11")){
					strContent = "购买了" + serviceName + "服务";
				}
			}
			// The name span starts at 3 because each prefix is three characters long; " 通过" counts
			// its leading space. For type "6", "服务,获得了" adds 6 more, so the commission starts at 9
			// + name length. Example: a 5-character name colours 3..8, and the commission starts
			// at 14. A trend ("5") has no sentence, so nothing is coloured.
			SpannableString styledText = new SpannableString(strContent);
			if (strContent.length() > 0)
			styledText.setSpan(new ForegroundColorSpan(0xffc53554), 3,
					3 + serviceName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			if (type.equals("6")) {
				styledText.setSpan(new ForegroundColorSpan(0xffc53554), 9 + serviceName.length(), 9 + serviceName.length()+mixedTrendEntity.getField13().length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.contentText.setText(styledText);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A portrait tap opens the author's profile through the listener, using getUserId.
		holder.portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null) {
					itemActionListener
							.showPersonInfoBrowser(mixedTrendEntity.getUserId());
				}

			}
		});

		// A tap on the picture panel opens a service (types "3" and "4", by field4) or a trend
		// (type "5", by field5); other types do nothing.
		holder.picLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mixedTrendEntity.getType().equals("3")
						|| mixedTrendEntity.getType().equals("4")) {
					if (itemActionListener != null) {
						itemActionListener.showServiceDetail(mixedTrendEntity
								.getField4());
					}
				}
				if (mixedTrendEntity.getType().equals("5")) {
					if (itemActionListener != null) {
						itemActionListener.showTrendDetail(mixedTrendEntity
								.getField5());
					}
				}
			}
		});
		
		// The final copy lets the handlers reach the holder. They read the tag at tap time, so
		// they always see the list most recently bound to this row.
		final ViewHolder itemHolder = holder;
		// A large-image tap opens the gallery at index 0, which in the single-image case is the
		// only entry.
		holder.largeImage.setClickable(true);
		holder.largeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null
						&& itemHolder.imageListView.getTag() != null) {
					@SuppressWarnings("unchecked")
					ArrayList<HuaQianPicture> contentArrayList = (ArrayList<HuaQianPicture>) itemHolder.imageListView
							.getTag();
					itemActionListener.showBigPicDisPlay(contentArrayList, 0);
				}
			}
		});

		// A thumbnail tap passes its list position as the gallery start index.
		holder.imageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (itemActionListener != null
								&& itemHolder.imageListView.getTag() != null) {
							@SuppressWarnings("unchecked")
							ArrayList<HuaQianPicture> contentArrayList = (ArrayList<HuaQianPicture>) itemHolder.imageListView
									.getTag();
							itemActionListener.showBigPicDisPlay(
									contentArrayList, position);
						}
					}
				});

		// The evaluation panel opens a trend for type "5" and a service for type "3" only. Type
		// "4" does nothing here, although the picture panel handles it.
		holder.evaluationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mixedTrendEntity.getType().equals("5")) {
					if (itemActionListener != null) {
						itemActionListener.showTrendDetail(mixedTrendEntity
								.getField5());
					}
				} else if (mixedTrendEntity.getType().equals("3")) {
					if (itemActionListener != null) {
						itemActionListener.showServiceDetail(mixedTrendEntity
								.getField4());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip most findViewById calls; it is filled when
	 * the row is inflated and kept as the row's tag.
	 */
	public static class ViewHolder {
		ImageView portrait;
		ImageView vipId;
		ImageView vipWork;
		ImageView vipMoney;
		ImageView largeImage;// 单张图片显示
		HListView imageListView;// 多图列表
		TextView nickname;
		TextView contentText;// 动态内容
		TextView trendTitle;// 服务标题
		TextView price;// 价格
		TextView likeNum;// 赞数量
		TextView location;// 服务位置
		TextView messageNum;// 留言数量
		LinearLayout serviceLayout;// 服务内容布局
		RelativeLayout evaluationLayout;// 评价布局
		RelativeLayout likeLayout;// 点赞布局
		RelativeLayout messageLayout;// 留言布局
		RelativeLayout optionLayout;// 操作布局
		LinearLayout picLayout;// 服务布局
		TextView serviceTranslation;// 服务翻译
		LinearLayout showCustomLayout;
		Button startShowCustom;
	}
	
}
