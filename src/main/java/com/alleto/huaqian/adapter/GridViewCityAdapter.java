/*
 * Shows cities as grid buttons, inflating a new view for every position instead of reusing
 * convertView, which the ViewHolder lint suppression allows. Because each view is fresh, only
 * selected cities need styling: they get a gray rounded background and white text, while
 * unselected ones keep the layout defaults. Clicks report the city to an optional
 * IFChooseCityListener.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.util.EFrameStringUtil;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.intf.IFChooseCityListener;

import java.util.List;

/**
 * 网格城市适配器
 */
@SuppressLint("ViewHolder")
public class GridViewCityAdapter extends EFrameArrayAdapter<City> {
	private IFChooseCityListener chooseCityListener = null;
	
    public GridViewCityAdapter(Context context, int resource, List<City> objects) {
        super(context, resource, objects);
    }

    public void setChooseCityListener(IFChooseCityListener chooseCityListener) {
		this.chooseCityListener = chooseCityListener;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final City city = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		Button name = (Button) view.findViewById(R.id.name);
		name.setText(EFrameStringUtil.dealWithLength(5, city.getName()));
		if(city.isSelected()){
			name.setBackgroundResource(R.drawable.bg_round_corner_gray);
			name.setTextColor(inputContext.getResources().getColor(R.color.color_white));
		}
		// The click listener captures this position's city, so each button reports its own item.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chooseCityListener != null){
					chooseCityListener.onCityClick(city);
				}
			}
		});
		return view;
    }

}
