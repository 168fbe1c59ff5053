/*
 * Binds a list of City items where each row is either a section header or a city name, reusing
 * recycled rows through a ViewHolder kept in the view tag. Items whose id is "city_key" show only
 * the header text view, and a header named "host_city" is replaced by the hot_city string
 * resource. Every other item shows only its name.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.City;

import java.util.List;

/**城市选择的数据
 * @File: CityChooseAdapter.java
 */

public class CityChooseAdapter extends EFrameArrayAdapter<City>{

	public CityChooseAdapter(Context context, int resource, List<City> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if(convertView ==null){
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.cityname = (TextView) view.findViewById(R.id.name);
			holder.cityType = (TextView) view.findViewById(R.id.alpha);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		City city = getItem(position);
		// Both branches set the visibility of both text views, because a recycled row may last
		// have shown the other kind of item.
		if(city.getId().equals("city_key")){
			holder.cityname.setVisibility(View.GONE);
			holder.cityType.setVisibility(View.VISIBLE);
			holder.cityType.setText(city.getName());
			if(city.getName().equals("host_city")){
				holder.cityType.setText(R.string.hot_city);
			}
		}else{
			holder.cityname.setText(city.getName());
			holder.cityname.setVisibility(View.VISIBLE);
			holder.cityType.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static class ViewHolder{
		TextView cityname;
		TextView cityType;
	}
	

}
