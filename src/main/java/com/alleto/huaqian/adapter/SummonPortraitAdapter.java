/*
 * Shows one person per row, with a portrait loaded from its URL and a nickname. Tapping the
 * portrait sends the person's user id to the optional ItemActionListener. The image loader,
 * context and layout id used here are not declared in this class and come from EFrameArrayAdapter.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.SummonPortrait;
import com.alleto.huaqian.listener.ItemActionListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**
 * 召唤的人物适配器<br>
 * 用于显示人物头像和昵称
 */
public class SummonPortraitAdapter extends EFrameArrayAdapter<SummonPortrait> {

    // -------------------------   Field BEGIN  -------------------------------//
    private ItemActionListener itemActionListener = null;
    // -------------------------   Field END  ---------------------------------//

    public SummonPortraitAdapter(Context context, int resource, List<SummonPortrait> objects) {
        super(context, resource, objects);
    }

    // -------------------------   Setter BEGIN   --------------------------------------//
    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }
    // -------------------------   Setter END   --------------------------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取item
        View itemView = convertView;
        if (itemView == null) {
            // A row is inflated only when none is offered for reuse, but the child views are still
            // looked up on every call.
            itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);
        }
        // 通过item获取SummonPortrait实例
        final SummonPortrait summonPortrait = getItem(position);
        // 通过itemView得到相应的控件对象
        ImageView portrait = (ImageView) itemView.findViewById(R.id.portrait);
        TextView personName = (TextView) itemView.findViewById(R.id.personName);

        // A malformed portrait URL is logged and clears the reused image. The name is still set.
        try {
            this.imageWorker.loadImage(new XtomImageTask(portrait,new URL(summonPortrait.getPortraitPath()),inputContext));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            portrait.setImageDrawable(null);
        }
        personName.setText(summonPortrait.getNickname());


        // The listener is replaced on every bind, so a recycled portrait reports the user id of
        // the item now shown rather than the one it was first bound to.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so setting the listener after the list appears still takes
                // effect.
                if(itemActionListener != null){
                    itemActionListener.showPersonInfoBrowser(summonPortrait.getUserId());
                }
            }
        });

        // 返回自定义视图
        return itemView;
    }
}
