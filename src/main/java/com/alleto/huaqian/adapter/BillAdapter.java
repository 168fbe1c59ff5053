/*
 * Renders one MineBill history row. The string type code, "1" to "12", picks a sentence for the
 * content line and a signed amount in yuan or wine cups, and the names or counts inside the
 * sentence are tinted with color spans. Each span's start and end are counted from the fixed
 * Chinese text in front of the inserted value, so changing the wording of any sentence means
 * recomputing its offsets. The time line is set for every row after the type branch.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineBill;

import java.util.List;

public class BillAdapter extends EFrameArrayAdapter<MineBill> {

	public BillAdapter(Context context, int textViewResourceId,
			List<MineBill> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {

		View v;

		if (view == null) {
			v = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			v = view;
		}

		MineBill mineBill = getItem(i);

		TextView money = (TextView) v.findViewById(R.id.money);
		TextView billContent = (TextView) v.findViewById(R.id.billContent);
		TextView time = (TextView) v.findViewById(R.id.time);

		// 购买服务成功
		if (mineBill.getType().equals("1")) {
			String personName = mineBill.getPersonName();
			String serviceName = mineBill.getServiceName();
			String content = "您购买了" + personName + "的" + serviceName + "服务";
			SpannableString sp = new SpannableString(content);
			// The prefix 您购买了 is 4 characters, so the name spans 4 to 4 + name length; the single
			// 的 after it puts the service at name length + 5. For a 3-character name, the name
			// covers 4 to 7 and the service starts at 8.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 4, personName.length() + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(0xffc53554), personName.length() + 5, personName.length()+5+serviceName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);				
			billContent.setText(sp);
			money.setText("-" + mineBill.getServiceCost() + "元");
		}

		// 购买服务失败
		if (mineBill.getType().equals("2")) {
			String personName = mineBill.getPersonName();
			String serviceName = mineBill.getServiceName();
			String content = "您购买的" + personName + "的" + serviceName + "服务失败";
			SpannableString sp = new SpannableString(content);
			// The offsets match type 1 because 您购买的 is also 4 characters; here the cost carries a
			// plus sign instead of a minus.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 4, personName.length() + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(0xffc53554), personName.length() + 5, personName.length()+5+serviceName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);				
			billContent.setText(sp);
			money.setText("+" + mineBill.getServiceCost() + "元");
		}
		// 保证金认证
		else if (mineBill.getType().equals("3")) {
			billContent.setText("您已完成保证金认证");
			money.setText("-" + mineBill.getRechargeCost() + "元");
		}
		// 充值
		else if (mineBill.getType().equals("4")) {
			billContent.setText("充值成功");
			money.setText("+" + mineBill.getRechargeCost() + "元");
		}
		// 购买红酒
		else if (mineBill.getType().equals("5")) {
			String redWineCupNum = mineBill.getRechargeCupNum();
			String content = "您成功购买红酒" + redWineCupNum + "杯";
			SpannableString sp = new SpannableString(content);
			// 您成功购买红酒 is 7 characters, so the cup count begins at index 7.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 7, 7 + redWineCupNum.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			money.setText("-" + mineBill.getRechargeCost() + "元");
		}
		// 加好友消耗红酒
		else if (mineBill.getType().equals("6")) {
			String personName = mineBill.getFriendName();
			String cupNum = mineBill.getCupNum();
			String content = "您加" + personName + "为好友消耗红酒" + cupNum + "杯";
			SpannableString sp = new SpannableString(content);
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 2, 2 + personName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The count starts after 您加 (2), the name, and 为好友消耗红酒 (7); with a 4-character name
            // that is 9 + 4 = 13.
            sp.setSpan(new ForegroundColorSpan(0xffc53554), 9+personName.length(), 9+personName.length()+cupNum.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			// The amount here is the cup count with a minus sign, not a yuan cost.
			money.setText("-" + mineBill.getCupNum() + "杯");
		}
		// 分享服务获得红酒
		else if (mineBill.getType().equals("7")) {
			mineBill.getPersonName();
			String personSignature = mineBill.getServiceName();

			String content = "您分享了“" + personSignature + "”服务获得红酒";
			SpannableString sp = new SpannableString(content);
			// 您分享了“ is 5 characters including the opening quote, so only the service name, read
			// from getServiceName, is tinted and the quotes are not.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 5, 5 + personSignature.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			money.setText("+1杯");
		}
		// 他人购买了自己发布的服务
		else if (mineBill.getType().equals("8")) {
			String personName = mineBill.getPersonName();
			String serviceName = mineBill.getServiceName();

			String content = personName + "购买了您发布的" + serviceName + "服务";
			SpannableString sp = new SpannableString(content);
			// This sentence opens with the buyer's name at index 0; 购买了您发布的 is 7 characters, so
			// the service starts at 7 + name length.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 0, personName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);	
            sp.setSpan(new ForegroundColorSpan(0xffc53554), 7+personName.length(), 7+personName.length()+serviceName.length(),
            		Spannable.SPAN_EXCLUSIVE_INCLUSIVE);		
			billContent.setText(sp);
			money.setText("+" + mineBill.getServiceCost() + "元");
		}
		// 召唤服务赠送红酒
		else if (mineBill.getType().equals("9")) {
			String serviceName = mineBill.getServiceName();
			String cupNum = mineBill.getCupNum();

			String content = "已召唤" + serviceName + "服务，赠送红酒" + cupNum + "杯";
			SpannableString sp = new SpannableString(content);
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 3, 3 + serviceName.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // 已召唤 (3), plus the service name, plus 服务，赠送红酒 (7, counting the full-width comma)
            // gives 10 + service length as the start of the cup count.
            sp.setSpan(new ForegroundColorSpan(0xffc53554), 10+serviceName.length(), 10+serviceName.length()+cupNum.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			money.setText("+" + cupNum + "杯");
		}
		// 登陆获得红酒
		else if (mineBill.getType().equals("10")) {
			String cupNum = mineBill.getCupNum();
			String content = "您已登录《花前》并获得" + cupNum + "杯红酒";
			SpannableString sp = new SpannableString(content);
			// 您已登录《花前》并获得 is 11 characters with the title marks included, so the count starts at
			// 11.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 11, 11 + cupNum.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			money.setText("+" + cupNum + "杯");
		}
		// 注册获得红酒
		else if (mineBill.getType().equals("11")) {
			String cupNum = mineBill.getCupNum();
			String content = "您已成功注册《花前》并获得" + cupNum + "杯红酒";
			SpannableString sp = new SpannableString(content);
			// 您已成功注册《花前》并获得 is 13 characters, so the count starts at 13.
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 13, 13 + cupNum.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			money.setText("+" + cupNum + "杯");
		}
		//服务被好友查看奖励1杯
		else if (mineBill.getType().equals("12")) {
			String personSignature = mineBill.getServiceName();

			String content = "您分享的“" + personSignature + "”服务被好友查看得红酒1杯";
			SpannableString sp = new SpannableString(content);
			sp.setSpan(new ForegroundColorSpan(0xffc53554), 5, 5 + personSignature.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			billContent.setText(sp);
			// The reward is fixed at one cup in both the text and the amount; it is not read from
			// the bill.
			money.setText("+1杯");
		}

		// This runs after all the type branches, so the time is filled even when no branch matches
		// the type code.
		String timeStr = EFrameTimeUtil.dealWithTime(mineBill.getTime());
		time.setText(timeStr);

		return v;

	}

}
