/*
 * A RecyclerView adapter that renders SummonItem entries as selectable tiles: the name, a count
 * followed by 人, and an icon, all styled red or gray by the item's selected flag. The adapter
 * itself is the click listener for every tile. onBindViewHolder stores the bound position in the
 * tile's tag, and onClick reads it back and passes it with the view to the registered
 * OnRecyclerViewItemClickListener. Icons come from ServiceTypeConstant.serviceNameToClassDic,
 * keyed by service type name, which supplies both a colour image id and a gray one.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.SummonItem;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageWorker;

/**
 * Prototype ServiceTypeAdapter
 */
public class ServiceTypeRecycleMyAdapter extends RecyclerView.Adapter<ServiceTypeRecycleMyAdapter.ViewHolder>
    implements View.OnClickListener{

    // <editor-fold desc="Fields and Flags">
    //-------------------------   Fields  BEGIN ---------------------------------//
    protected Context inputContext;
    protected XtomImageWorker imageWorker;
    protected int resourceId;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up once the
     * RecyclerView is notified.
     */
    private ArrayList<SummonItem> objects;
    // 定义回调监听器
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the tapped tile view and the position recorded at that tile's last bind.
         */
        void onItemClick(View view, int position);
    }
    // 定义回调对象
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //-------------------------   Fields  END ---------------------------------//
    // </editor-fold>

    // <editor-fold desc="View Holder">
    //-------------------------   ViewHolder BEGIN  ---------------------------------//
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 每个子项的控件
        public ImageView serviceTypeImage;
        public TextView serviceTypeName;
        public TextView serviceTypeCount;
        public View triangleShadow;
        public RelativeLayout serviceTypeLayout;

        public ViewHolder(View v) {
            super(v);
            // 子项由serviceTypeImage、serviceTypeName、serviceTypeCount、triangleShadow和serviceTypeLayout组成
            serviceTypeImage= (ImageView) v.findViewById(R.id.serviceTypeImage);
            serviceTypeName = (TextView) v.findViewById(R.id.serviceTypeName);
            serviceTypeCount = (TextView) v.findViewById(R.id.serviceTypeCount);
            triangleShadow = v.findViewById(R.id.triangleShadow);
            serviceTypeLayout = (RelativeLayout) v.findViewById(R.id.serviceTypeLayout);
        }

    }
    //-------------------------   ViewHolder END  ---------------------------------//
    // </editor-fold>

    //-------------------------   Constructor BEGIN  ---------------------------------//
    /**
     * 适配器构造函数
     */
    public ServiceTypeRecycleMyAdapter(Context context, int resource, List<SummonItem> objects) {
        super();
        this.resourceId = resource;
        this.inputContext = context;
        this.imageWorker = new XtomImageWorker(context);
        // The caller must pass an ArrayList; any other List type throws ClassCastException at this
        // cast.
        this.objects = (ArrayList<SummonItem>) objects;
    }
    //-------------------------   Constructor END  ---------------------------------//

    //-------------------------   Override BEGIN  ---------------------------------//
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // 使用传入的布局创建一个View
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        // 创建一个ViewHolder
        ViewHolder vh = new ViewHolder(v);
        // 将创建的View注册点击事件
        v.setOnClickListener(this);

        // The listener is registered once per created view, so a recycled holder keeps the same
        // listener and only its position tag changes on rebinding.
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 获取position位置的数据
        SummonItem summonItem = objects.get(position);
        // 将数据绑定到对应的View中
        holder.serviceTypeName.setText(summonItem.getServiceTypeName());
        // The count gets a trailing 人, so 12 is shown as "12人".
        holder.serviceTypeCount.setText(summonItem.getCount() + "人");
        holder.serviceTypeImage.setTag(summonItem.getServiceTypeName());
        // The icon is cleared before the lookup, so a recycled tile whose name has no dictionary
        // entry shows nothing instead of the previous item's icon.
        holder.serviceTypeImage.setImageResource(android.R.color.transparent);
        // 如果当前选择的状态
        if (summonItem.isSelected()) {
            // 修改相关TextView的字体颜色
            holder.serviceTypeName.setTextColor(inputContext.getResources().getColor(
                    R.color.color_red));
            holder.serviceTypeCount.setTextColor(inputContext.getResources().getColor(
                    R.color.color_red));
            // 根据serviceName设置图片
            if (ServiceTypeConstant.serviceNameToClassDic.get(summonItem.getServiceTypeName()) != null
                    && holder.serviceTypeImage.getTag().equals(summonItem.getServiceTypeName())) {
                // Selected tiles use the entry's getImageId, and the unselected branch below uses
                // getImageGrayId. A name without an entry keeps the transparent image.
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
            if (ServiceTypeConstant.serviceNameToClassDic.get(summonItem.getServiceTypeName()) != null
                    && holder.serviceTypeImage.getTag().equals(summonItem.getServiceTypeName())) {
                System.out.println("tag==tag");
                holder.serviceTypeImage.setImageResource(ServiceTypeConstant.serviceNameToClassDic
                        .get(summonItem.getServiceTypeName()).getImageGrayId());
            }
            // 修改serviceTypeLayout背景资源
            holder.serviceTypeLayout.setBackgroundResource(R.drawable.bg_hollow_right_angle_gray_side);
        }
        // The position is stored as a tag so onClick can recover it. It is refreshed on every bind
        // because holders are reused for other positions.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return objects.size();
    }
    //-------------------------   Override END  ---------------------------------//

    //-------------------------   onclick事件设置 BEGIN   ----------------------------------//
    /**
     * 这里可以参照ListView的回调机制来看接口定义

     * 设置回调监听
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 点击事件形成后通过回调接口将事件传回，并传入当前View和位置
        if (mOnItemClickListener != null) {
            // The tag holds the Integer set during binding, and String.valueOf followed by
            // parseInt turns it back into an int: tag 3 becomes "3" and then 3.
            mOnItemClickListener.onItemClick(v, Integer.parseInt(String.valueOf(v.getTag())));
        }
    }
    //-------------------------   onclick事件设置 END   ----------------------------------//

}
