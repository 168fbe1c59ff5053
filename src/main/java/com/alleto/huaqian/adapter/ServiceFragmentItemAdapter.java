/*
 * Binds ServiceListItem entries to rows of a service list: price with unit, last-login text, place
 * or online label, type and level, a sex/age badge, verification icons, a horizontal strip of
 * service pictures and the provider's portrait. getView reuses rows through a ViewHolder tag.
 * Items with a null user id get a bare, untagged View, which is why reuse also checks for a
 * missing tag. Portrait images are queued on the XtomListView passed to the constructor, and row
 * and portrait taps go to the optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.ServiceType;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.HListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 服务列表的适配器
 * 
 */
public class ServiceFragmentItemAdapter extends EFrameArrayAdapter<ServiceListItem> {

	/**
	 * Optional; both click handlers check it for null before calling it.
	 */
	private ItemActionListener itemActionListener = null;
	private boolean needRefresh = false;
	/**
	 * List view that receives the portrait image tasks queued in getView.
	 */
	private XtomListView listView;
	/**
	 * Passed through to each picture-strip adapter built in getView.
	 */
	private Activity activity;

	/**
	 * 适配器的构造方法
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public ServiceFragmentItemAdapter(Activity context,
			int textViewResourceId, List<ServiceListItem> objects,XtomListView listView) {
		super(context, textViewResourceId, objects);
		this.listView=listView;
		this.activity=context;
	}

	/**
	 * 图片列表的点击事件 主要是图片的点击
	 * 
	 * @param itemActionListener
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * 得到用户点击图片事件
	 * 
	 * @return itemActionListener
	 */
	public ItemActionListener getItemActionListener() {
		return itemActionListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ServiceListItem service = getItem(position);

		// An item without a user id gets no binding; an empty view is returned in its place.
		if (service.getUserId() != null) {
			ViewHolder holder;
			// A recycled view may be the untagged placeholder from the null-user-id branch. A
			// missing tag therefore also forces a fresh inflate instead of a cast of null.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						resourceId, null);
				holder = new ViewHolder();
				holder.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
				holder.summery = (TextView) convertView.findViewById(R.id.serviceSummery);
				holder.placeName = (TextView) convertView.findViewById(R.id.placeName);
				holder.serviceType = (TextView) convertView
						.findViewById(R.id.serviceType);
				holder.servicePrice = (TextView) convertView
						.findViewById(R.id.servicePrice);
				holder.like = (TextView) convertView.findViewById(R.id.likeNum);
				holder.evaluation = (TextView) convertView
						.findViewById(R.id.messageNum);
				holder.contentPic = (HListView) convertView
						.findViewById(R.id.imageListView);
				holder.portraitPic = (ImageView) convertView
						.findViewById(R.id.portraitPic);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.sexAge = (TextView) convertView.findViewById(R.id.uerInfo);
				holder.vipId = (ImageView) convertView.findViewById(R.id.vipId);
				holder.vipWork = (ImageView) convertView.findViewById(R.id.vipWork);
				holder.vipMoney = (ImageView) convertView.findViewById(R.id.vipMoney);
				holder.vipId_no = (ImageView) convertView.findViewById(R.id.vipId_no);
				holder.vipMoney_no = (ImageView) convertView.findViewById(R.id.vipMoney_no);
				// 认证金额和身份证认证
				holder.tv_vipmoeny = (TextView) convertView
						.findViewById(R.id.tv_vipmoeny);
				holder.tv_vipid = (TextView) convertView
						.findViewById(R.id.tv_vipid);
				holder.lastlogintime = (TextView) convertView
						.findViewById(R.id.lastlogintime);
				holder.ll_identify = (LinearLayout) convertView
						.findViewById(R.id.ll_identify);
				holder.uerInfo = (TextView) convertView
						.findViewById(R.id.uerInfo);
				holder.ll_namesexage = (LinearLayout) convertView
						.findViewById(R.id.ll_namesexage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.portraitPic.setVisibility(View.VISIBLE);
			// 价格
			if(service.getPriceUnit().equals(""))
			{
				ServiceType servicetype = ServiceTypeConstant.serviceNameToClassDic
						.get(service.getServiceType());
				if (servicetype != null)
				{
					holder.servicePrice.setText(service.getPrice() + servicetype.getPriceUnit());
				}
				else
				{
					holder.servicePrice.setText(service.getPrice() + "");
				}
			}
			else {
				holder.servicePrice.setText(service.getPrice() + "元/" + service.getPriceUnit());
			}
			String lltime = EFrameTimeUtil
					.dealWithTime(service.getLastlogintime());
			// Only the exact text "1周前" gets "登陆" appended; every other result of dealWithTime
			// gets "前登陆".
			if(lltime.equals("1周前"))
			{
				holder.lastlogintime.setText(lltime+"登陆");
			}else{
				holder.lastlogintime.setText(lltime+"前登陆");
			}
			holder.serviceName.setText(service.getServiceName());
			// 昵称
			holder.nickname.setText(service.getNickName());
			// 座标
			if(service.getLine().equals("1"))
			{
				holder.placeName.setVisibility(View.VISIBLE);
				holder.placeName.setText(R.string.service_online);
				holder.placeName.setCompoundDrawables(null, null, null, null);
			}else
			{
				holder.placeName
				.setVisibility(TextUtils.isEmpty(service.getPlaceName()) ? View.GONE
						: View.VISIBLE);
				holder.placeName.setText(EFrameStringUtil.dealWithLength(12,
						service.getPlaceName()));
				Drawable drawable= inputContext.getResources().getDrawable(R.drawable.distance1);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
				// set first. The icon is scaled to 75%: a 40x40 intrinsic size becomes 30x30 after
				// the int cast.
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*0.75), (int) (drawable.getIntrinsicHeight()*0.75)); //设置边界
				holder.placeName.setCompoundDrawables(drawable,null,null,null);
			}
			holder.evaluation.setText(service.getEvaluation());
			holder.like.setText(service.getLikeCount());
			holder.serviceType.setText(service.getServiceType() + "·"
					+ service.getServiceLevel());
			// 男女年龄
			holder.sexAge.setText(service.getAge());
			if (service.getSex().equals("男")) {

				holder.sexAge.setBackgroundResource(R.drawable.bg_male_boy);
				Drawable drawable= inputContext.getResources().getDrawable(R.drawable.ico_boy);
				// Fixed 48x48 bounds, again needed by setCompoundDrawables. Any sex value other
				// than "男" takes the girl background and icon.
				drawable.setBounds(0, 0, 48, 48); //设置边界
				holder.sexAge.setCompoundDrawables(drawable,null,null,null);
			} else {
				holder.sexAge.setBackgroundResource(R.drawable.bg_male_girl);
				Drawable drawable= inputContext.getResources().getDrawable(R.drawable.ico_girl);
				drawable.setBounds(0, 0, 48, 48); //设置边界
				holder.sexAge.setCompoundDrawables(drawable,null,null,null);
			}
			// 身份验证
			System.out.println("id:::" + service.getIsIdCard());

			// The verification row shows when either flag is "1". When it is hidden, the
			// name/sex/age row gets 10px of top padding instead.
			if ("1".equals(service.getIsIdCard())
					|| "1".equals(service.getAgree())) {
				holder.ll_identify.setVisibility(View.VISIBLE);
				holder.ll_namesexage.setPadding(0, 0, 0, 0);
			} else {
				holder.ll_identify.setVisibility(View.GONE);
				holder.ll_namesexage.setPadding(0, 10, 0, 0);
			}
			// 有无身份证
			if (!"1".equals(service.getIsIdCard())) {
				holder.vipId.setVisibility(View.GONE);
				holder.vipId_no.setVisibility(View.GONE);
				holder.tv_vipid.setVisibility(View.GONE);
			} else {
				holder.vipId.setVisibility(View.VISIBLE);
				holder.vipId_no.setVisibility(View.GONE);
				holder.tv_vipid.setVisibility(View.VISIBLE);
			}

			// 有无资金认证
			if (!"1".equals(service.getAgree())) {
				holder.vipMoney.setVisibility(View.GONE);
				holder.vipMoney_no.setVisibility(View.GONE);
				holder.tv_vipmoeny.setVisibility(View.GONE);
			} else {
				holder.vipMoney.setVisibility(View.VISIBLE);
				holder.vipMoney_no.setVisibility(View.GONE);
				holder.tv_vipmoeny.setVisibility(View.VISIBLE);
			}

			/**
			 * 把图片数组放进这个list里面
			 */
			try {
				// Each JSON object must have both "image_large" and "image"; getString throws when
				// a key is missing, which jumps to the catch. Entries with an empty "image_large"
				// are skipped.
				ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();
				JSONArray imageObject = new JSONArray(service.getPicList());
				for(int i = 0; i < imageObject.length(); i++) {
					JSONObject imagePath = imageObject.getJSONObject(i);
					if(!imagePath.getString("image_large").isEmpty()) {
						HuaQianPicture picture = new HuaQianPicture();
						picture.setImageLargePath(imagePath
								.getString("image_large"));
						picture.setImagePath(imagePath
								.getString("image"));
						multPictureList.add(picture);
					}
				}
				// A new picture adapter is built on every bind, keyed by this item's service id.
				PictureAdapteForServuceuList imagesAdapter = new PictureAdapteForServuceuList(
						inputContext, R.layout.item_picture, multPictureList,
						activity, service.getServiceId());
				holder.contentPic.setAdapter(imagesAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the strip still gets an empty adapter, so a recycled row does
				// not keep the previous item's pictures.
				holder.contentPic.setAdapter(new PictureAdapteForServuceuList(
						inputContext, R.layout.item_picture, new ArrayList<HuaQianPicture>(),
						activity, service.getServiceId()));
			}

			// 头像
			holder.portraitPic.setImageResource(R.drawable.default_avatar);
			if (!service.getPortraitPath().equals("")) {

				try {
					URL url = new URL(service.getPortraitPath());
					// Anonymous classes can only capture final locals, hence this final copy of
					// holder.
					final ViewHolder holder1=holder;
					// The task is registered under this position with index 1. Its beforeload
					// resets the portrait to the default again.
					listView.addTask(position,1,new XtomImageTask(holder.portraitPic,url,inputContext){
						@Override
						public void beforeload() {
							holder1.portraitPic.setImageResource(R.drawable.default_avatar);
						}} );

				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A malformed URL keeps the default avatar.
					holder.portraitPic.setImageResource(R.drawable.default_avatar);
				}

			}
			// A tap anywhere on the row opens the service detail by service id. The listener is
			// replaced on each bind, so it refers to the item now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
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



		} else {
			// Items with a null user id render as an empty View with no tag.
			convertView = new View(getContext());
		}
		return convertView;
	}

	class ViewHolder {
		HListView contentPic; // 服务图片
		ImageView portraitPic; // 服务人头像
		TextView nickname; // 昵称
		ImageView vipWork;
		TextView sexAge; // 年龄
		TextView serviceName; // 服务名称
		TextView summery; // 服务简述
		TextView placeName; // 服务地点
		TextView serviceType; // 服务类别
		TextView servicePrice; // 服务价格
		TextView like; // 喜欢
		TextView evaluation; // 评论
		ImageView vipMoney;// 有无搜集资金认证
		ImageView vipId;// 有无公安部身份证图标
		ImageView vipId_no;// 有无公安部身份证图标
		ImageView vipMoney_no;// 无无搜集资金图标
		TextView tv_vipmoeny;// 搜集资金的文字
		TextView tv_vipid;// 有无公安部身份证
		TextView lastlogintime;// 上次登录的时间
		LinearLayout ll_identify;// 认证布局
		/**
		 * Looked up with the same id as sexAge, so both fields refer to one view.
		 */
		TextView uerInfo;// 性别、年龄
		LinearLayout ll_namesexage;// 姓名、性别、年龄布局
	}
}
