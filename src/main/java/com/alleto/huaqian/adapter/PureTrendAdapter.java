/*
 * Binds each trend entry to a row: portrait, nickname, badges, formatted time, a distance or
 * location label, the message, a horizontal strip of pictures parsed from JSON, and comment and
 * like counts. The portrait loads through an XtomImageWorker created in the constructor. Clicks go
 * to three optional listeners: the item action listener for the row, a picture and the portrait,
 * the evaluation listener for the comment icon and the like listener for the support icon. Child
 * views are looked up again on every bind.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameDistanceUtil;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.PureTrendEntity;
import com.alleto.huaqian.intf.IFEvaluationListener;
import com.alleto.huaqian.intf.IFLikeListener;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.AdapterView;
import org.bangbang.support.v4.widget.HListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 动态列表适配器
 */
public class PureTrendAdapter extends EFrameArrayAdapter<PureTrendEntity> {

	/**
	 * All three start null, and each click is ignored while its listener is unset.
	 */
	private IFEvaluationListener evaluationListener = null;
	private IFLikeListener likeListener = null;
	private ItemActionListener itemActionListener = null;

	public PureTrendAdapter(Context context, int resourceId,
			List<PureTrendEntity> arrayList) {
		super(context, resourceId, arrayList);
		// Fills the inherited context and image worker fields; getView loads the portrait through
		// imageWorker.
		this.inputContext = context;
		this.imageWorker = new XtomImageWorker(context);
	}

	/**
	 * @param itemActionListener
	 *            the itemActionListener to set
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * @param likeListener
	 *            the likeListener to set
	 */
	public void setLikeListener(IFLikeListener likeListener) {
		this.likeListener = likeListener;
	}

	/**
	 * @param evaluationListener
	 *            the evaluationListener to set
	 */
	public void setEvaluationListener(IFEvaluationListener evaluationListener) {
		this.evaluationListener = evaluationListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
		}
		final PureTrendEntity pureTrendEntity = getItem(position);
		ImageView portrait = (ImageView) convertView
				.findViewById(R.id.portrait);
		RelativeLayout portraitPicLayout = (RelativeLayout) convertView
				.findViewById(R.id.portraitPicLayout);

		TextView nickName = (TextView) convertView.findViewById(R.id.nickName);

		ImageView vipId = (ImageView) convertView.findViewById(R.id.vipId);
		ImageView vipWork = (ImageView) convertView.findViewById(R.id.vipWork);
		ImageView vipMoney = (ImageView) convertView.findViewById(R.id.vipMoney);

		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView distance = (TextView) convertView.findViewById(R.id.distance);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		final HListView contentPic = (HListView) convertView
				.findViewById(R.id.contentPic);

		RelativeLayout trendLayout = (RelativeLayout) convertView
				.findViewById(R.id.trendLayout);
		TextView commentText = (TextView) convertView
				.findViewById(R.id.commentText);
		TextView supportText = (TextView) convertView
				.findViewById(R.id.supportText);
		ImageView supportPic = (ImageView) convertView
				.findViewById(R.id.supportPic);
		ImageView commentPic = (ImageView) convertView
				.findViewById(R.id.commentPic);

		// The portrait is loaded without being cleared first; a malformed URL is only logged and
		// leaves the view as it was.
		try {
			imageWorker.loadImage(new XtomImageTask(portrait, new URL(
					pureTrendEntity.getPortraitPath()), inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		nickName.setText(pureTrendEntity.getNickName());
		String vIdParam = pureTrendEntity.getVipId();
		// "1".equals also accepts null, so any value other than "1", null included, hides the
		// badge.
		if (!"1".equals(vIdParam)) {
			vipId.setVisibility(View.GONE);
		} else {
			vipId.setVisibility(View.VISIBLE);
		}

		String vIWorkParam = pureTrendEntity.getVipWork();
		if (!"1".equals(vIWorkParam)) {
			vipWork.setVisibility(View.GONE);
		} else {
			vipWork.setVisibility(View.VISIBLE);
		}

		String vIMoneyParam = pureTrendEntity.getVipMoney();
		if (!"1".equals(vIMoneyParam)) {
			vipMoney.setVisibility(View.GONE);
		} else {
			vipMoney.setVisibility(View.VISIBLE);
		}

		String timeParam = pureTrendEntity.getTime();
		String dealTime = EFrameTimeUtil.dealWithTime(timeParam);
		time.setText(dealTime);

		String distanceParam = pureTrendEntity.getDistance();
		String dealDistance = EFrameDistanceUtil
				.dealWithDistance(distanceParam);

		// Text without "km" is shown as given. Otherwise the whole part before the first "." is
		// parsed: "3.5km" gives 3 and is shown, while "25.1km" gives 25, which is 20 or more, so
		// the location shows instead. A km value must contain a "." or substring throws.
		if (!dealDistance.contains("km")) {
			distance.setText(dealDistance);
		} else {
			int kmNumber = Integer.parseInt(dealDistance.substring(0,
					dealDistance.indexOf(".")));
			if (kmNumber < 20) {
				distance.setText(dealDistance);
			} else {
				distance.setText(pureTrendEntity.getLocation());
			}
		}

		String contentParam = pureTrendEntity.getMessage();
		content.setText(contentParam);

		String contentPicParam = pureTrendEntity.getPicPath();

		// picPath must be a JSON array of objects. Entries with an empty "image_large" or "image"
		// are skipped, and a missing key throws JSONException, which skips the whole block. The
		// grid is then given an empty picture list.
		try {
			JSONArray images = new JSONArray(contentPicParam);
			ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				if (!image.getString("image_large").isEmpty()
						&& !image.getString("image").isEmpty()) {
					HuaQianPicture picture = new HuaQianPicture();
					picture.setImageLargePath(image.getString("image_large"));
					picture.setImagePath(image.getString("image"));
					multPictureList.add(picture);
				}

			}

			PictureAdapter imagesAdapter = new PictureAdapter(inputContext,
					R.layout.item_picture, multPictureList);
			contentPic.setAdapter(imagesAdapter);
			// The same list is stored as the strip's tag so the item click handler passes on
			// exactly the pictures shown.
			contentPic.setTag(multPictureList);
		} catch (JSONException e) {
			e.printStackTrace();
			ArrayList<HuaQianPicture> emptyPictureList = new ArrayList<HuaQianPicture>();
			contentPic.setAdapter(new PictureAdapter(inputContext,
					R.layout.item_picture, emptyPictureList));
			contentPic.setTag(emptyPictureList);
		}

		// Always made visible, so a recycled row never keeps a hidden count area.
		trendLayout.setVisibility(View.VISIBLE);
		// Both counts show "0" when the entry holds the literal text "null"; other values are
		// shown unchanged.
		commentText
				.setText("null".equals(pureTrendEntity.getMessageCount()) ? "0"
						: pureTrendEntity.getMessageCount());
		supportText
				.setText("null".equals(pureTrendEntity.getSupportCount()) ? "0"
						: pureTrendEntity.getSupportCount());
		String isSupport = pureTrendEntity.getIsSupport();
		// Only "1" shows the already-liked icon; any other value, null included, shows the plain
		// one.
		if ("1".equals(isSupport)) {
			supportPic.setImageResource(R.drawable.has_support);
		} else {
			supportPic.setImageResource(R.drawable.support);
		}

		// 数据加载完毕后，设置监听器
		if (convertView != null) {
			// A click on the row itself opens the trend detail by the entry's id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemActionListener != null) {
						itemActionListener.showTrendDetail(pureTrendEntity
								.getId());
					}
				}
			});
		}

		// Here position is the index of the tapped picture within the strip, not the row, and it
		// is passed as the picture to start the large view from.
		contentPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<HuaQianPicture> contentArrayList = (ArrayList<HuaQianPicture>) contentPic
						.getTag();
				if (itemActionListener != null)
					itemActionListener.showBigPicDisPlay(contentArrayList, position);
			}
		});

		portraitPicLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemActionListener != null)
					itemActionListener.showPersonInfoBrowser(pureTrendEntity
							.getUserId());
			}
		});

		commentPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment icon passes the poster's user id, the trend id and an empty string.
				if (evaluationListener != null)
					evaluationListener.evaluate(pureTrendEntity.getUserId(),
							pureTrendEntity.getId(), "");
			}
		});

		supportPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (likeListener != null)
					likeListener.doLike(pureTrendEntity.getId());
			}
		});

		return convertView;
	};

}
