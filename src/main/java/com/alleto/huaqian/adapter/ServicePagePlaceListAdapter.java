/*
 * Binds each shop row of a list: a shortened name, a distance label turned into metres or
 * kilometres, a service count, a horizontal strip of avatar pictures and a background picture. The
 * avatar strip is built per row by parsing the item's photo list as a JSON array and handing the
 * results to a nested SummonPortraitAdapter. The background goes through the XtomImageWorker
 * passed to the constructor. A row tap sends the shop id to the optional ItemActionListener.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServicePagePlaceListItem;
import com.alleto.huaqian.entity.SummonPortrait;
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
import xtom.frame.image.load.XtomImageWorker;

/**
 * 店铺列表适配器
 */
public class ServicePagePlaceListAdapter extends EFrameArrayAdapter<ServicePagePlaceListItem> {

    // ------------------------- Field BEGIN --------------------------------//
    private ItemActionListener itemActionListener = null;
    /**
     * Supplied by the caller and used here only to load the row background picture.
     */
    private XtomImageWorker imageWorker;
    /**
     * Kept so the nested portrait adapter and the image task get the context this list was created
     * with.
     */
    private Context inputContext;
    // ------------------------- Field END --------------------------------//

    // ------------------------- Constructor BEGIN --------------------------------//
    public ServicePagePlaceListAdapter(Context context, int resource,
                                       List<ServicePagePlaceListItem> objects, XtomImageWorker imageWorker) {
        super(context, resource, objects);
        this.imageWorker = imageWorker;
        this.inputContext = context;
    }
    // ------------------------- Constructor END --------------------------------//

    // ------------------------- Setter BEGIN --------------------------------//
    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }
    // ------------------------- Setter END --------------------------------//

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取店铺实例
        final ServicePagePlaceListItem servicePagePlace = getItem(position);
        // A fresh row is inflated on every call, so nothing set for an earlier item can carry over
        // into this one.
        View itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);
        TextView pagePlaceName = (TextView) itemView.findViewById(R.id.pagePlaceName);
        TextView pagePlaceDistance = (TextView) itemView.findViewById(R.id.pagePlaceDistance);
        TextView serviceCount = (TextView) itemView.findViewById(R.id.serviceCount);
        HListView portailList = (HListView) itemView.findViewById(R.id.portraitListView);
        ImageView backPic = (ImageView) itemView.findViewById(R.id.item_back_pic);

        pagePlaceName.setText(EFrameStringUtil.dealWithLength(8, servicePagePlace.getPagePlaceName()));
        String distance = servicePagePlace.getDistance();
        // The last three characters are dropped and the rest is parsed as whole metres; for
        // example, a string of 2345 plus three trailing characters gives 2345.
        int dis = Integer.parseInt(distance.substring(0, distance.length() - 3));
        if (dis < 1000) {
            distance = dis + "m";
        } else {
            // Integer division truncates before the single decimal is added back: 2345/100 is 23,
            // then 23/10.0 gives "2.3km", while 850 stays "850m".
            distance = dis/100/10.0 + "km";
        }
        pagePlaceDistance.setText("距离你" + distance);
        serviceCount.setText("共有" + servicePagePlace.getServiceCount() + "个服务");
        try {
            List<SummonPortrait> summonPortraitList = new ArrayList<SummonPortrait>();
            // Only entries carrying an "avatar" key become portraits and the others are skipped. A
            // parse failure jumps to the catch, which leaves the strip without an adapter and the
            // background unloaded.
            JSONArray imageObject = new JSONArray(servicePagePlace.getPhotoList());
            for(int i = 0; i < imageObject.length(); i++){
                JSONObject imagePath = imageObject.getJSONObject(i);
                if(imagePath.has("avatar")){
                    SummonPortrait picture = new SummonPortrait();
                    picture.setPortraitPath(imagePath.getString("avatar"));
                    summonPortraitList.add(picture);
                }
            }
            SummonPortraitAdapter summonPortraitAdapter = new SummonPortraitAdapter(inputContext,
                    R.layout.item_summon_portrait, summonPortraitList);
            portailList.setAdapter(summonPortraitAdapter);
            if(servicePagePlace.getBackImagePath() != null){
                // This runs after the strip is set, so a malformed background URL loses only the
                // background picture. A null path skips the load entirely.
                this.imageWorker.loadImage(new XtomImageTask(backPic,new URL(servicePagePlace.getBackImagePath()),inputContext));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // the shop id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看店铺的服务列表
                if (itemActionListener != null) {
                    itemActionListener.showPagePlaceServiceList(servicePagePlace.getPagePlaceId());
                }
            }
        });

        return itemView;
    }
}
