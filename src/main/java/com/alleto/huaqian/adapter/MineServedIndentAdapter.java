/*
 * Binds each MineIndentServed order into a list row for the seller. getView inflates a row or
 * reuses one, then fills in the price, a coloured description, the start time, the duration and
 * the place. It then wires click handlers that go to three optional listeners set through the
 * setters, to the IndentListServedActivity captured in the constructor, or straight to
 * ChatActivity. The seller state string picks which action buttons, status text and links the row
 * shows. Because rows are recycled, each state branch sets the visibility of each of those
 * controls itself.
 */
package com.alleto.huaqian.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.IndentListServedActivity;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.HuaYouXiaoZhu;
import com.alleto.huaqian.entity.MineIndentServed;
import com.alleto.huaqian.intf.ChangeIndentStateListener;
import com.alleto.huaqian.intf.ShowGoThereActionListenter;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class MineServedIndentAdapter extends EFrameArrayAdapter<MineIndentServed> {
	/**
	 * Each listener stays null until its setter runs. Every click handler that uses one checks for
	 * null first, so those clicks do nothing until the listener is set.
	 */
	private ShowGoThereActionListenter goThereListener = null;
	private ChangeIndentStateListener changeIndentStateListener = null;
	private ItemActionListener itemActionListener = null;

	/**
	 * The activity argument must be an IndentListServedActivity, because it is cast here and later
	 * receives the view-evaluation click. Any other Activity makes the cast throw
	 * ClassCastException.
	 */
	public MineServedIndentAdapter(Context context, int resource, List<MineIndentServed> objects, Activity activity) {
		super(context, resource, objects);
		indentListServedActivity = (IndentListServedActivity) activity;
	}
	
	/**
	 * 设置View内某个项目的操作监听
	 */
	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/**
	 * 设置进入目的地的操作监听
	 */
	public void setGoThereListener(ShowGoThereActionListenter goThereListener) {
		this.goThereListener = goThereListener;
	}
	
	/**
	 * 设置改变订单状态的操作监听
	 */
	public void setChangeIndentStateListener(ChangeIndentStateListener changeIndentStateListener) {
		this.changeIndentStateListener = changeIndentStateListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as it is, so everything below must overwrite whatever
		// the previous order left in the row.
		View itemView;
		if( convertView == null )
			itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		else
			itemView = convertView;
		final MineIndentServed mineIndent = getItem(position);   // 获取当前项的实例
		
		ImageView portrait = (ImageView)itemView.findViewById(R.id.portrait);
		TextView servicePrice = (TextView)itemView.findViewById(R.id.servicePrice);
		TextView serviceDiscription = (TextView)itemView.findViewById(R.id.serviceDiscription);
		TextView reserveTime = (TextView)itemView.findViewById(R.id.reserveTime);
		TextView reserveTimeLength = (TextView)itemView.findViewById(R.id.reserveTimeLength);
		TextView serviceLocation = (TextView)itemView.findViewById(R.id.serviceLocation);

		final TextView tv_lookevaluate = (TextView)itemView.findViewById(R.id.tv_lookevaluate);
		final TextView tv_contactToService = (TextView)itemView.findViewById(R.id.tv_contactToService);
		
		// The inline labels only fit some states: these two controls are relabelled per state, for
		// example 服务成功 and 服务失败 in state 2.
		final TextView buttonLeft = (TextView)itemView.findViewById(R.id.buttonLeft); // 同意
		final TextView buttonRight = (TextView)itemView.findViewById(R.id.buttonRight); // 拒绝
		final TextView buttonCenter = (TextView)itemView.findViewById(R.id.buttonCenter);
		View devideView = itemView.findViewById(R.id.devideView);
		// The delete button's visibility is never changed in this method, so it shows as the
		// layout defines it in every state.
		final Button _deleteOrder = (Button)itemView.findViewById(R.id.deleteOrder);
		final TextView  _tv_contactTo= (TextView)itemView.findViewById(R.id.tv_contacttTo);   //联系买家
		final TextView  _stateText= (TextView)itemView.findViewById(R.id.stateText);
		Button bt_serviceDetail = (Button)itemView.findViewById(R.id.serviceDetail);
		RelativeLayout rl_serviceLocation = (RelativeLayout)itemView.findViewById(R.id.serviceLocationLayout);
		// 填充数据
		try {
			// Loads the portrait through the base adapter's image worker. A portrait string that
			// is not a valid URL throws MalformedURLException and lands in the catch block.
			imageWorker.loadImage(new XtomImageTask(portrait, new URL(mineIndent.getPortrait()), inputContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Clearing the image stops a recycled row from keeping the previous order's portrait.
			portrait.setImageDrawable(null);
		}
		servicePrice.setText(mineIndent.getTotalPrice()+"元");
		String buyerName = mineIndent.getNickName();
		String serviceName = mineIndent.getServiceName();
		// The name and the service name must be non-null, since their lengths are used for the
		// span offsets below.
		String description = buyerName + "预定了您的" + serviceName + "服务";
		// 将预订者和服务名显示为红色
		SpannableString sp = new SpannableString(description);  
		sp.setSpan(new ForegroundColorSpan(0xffc53554), 0, buyerName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		// The second span skips the five characters of 预定了您的 that follow the name. Example: name
		// "Li" (length 2) and service "摄影" (length 2) give "Li预定了您的摄影服务". The first span covers 0
		// to 2 and the second covers 7 to 9.
		sp.setSpan(new ForegroundColorSpan(0xffc53554), buyerName.length()+5, buyerName.length()+5+serviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		serviceDiscription.setText(sp);
		// Drops the last three characters of the start time, so a 16-character value shows as its
		// first 13 characters. The string must be at least three characters long or substring
		// throws.
		reserveTime.setText(mineIndent.getStartTime().substring(0, mineIndent.getStartTime().length()-3));
		String unit = "天";
		// An empty or null unit falls back to 天. Duration 3 with no unit shows "3天"; with unit
		// "小时" it shows "3小时".
		if(!TextUtils.isEmpty(mineIndent.getPriceUnit())){
			unit = mineIndent.getPriceUnit();
		}
		reserveTimeLength.setText(mineIndent.getDuration() + unit);
		
		// An online flag of "0" shows the stored service place. Any other value shows the fixed
		// online-service label. getOnline must not return null, because equals is called on it.
		if (mineIndent.getOnline().equals("0")) {
			serviceLocation.setText(mineIndent.getServicePlace());
		} else {
			serviceLocation.setText("线上服务");
		}
		// 查看头像
		portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( itemActionListener != null )
					itemActionListener.showPersonInfoBrowser(mineIndent.getBuyerId());
			}
		});
		
		// 查看服务详情
		bt_serviceDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( itemActionListener != null ) {
					itemActionListener.showServiceDetail(mineIndent.getServiceId());
				}
					
			}
		});
		
		// 进入目的地
		rl_serviceLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Navigation only runs for rows whose online flag is "0", the same test that
					// decides whether a real place is shown.
					if (goThereListener != null && mineIndent.getOnline().equals("0")) {
						goThereListener.showGoThere(mineIndent.getServicePlace(), mineIndent.getLat(), mineIndent.getLon());
					}
			}
		});
		
		//删除订单
		_deleteOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeIndentStateListener != null) {
					changeIndentStateListener.changeIndentStateDelete(mineIndent.getIndentId());
				}
			}
		});
		
		//联系买家
		_tv_contactTo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {						
				// Opens a chat with the buyer directly, with no listener involved, passing the
				// buyer id, nickname and portrait string.
				ChatActivity.actionStart(getContext(),mineIndent.getBuyerId(),mineIndent.getNickName(),mineIndent.getPortrait());
			}
		});
		
		tv_contactToService.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("null")
			@Override
			public void onClick(View v) {
				// Chats with the first HuaYouXiaoZhu entry of the order. This link is only made
				// visible for states 16 and 18 below, and the list must hold at least one entry
				// when it is clicked.
				HuaYouXiaoZhu hyxz = mineIndent.getHuaYouXZInfo().get(0);
				String uid = hyxz.getUid();
				String nickname = hyxz.getNickname();
				String protrait = hyxz.getAvatar();				
				ChatActivity.actionStart(getContext(),uid,nickname,protrait);
			}
		});
		
		//查看该订单的评价
		final String orderId = mineIndent.getIndentId();
		// The order id was copied into a final local, so this handler passes this row's id to the
		// activity's lookEvaluation.
		tv_lookevaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				indentListServedActivity.lookEvaluation(orderId);
			}
		});
		
		// States are compared as strings. The state and pay values must be non-null, since equals
		// is called on them. Only the first matching branch below runs.
		String state = mineIndent.getSellerState();  //订单状态  0是未处理 5是成功
		String paystate = mineIndent.getPay();//0是未支付 1是已支付
		// The divider defaults to visible. States 0, 2 and 8 leave it shown, and every other
		// branch hides it again.
		devideView.setVisibility(View.VISIBLE);
		if(state.equals("0")&&paystate.equals("1"))  //未处理且已付款
		{		
			// Unhandled and paid: the seller may agree or refuse, and each choice is forwarded
			// with the order id.
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
			buttonCenter.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE); 
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.VISIBLE);
			buttonLeft.setText("同意");
			buttonRight.setText("拒绝");
			_stateText.setText("已付款");
			
			//同意
			buttonLeft.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateAgree(mineIndent.getIndentId());
					}
				}
			});
			//拒绝
			buttonRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateRefuse(mineIndent.getIndentId());
					}
				}
			});									
		}
		else if(state.equals("0") && !paystate.equals("1"))  //未处理且未付款
		{
			// Unhandled but unpaid: the same texts and handlers are set, but both buttons stay
			// hidden. Only the status text and the contact-buyer link are shown among these
			// controls.
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE); 
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.VISIBLE);
			buttonLeft.setText("同意");
			buttonRight.setText("拒绝");
			_stateText.setText("未付款");
			
			//同意
			buttonLeft.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateAgree(mineIndent.getIndentId());
					}
				}
			});
			//拒绝
			buttonRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateRefuse(mineIndent.getIndentId());
					}
				}
			});				
		}
		else if(state.equals("1"))  //已拒绝 
		{
			// Refused: no actions. The contact link uses INVISIBLE rather than GONE, so it keeps
			// its space in the layout.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("已拒绝");
		}
		else if(state.equals("2"))  //服务中 
		{
			// In service: the success and failure texts and handlers are bound while both buttons
			// are hidden. Success would pass the order, service and buyer ids; failure passes only
			// the order id.
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE); 
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonLeft.setText("服务成功");
			buttonRight.setText("服务失败");
			_stateText.setText("服务中");

			//服务成功
			buttonLeft.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateSuccess(mineIndent.getIndentId(),mineIndent.getServiceId(),mineIndent.getBuyerId());
					}
				}
			});
			//服务失败
			buttonRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateFailed(mineIndent.getIndentId());
					}
				}
			});				
		}

		else if(state.equals("3"))  //已过期
		{
			// Expired: only the status text remains among these controls.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("已过期");
		}
	
		else if(state.equals("7"))  //服务失败(处理中)
		{
			// Failure under processing: the same layout as the other terminal states, differing
			// only in the status text.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("服务失败(处理中)");
		}
		else if(state.equals("5"))  //服务成功 
		{
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonCenter.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("服务成功");
			// The view-evaluation link appears only when evaluate equals "1". Its click handler
			// was bound above for every row.
			if(mineIndent.getEvaluate().equals("1")) {
				tv_lookevaluate.setVisibility(View.VISIBLE);
				tv_lookevaluate.setText("查看评价");
			} else {
				tv_lookevaluate.setVisibility(View.GONE);
			}
		}
		else if(state.equals("8"))  //要求退款 
		{
			// Refund requested: the same left and right buttons are reused, now bound to the
			// refund agree and refund refuse callbacks. This replaces any handlers left from an
			// earlier bind of this row.
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.VISIBLE);
			_stateText.setVisibility(View.VISIBLE); 
			buttonLeft.setText("同意");
			buttonRight.setText("拒绝");
			_stateText.setText("要求退款");
			
			//同意退款
			buttonLeft.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateAgreeRefund(mineIndent.getIndentId());
					}
				}
			});
			//拒绝退款
			buttonRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					if (changeIndentStateListener != null) 
					{
						changeIndentStateListener.changeIndentStateRefusedRefund(mineIndent.getIndentId());
					}
				}
			});	
		}
		else if(state.equals("10"))  //需上传证据 
		{
			// Evidence upload needed: the only branch that shows the centre button and hides the
			// status text.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.VISIBLE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			_stateText.setVisibility(View.GONE);			
			buttonCenter.setText("上传证据");
			
			//上传证据
			buttonCenter.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					if (changeIndentStateListener != null) {
						changeIndentStateListener.changeIndentStateUploadProof(mineIndent.getIndentId());
					}
				}
			});
		}
		else if(state.equals("11"))  //已退款 
		{
			// Refunded: no actions, status text only.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("已退款");	
		}
		else if(state.equals("12"))  //等待处理
		{
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("等待处理");
		}
		else if(state.equals("14") || state.equals("17") || state.equals("19")) //服务失败(无退款)
		{
			// Three state codes share one display with no actions.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("服务失败(无退款)");
		}
		else if(state.equals("16"))  //已退款(未及时上传证据)
		{
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			// States 16 and 18 are the only ones that show the contact-service link, which reads
			// the first HuaYouXiaoZhu entry when clicked.
			tv_contactToService.setVisibility(View.VISIBLE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("已退款(未及时上传证据)");
		}
		else if (state.equals("18")) {
			// Matches the state 16 layout except for the status text.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.VISIBLE);
			_stateText.setVisibility(View.VISIBLE);		
			_stateText.setText("服务失败(含退款)");
		}
		else
		{
			// Any other state code hides every control handled in this method, including the
			// status text. The order details, portrait, detail button, location area and delete
			// button keep their current visibility.
			devideView.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			_tv_contactTo.setVisibility(View.INVISIBLE);
			buttonRight.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			tv_lookevaluate.setVisibility(View.GONE);
			tv_contactToService.setVisibility(View.GONE);
			_stateText.setVisibility(View.GONE);
		}
		
		return itemView;
	}
	
	/**
	 * Set once in the constructor. Receives lookEvaluation calls from the evaluation link of every
	 * row.
	 */
	private IndentListServedActivity indentListServedActivity;
}
