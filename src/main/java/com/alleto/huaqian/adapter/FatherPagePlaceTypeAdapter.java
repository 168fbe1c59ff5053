/*
 * Renders a two-level list of place types. Each row shows a parent's image and name and, when the
 * item is marked expanded, a nested ListView of its children built with PagePlaceTypeAdapter. The
 * adapter never changes expansion itself. A tap on the row's expand button reports the parent
 * through onFatherClick, and a tap on a child reports that child through onChildClick, leaving the
 * caller to update the expanded flag and refresh. Clicks reach the caller only after
 * setChoosePagePlaceTypeListener has been called.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.FatherPagePlaceType;
import com.alleto.huaqian.entity.PagePlaceType;
import com.alleto.huaqian.intf.IFChoosePagePlaceTypeListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

/**父页面中选择的添加类型
 * @File: FatherPagePlaceTypeAdapter.java
 */

public class FatherPagePlaceTypeAdapter extends EFrameArrayAdapter<FatherPagePlaceType> {
	
	private IFChoosePagePlaceTypeListener choosePagePlaceTypeListener = null;

	public FatherPagePlaceTypeAdapter(Context context, int resource, List<FatherPagePlaceType> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		} else {
			view = convertView;
		}
		final FatherPagePlaceType fatherPagePlaceType = getItem(position);
		final ArrayList<PagePlaceType> pagePlaceTypeList = fatherPagePlaceType.getChildrenList();
		
		ImageView pagePlaceImage = (ImageView) view.findViewById(R.id.pagePlaceImage);
		TextView pagePlaceName = (TextView) view.findViewById(R.id.pagePlaceName);
		ListView pagePlaceListView = (ListView) view.findViewById(R.id.pagePlaceListView);
		ImageView arrowImage = (ImageView) view.findViewById(R.id.arrowImage);
		Button expandBtn = (Button) view.findViewById(R.id.expandBtn);

		// An empty image path clears the image so a recycled row does not keep the previous
		// parent's picture; a malformed URL is only logged and leaves whatever image the view
		// already held.
		if(!fatherPagePlaceType.getFather().getImagePath().equals("")){
			URL urls;
			try {
				urls = new URL(fatherPagePlaceType.getFather().getImagePath());
				imageWorker.loadImage(new XtomImageTask(pagePlaceImage, urls, inputContext));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}else{
			pagePlaceImage.setImageDrawable(null);
		}
		
		pagePlaceName.setText(fatherPagePlaceType.getFather().getName());
		//是否展开
		if(fatherPagePlaceType.isExpand()){
			arrowImage.setImageResource(R.drawable.arrow3);
			pagePlaceListView.setVisibility(View.VISIBLE);
			// A fresh child adapter is built on every bind of an expanded row, over the same list
			// the click listener indexes into, so a clicked position maps directly to that child.
			PagePlaceTypeAdapter pagePlaceTypeAdapter = new PagePlaceTypeAdapter(inputContext, R.layout.item_page_place_type, pagePlaceTypeList);
			pagePlaceListView.setAdapter(pagePlaceTypeAdapter);
			// A selector color of 0 is fully transparent, so tapped child rows show no highlight.
			pagePlaceListView.setSelector(new ColorDrawable(0)); 
			pagePlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(choosePagePlaceTypeListener != null){
						choosePagePlaceTypeListener.onChildClick(pagePlaceTypeList.get(position));
					}
				}
			});
		}else{
			arrowImage.setImageResource(R.drawable.arrow1);
			pagePlaceListView.setVisibility(View.GONE);
		}
		//点击父设配器中一级列表
		expandBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(choosePagePlaceTypeListener != null){
					choosePagePlaceTypeListener.onFatherClick(fatherPagePlaceType);
				}
			}
		});
		
		return view;
	}
	
	public void setChoosePagePlaceTypeListener(IFChoosePagePlaceTypeListener choosePagePlaceTypeListener) {
		this.choosePagePlaceTypeListener = choosePagePlaceTypeListener;
	}
	
	
}
