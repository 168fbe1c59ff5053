/*
 * Shows each Bitmap of the list in one grid cell by setting it on R.id.image.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;

import java.util.List;

/**
 * 网格图片适配器：显示已在内存中的图片（包括调用者放在列表里的“添加”占位图），
 * 与GridViewImageAdapter2（按地址加载HuaQianPicture）共用item_image布局
 */
public class GridViewImageAdapter extends EFrameArrayAdapter<Bitmap> {

	public GridViewImageAdapter(Context context, int resource, List<Bitmap> bitmapList) {
		super(context, resource, bitmapList);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused, so no cell carries a
		// bitmap from another position; the lint check for this is suppressed above.
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageBitmap(getItem(position));
		return view;
	}

}
