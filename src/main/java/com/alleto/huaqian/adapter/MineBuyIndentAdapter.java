/*
 * Fills each row of a buyer's order list from a MineIndentBuy record and connects the row's
 * buttons to actions for that order. getView reuses or inflates the row layout and fills in the
 * service, seller and booking fields. It then picks which action buttons and status text to show
 * from the buyer state and the pay flag. Clicks go to the three listeners set through the setters,
 * or to the hosting IndentListBuyActivity for evaluations, or they start the chat, payment and
 * refund screens directly. goThereListener is not null-checked, while the other two listeners are
 * skipped when null.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.IndentListBuyActivity;
import com.alleto.huaqian.activity.IndentResultActivity;
import com.alleto.huaqian.activity.OrderRefundActivity;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.HuaYouXiaoZhu;
import com.alleto.huaqian.entity.MineIndentBuy;
import com.alleto.huaqian.intf.ChangeIndentStateListener;
import com.alleto.huaqian.intf.ShowGoThereActionListenter;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.view.MyImageView;

/**
 * 显示买家订单列表的适配器
 * 
 */
public class MineBuyIndentAdapter extends EFrameArrayAdapter<MineIndentBuy> {

	/**
	 * Receives the service-detail request. While it is null the detail button does nothing, not
	 * even the toast.
	 */
	private ItemActionListener itemActionListener = null;
	/**
	 * Host activity that receives the set-evaluation and look-evaluation clicks. It is set once by
	 * the cast in the constructor.
	 */
	private IndentListBuyActivity indentListBuyActivity;

	/**
	 * The activity argument must be an IndentListBuyActivity, or the cast below throws
	 * ClassCastException.
	 */
	public MineBuyIndentAdapter(Context context, int resource,
			List<MineIndentBuy> objects, XtomImageWorker imageWorker,
			Activity activity) {
		super(context, resource, objects);

		indentListBuyActivity = (IndentListBuyActivity) activity;
	}

	/***
	 * 条目ListView被选中时的监听
	 * 
	 * @param itemActionListener
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * Called with the place and its coordinates when the location row of an offline order is
	 * tapped. It is not null-checked, so it must be set before such a tap happens.
	 */
	private ShowGoThereActionListenter goThereListener;

	/***
	 * 显示地图的监听事件
	 * 
	 * @param goThereListener
	 */
	public void setGoThereListener(ShowGoThereActionListenter goThereListener) {
		this.goThereListener = goThereListener;
	}

	/**
	 * Receives the success, failure, cancel, refund and upload-proof requests. Each call site
	 * skips it when it is null.
	 */
	private ChangeIndentStateListener changeIndentStateListener;

	/****
	 * 改变订单状态的监听
	 * 
	 * @param changeIndentStateListener
	 */
	public void setChangeIndentStateListener(
			ChangeIndentStateListener changeIndentStateListener) {
		this.changeIndentStateListener = changeIndentStateListener;
	}

	/**
	 * Each call sets every field and listener the row uses again, because ListView passes back
	 * rows built for other positions. A recycled row keeps any value that is not set again here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout id is inherited from the base adapter. With a null parent, the layout
			// params of the XML root are not applied to the inflated row.
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
		}
		
		// The click listeners below keep this final reference, so getters called inside them read
		// the order when the click happens.
		final MineIndentBuy mineIndent = getItem(position);
		final ImageView servicePic = (ImageView) convertView
				.findViewById(R.id.servicePic);
		final TextView serviceName = (TextView) convertView
				.findViewById(R.id.serviceName);
		final TextView nickName = (TextView) convertView
				.findViewById(R.id.nickName);
		final ImageView vipId = (ImageView) convertView.findViewById(R.id.vipId);
		final ImageView vipWork = (ImageView) convertView
				.findViewById(R.id.vipWork);
		final ImageView vipMoney = (ImageView) convertView
				.findViewById(R.id.vipMoney);
		final TextView serviceType = (TextView) convertView
				.findViewById(R.id.serviceType);
		final MyImageView serviceLevelImage=(MyImageView) convertView.findViewById(R.id.serviceLevelImage);
		final TextView servicePrice=(TextView)convertView.findViewById(R.id.servicePrice);

		final TextView reserveTime = (TextView) convertView
				.findViewById(R.id.reserveTime);
		final TextView reserveTimeLength = (TextView) convertView
				.findViewById(R.id.reserveTimeLength);
		final TextView serviceLocation = (TextView) convertView
				.findViewById(R.id.serviceLocation);
		final TextView tv_setevaluate = (TextView) convertView
				.findViewById(R.id.tv_setevaluate);
		final TextView tv_lookevaluate = (TextView) convertView
				.findViewById(R.id.tv_lookevaluate);
		final TextView tv_contactToService = (TextView) convertView
				.findViewById(R.id.tv_contactToService);
		final TextView tv_contacttTo = (TextView) convertView
				.findViewById(R.id.tv_contacttTo);
		final TextView buttonLeft = (TextView) convertView
				.findViewById(R.id.buttonLeft);
		final TextView buttonRight = (TextView) convertView
				.findViewById(R.id.buttonRight);
		final TextView buttonCenter = (TextView) convertView
				.findViewById(R.id.buttonCenter);
		final View devideView = convertView.findViewById(R.id.devideView);
		final TextView stateText = (TextView) convertView
				.findViewById(R.id.stateText);
		final Button serviceDetail = (Button) convertView
				.findViewById(R.id.serviceDetail);
		final RelativeLayout serviceLocationLayout = (RelativeLayout) convertView
				.findViewById(R.id.serviceLocationLayout);

		// new URL throws MalformedURLException for a malformed or null address, and loading is
		// skipped. In that case servicePic is cleared.
		try {
			// only load the image when the address is a valid URL
			new URL(mineIndent.getServiceImage());
			// A new BitmapUtils is built for every bound row, using the adapter's inputContext.
			BitmapUtils bitmaputils = new BitmapUtils(inputContext);
			bitmaputils.display(servicePic, mineIndent.getServiceImage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			servicePic.setImageDrawable(null);
		}
		serviceName.setText(mineIndent.getServiceName());
		nickName.setText(mineIndent.getNickName());
		// Each verification badge shows only for the exact string "1". Null or any other value
		// hides it with GONE, so its space collapses.
		if ("1".equals(mineIndent.getVipIdCard())) {
			vipId.setVisibility(View.VISIBLE);
		} else {
			vipId.setVisibility(View.GONE);
		}
		if ("1".equals(mineIndent.getVipWork())) {
			vipWork.setVisibility(View.VISIBLE);
		} else {
			vipWork.setVisibility(View.GONE);
		}
		if ("1".equals(mineIndent.getVipMoney())) {
			vipMoney.setVisibility(View.VISIBLE);
		} else {
			vipMoney.setVisibility(View.GONE);
		}
		serviceType.setText(mineIndent.getServiceType());
		// Only levels "1" to "3" set an image. Any other value clears the level image.
		if("1".equals(mineIndent.getServiceLevel())){
			serviceLevelImage.setImageResource(R.drawable.lvl_a);
		}else if("2".equals(mineIndent.getServiceLevel())){
			serviceLevelImage.setImageResource(R.drawable.lvl_b);
		}else if("3".equals(mineIndent.getServiceLevel())){
			serviceLevelImage.setImageResource(R.drawable.lvl_c);
		}else{
			serviceLevelImage.setImageDrawable(null);
		}
		
		// A total price of "88" shows as "88元", and a null price is joined as "null元".
		servicePrice.setText(mineIndent.getTotalPrice()+"元");
		
		// Drops the last three characters of the start time, so "10:30:00" becomes "10:30". A
		// value shorter than three characters makes substring throw.
		reserveTime.setText(mineIndent.getStartTime().substring(0, mineIndent.getStartTime().length()-3));
		// The unit falls back to 天 when the price unit is null or empty, so a duration of "2" with
		// no unit reads "2天".
		String unit = "天";
		if(!TextUtils.isEmpty(mineIndent.getPriceUnit())){
			unit=mineIndent.getPriceUnit();
		}
		reserveTimeLength.setText(mineIndent.getDuration()+unit);
		// Only an online value of "0" shows the service place, and any other value shows the
		// online-service label. A null value throws here.
		if(mineIndent.getOnline().equals("0")){
			serviceLocation.setText(mineIndent.getServicePlace());
		}else{
			serviceLocation.setText("线上服务");
		}

		serviceLocationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An online order has no place to go to, so the tap is ignored unless online is
				// "0".
				if (mineIndent.getOnline().equals("0")) {
					goThereListener.showGoThere(mineIndent.getServicePlace(),
							mineIndent.getLat(), mineIndent.getLon());
				}
			}
		});

		serviceDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener set, mark "0" opens the detail for the service id, and any other
				// mark shows a toast instead.
				if (itemActionListener != null) {
					if (mineIndent.getMark().equals("0")) {
						
						itemActionListener.showServiceDetail(mineIndent.getServiceId());
					}else{
						Toast.makeText(inputContext, "该服务当前状态不可查看", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		
		tv_contactToService.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Contacts the first HuaYouXiaoZhu entry of the order. The list must be non-null
				// and non-empty when the view is tapped, or get(0) throws.
				HuaYouXiaoZhu hyxz=mineIndent.getHuaYouXZInfo().get(0);
				String uid=hyxz.getUid();
				String nickname=hyxz.getNickname();
				String protrait=hyxz.getAvatar();
				ChatActivity.actionStart(getContext(),uid,nickname,protrait);
				
			}
		});
		tv_contacttTo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Chat with the seller uses the seller id, the order's nick name and the seller
				// avatar.
				ChatActivity.actionStart(getContext(),mineIndent.getSellerId(),mineIndent.getNickName(),mineIndent.getSelleAvatar());
				
			}
		});

		// These ids are copied into final locals when the row is bound, so the anonymous listeners
		// below can capture them.
		final String serviceId=mineIndent.getServiceId();
		final String sellerId=mineIndent.getSellerId();
		final String orderId=mineIndent.getIndentId();
		tv_setevaluate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The host activity handles evaluation and needs the service, seller and order
				// ids.
				indentListBuyActivity.evaluation(serviceId,sellerId,orderId);
				
			}
		});
		tv_lookevaluate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			indentListBuyActivity.lookEvaluation(orderId);
				
			}
		});
		

		// Each buyer state sets visibility for every action widget and the state label. For a
		// state value none of these branches match, all action widgets and the state label are
		// hidden. A null state throws NullPointerException.
		String state = mineIndent.getBuyerState();
		String paystate=mineIndent.getPay();
		// Branches are tested in order with exact string matches. State "6" is split by the pay
		// flag, and a null pay flag throws only when the state is "6".
		if (state.equals("1")) {//已拒绝
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			// tv_contacttTo uses INVISIBLE rather than GONE in every state except "6", so it keeps
			// its space in the row.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("已拒绝");
		} else if (state.equals("2")) {
			// While in service, the left button reports success and the right button reports
			// failure to changeIndentStateListener.
			devideView.setVisibility(View.VISIBLE);
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
			tv_contacttTo.setVisibility(View.INVISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			buttonLeft.setText("服务成功");
			buttonRight.setText("服务失败");
			stateText.setText("服务中");
			buttonLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						// Success passes the order, service and seller ids, while failure passes
						// only the order id.
						changeIndentStateListener.changeIndentStateSuccess(
								mineIndent.getIndentId(),
								mineIndent.getServiceId(),
								mineIndent.getSellerId());
					}
				}
			});
			buttonRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateFailed(mineIndent.getIndentId());
					}
				}
			});
		} else if (state.equals("3")) {//已过期
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("已过期");
		} else if (state.equals("5")) {
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("服务成功");
			// A completed order offers to evaluate when evaluate is "0" and to view the evaluation
			// otherwise. A null evaluate flag throws.
			if(mineIndent.getEvaluate().equals("0")){
				tv_setevaluate.setVisibility(View.VISIBLE);
				tv_setevaluate.setText("评价服务");
				tv_lookevaluate.setVisibility(View.GONE);
			}else{
				tv_setevaluate.setVisibility(View.GONE);
				tv_lookevaluate.setVisibility(View.VISIBLE);
				tv_lookevaluate.setText("查看评价");
			}
		} else if (state.equals("6")&&paystate.equals("1")) {
			// With pay flag "1" only cancel is offered. Setting the listener here ties the click
			// to this row's order rather than to the order a recycled row was last bound to.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_contacttTo.setVisibility(View.VISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("等待对方同意");
			buttonLeft.setText("取消订单");
			buttonLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateCancel(mineIndent.getIndentId());
					}
				}
			});
		} else if (state.equals("6")&&!paystate.equals("1")) {//待付款
			// Any other pay flag with state "6" shows a pay button next to cancel.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
			buttonCenter.setVisibility(View.GONE);
			tv_contacttTo.setVisibility(View.VISIBLE);
			tv_lookevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			stateText.setText("等待对方同意");
			buttonLeft.setText("取消订单");
			buttonRight.setText("去付款");
			buttonRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String totalPrice=mineIndent.getTotalPrice();
					String saveMoney=mineIndent.getSaveMoney();
					// Payment opens IndentResultActivity. The total price and save money are read
					// when the click happens, while the service and order ids were captured when
					// the row was bound.
					IndentResultActivity.actionStart(inputContext,serviceId,totalPrice,saveMoney,orderId,1);
				}
			});
			buttonLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateCancel(mineIndent.getIndentId());
					}
				}
			});
		} else if (state.equals("7")) {
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			// A failed service shows a single centered button that asks the listener to start a
			// refund for this order.
			buttonCenter.setVisibility(View.VISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			buttonCenter.setText("申请退款");
			stateText.setText("服务失败");
			buttonCenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateRefund(mineIndent.getIndentId());
					}
				}
			});

		} else if (state.equals("9")) {
			// While the refund waits for the other side, only the status text shows and no action
			// is offered.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("等待对方同意退款");
		} else if (state.equals("10")) {
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			// After a refused refund, the center button asks the listener to upload proof for this
			// order.
			buttonCenter.setVisibility(View.VISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			buttonCenter.setText("上传证据");
			stateText.setText("对方拒绝退款");
			buttonCenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateUploadProof(mineIndent.getIndentId());
					}
				}
			});
		} else if (state.equals("11") || state.equals("16")
				|| state.equals("18")) {
			// Three states share the refunded label. The left button opens OrderRefundActivity and
			// passes the order id under the "orderId" extra.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("服务失败(已退款)");
			buttonLeft.setText("查看退款");
			buttonLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent intent=new Intent(inputContext,OrderRefundActivity.class);
						intent.putExtra("orderId",orderId);
						inputContext.startActivity(intent);
				}
			});

		} else if (state.equals("12")) {
			// A waiting-for-handling order shows only its status text.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("等待处理");
		} else if (state.equals("14") || state.equals("19")) {
			// Appeal reuses the chat with the first HuaYouXiaoZhu entry, so the same non-empty
			// list is required as for the contact button.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("服务失败(无退款)");
			buttonLeft.setText("申诉");
			buttonLeft.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					HuaYouXiaoZhu hyxz=mineIndent.getHuaYouXZInfo().get(0);
					String uid=hyxz.getUid();
					String nickname=hyxz.getNickname();
					String protrait=hyxz.getAvatar();
					ChatActivity.actionStart(getContext(),uid,nickname,protrait);
					
				}
			});
		
		} else if (state.equals("17")) {
			// Shows the same no-refund label as states "14" and "19", but without the appeal
			// button.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("服务失败(无退款)");
		} else {
			// States such as "4" or "8" land here, so the row then shows only the service fields.
			tv_contacttTo.setVisibility(View.INVISIBLE);
			tv_setevaluate.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			stateText.setVisibility(View.GONE);
		}

		return convertView;
	}
}
