/*
 * Shows a grid of pictures followed by an add-picture cell, with at most picCount cells in total.
 * getCount adds one extra slot while the list is shorter than picCount. getView draws the slot
 * whose index equals the list size as the add_pic image and loads every other position's image
 * from its URL. Views are inflated fresh for each position.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.uicustomviews.RoundCornerImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 网格图片适配器
 */
@SuppressLint("ViewHolder")
public class GridViewImageAdapter2 extends EFrameArrayAdapter<HuaQianPicture> {
	
	private int picCount = 0;
	
    public GridViewImageAdapter2(Context context, int resource, ArrayList<HuaQianPicture> skillPicList,int picCount) {
        super(context, resource, skillPicList);
        this.picCount = picCount;
    }
    
    @Override
    public int getCount() {
    	// Example with picCount 9: 3 pictures give 4 cells, the last being the add cell, while 9
    	// pictures give exactly 9 cells and no add cell.
    	return super.getCount() < picCount ? super.getCount()+1 : picCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		RoundCornerImageView image = (RoundCornerImageView) view.findViewById(R.id.image);
		// super.getCount() is the real list size, so this index is the extra slot that getCount
		// added.
		if(position == super.getCount()){
			image.setImageResource(R.drawable.add_pic);
		}else{
			HuaQianPicture huaQianPicture = getItem(position);
			URL urls;
			try {
				urls = new URL(huaQianPicture.getImagePath());
				imageWorker.loadImage(new XtomImageTask(image, urls, this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return view;
    }

}
