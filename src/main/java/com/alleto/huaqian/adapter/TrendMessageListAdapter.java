/*
 * Renders one activity feed entry per row: the poster's portrait and nickname, up to four badge
 * icons, either a comment line or a like icon, the posted picture and a formatted time. Rows are
 * reused when the list offers a convertView, so each view's visibility and content is set again on
 * every call. There are two tap targets. The portrait area passes the user id and the trend button
 * passes the trend id to the optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.TrendMessage;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * 动态列表适配器
 */
public class TrendMessageListAdapter extends EFrameArrayAdapter<TrendMessage>{

    private ItemActionListener itemActionListener = null;

    public TrendMessageListAdapter(Context context, int resource,
                                   List<TrendMessage> objects) {
        super(context, resource, objects);
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        if (itemView == null) {
            // Child views are looked up on every call, because no holder is kept on the row.
            itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);
        }

        //获取人物的动态详情
        final  TrendMessage message = getItem(position);

        // 找控件用实例来控制控件的显示
        ImageView portrait = (ImageView) itemView.findViewById(R.id.portrait);
        TextView nickName = (TextView) itemView.findViewById(R.id.nickName);
        ImageView vipId = (ImageView) itemView.findViewById(R.id.vipId);
        ImageView vipWork = (ImageView) itemView.findViewById(R.id.vipWork);
        ImageView vipMoney = (ImageView) itemView.findViewById(R.id.vipMoney);
        ImageView vipFriend = (ImageView) itemView.findViewById(R.id.vipFriend);
        TextView assessment = (TextView) itemView.findViewById(R.id.assessment);
        ImageView support = (ImageView) itemView.findViewById(R.id.support);
        ImageView trendPic = (ImageView) itemView.findViewById(R.id.trendPic);
        TextView time = (TextView) itemView.findViewById(R.id.time);
        RelativeLayout portraitLayout = (RelativeLayout) itemView.findViewById(R.id.portraitLayout);
        Button trend = (Button)itemView.findViewById(R.id.trend);


        //动态显示人的头像
        try {
            URL url = new URL(message.getPortraitPath());
            imageWorker.loadImage(new XtomImageTask(portrait,url,inputContext));
        } catch (Exception e) {
            e.printStackTrace();
            portrait.setImageDrawable(null);
        }

        //动态显示人的昵称
        nickName.setText(message.getNickname());

        //vipId不为1时，隐藏该控件
        if (!"1".equals(message.getVipId())) {
            // A badge shows only when its flag is exactly the string "1"; null or any other value
            // hides it. Both branches set visibility because a reused row may still hold the other
            // state.
            vipId.setVisibility(View.GONE);
        } else {
            vipId.setVisibility(View.VISIBLE);
        }
       //同理
        if (!"1".equals(message.getVipWork())) {
            vipWork.setVisibility(View.GONE);
        } else {
            vipWork.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(message.getVipMoney())) {
            vipMoney.setVisibility(View.GONE);
        } else {
            vipMoney.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(message.getVipFriend())) {
            vipFriend.setVisibility(View.GONE);
        } else {
            vipFriend.setVisibility(View.VISIBLE);
        }

        //动态里评论
        String type = message.getField4();
        // Type "1" shows the comment text and makes the like icon INVISIBLE, and any other type,
        // null included, does the reverse. INVISIBLE keeps each view's space, so the row layout
        // does not shift.
        if ("1".equals(type)) {
            String toName = message.getField3();
            String content = message.getField1();

            // An empty target name shows the comment alone; otherwise a reply prefix and the name
            // come before it.
            if (toName.equals("")) {
                assessment.setText(content);
            } else {
                String text = "回复" + toName + ":" + content;
                SpannableString spStr = new SpannableString(text);
                // The span starts after the two-character 回复 prefix and ends after the name. For
                // toName "Amy", the text "回复Amy:hi" colours indices 2 to 5, which is the name
                // alone.
                spStr.setSpan(new ForegroundColorSpan(0xff6d6d6d), 2, toName.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                assessment.setText(spStr);
            }
            assessment.setVisibility(View.VISIBLE);
            support.setVisibility(View.INVISIBLE);


            //点赞图标
        } else {
            assessment.setVisibility(View.INVISIBLE);
            support.setVisibility(View.VISIBLE);
        }

        //动态发布的广场图
        try {
            URL url = new URL(message.getTrendPicPath());
            imageWorker.loadImage(new XtomImageTask(trendPic, url, inputContext));
        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as the portrait: the picture is cleared when building the URL or the
            // load fails.
            trendPic.setImageDrawable(null);
        }

        //动态时间
        time.setText(EFrameTimeUtil.dealWithTime(message.getField2()));

        //点击动态图像头像
        portraitLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(itemActionListener!=null){
                    itemActionListener.showPersonInfoBrowser(message.getUserId());//获取用户ID
                }
            }
        });

        //点击方框内的查看详情
        trend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    // The trend id comes from the message captured at this bind, because both
                    // listeners are rebuilt every time the row is reused.
                    itemActionListener.showTrendDetail(message.getTrendId());
                }
            }
        });

        return itemView;
    }


}
