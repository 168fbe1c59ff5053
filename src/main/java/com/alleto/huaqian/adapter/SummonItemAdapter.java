/*
 * A list adapter that renders SummonItem entries as tiles: the service type name, a count followed
 * by 人, and an icon, coloured red when selected and gray otherwise. Rows are recycled. A new row
 * is inflated only when no convertView is given, and its child views are kept in a ViewHolder
 * stored as the row's tag. The icon for each name comes from
 * ServiceTypeConstant.serviceNameToClassDic.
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
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.SummonItem;

import java.util.List;

/**
 * 服务类型适配器
 */
public class SummonItemAdapter extends EFrameArrayAdapter<SummonItem> {

    //-------------------------   ViewHolder BEGIN  ---------------------------------//
    public class ViewHolder {
        // 定义子项的控件
        ImageView serviceTypeImage;
        TextView serviceTypeName;
        TextView serviceTypeCount;
        View triangleShadow;
        RelativeLayout serviceTypeLayout;
    }
    //-------------------------   ViewHolder END  ---------------------------------//

    //-------------------------   Constructor BEGIN  ---------------------------------//
    public SummonItemAdapter(Context context, int resource, List<SummonItem> objects) {
        super(context, resource, objects);
    }
    //-------------------------   Constructor END  ---------------------------------//

    //-------------------------   Override BEGIN  ---------------------------------//
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 获取子项视图
        if (convertView == null) {
            // Only this branch inflates and looks up children. The holder is attached as the tag
            // so the else branch can fetch it.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new ViewHolder();
            // 子项由serviceTypeImage、serviceTypeName、serviceTypeCount、triangleShadow和serviceTypeLayout组成
            holder.serviceTypeImage = (ImageView) convertView.findViewById(R.id.serviceTypeImage);
            holder.serviceTypeName = (TextView) convertView.findViewById(R.id.serviceTypeName);
            holder.serviceTypeCount = (TextView) convertView.findViewById(R.id.serviceTypeCount);
            holder.triangleShadow = convertView.findViewById(R.id.triangleShadow);
            holder.serviceTypeLayout = (RelativeLayout) convertView.findViewById(R.id.serviceTypeLayout);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its previous text colour, icon and background, so every field is
            // set again below in both the selected and the unselected case.
            holder = (ViewHolder) convertView.getTag();
        }
        // 获取对应position的列表数据
        SummonItem summonItem = getItem(position);
        // 将数据绑定到对应的View中
        holder.serviceTypeName.setText(summonItem.getServiceTypeName());
        holder.serviceTypeCount.setText(summonItem.getCount() + "人");
        // Clearing first keeps a recycled row from showing the earlier item's icon when this name
        // has no dictionary entry.
        holder.serviceTypeImage.setImageDrawable(null);
        // 如果当前选择的状态
        if (summonItem.isSelected()) {
            // 修改相关TextView的字体颜色
            holder.serviceTypeName.setTextColor(inputContext.getResources().getColor(
                    R.color.color_red));
            // The colours are resolved through inputContext, which this class does not declare and
            // takes from EFrameArrayAdapter.
            holder.serviceTypeCount.setTextColor(inputContext.getResources().getColor(
                    R.color.color_red));
            // 根据serviceName设置图片
            if (ServiceTypeConstant.serviceNameToClassDic.get(summonItem.getServiceTypeName()) != null) {
                holder.serviceTypeImage.setImageResource(ServiceTypeConstant.serviceNameToClassDic
                        .get(summonItem.getServiceTypeName()).getImageId());
            }
            // 修改serviceTypeLayout背景资源
            holder.serviceTypeLayout.setBackgroundResource(R.drawable.bg_hollow_right_angle_red_side);
        } else {
            // 修改相关TextView的字体颜色
            holder.serviceTypeName.setTextColor(inputContext.getResources().getColor(
                    R.color.color_gray_3));
            holder.serviceTypeCount.setTextColor(inputContext.getResources().getColor(
                    R.color.color_gray_3));
            // 根据serviceName设置图片
            if (ServiceTypeConstant.serviceNameToClassDic.get(summonItem.getServiceTypeName()) != null) {
                // Unselected rows get the gray variant from the same dictionary entry that gives
                // selected rows their colour icon.
                holder.serviceTypeImage.setImageResource(ServiceTypeConstant.serviceNameToClassDic
                        .get(summonItem.getServiceTypeName()).getImageGrayId());
            }
            // 修改serviceTypeLayout背景资源
            holder.serviceTypeLayout.setBackgroundResource(R.drawable.bg_hollow_right_angle_gray_side);
        }
        return convertView;
    }
    //-------------------------   Override END  ---------------------------------//

}
