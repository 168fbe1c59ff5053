/*
 * Builds one row per province with its name, an arrow and, when the province's expand flag is set,
 * a nested grid of its cities. The choose-city listener is kept on this adapter and handed to each
 * new city grid adapter; it is also called directly when the province button is pressed. Set the
 * listener before rows are bound, since each grid adapter gets the value current at the time
 * getView runs.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.Province;
import com.alleto.huaqian.intf.IFChooseCityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询省和每个省里的城市所需要的适配器
 */
public class ProvinceAdapter extends EFrameArrayAdapter<Province> {

	/**
	 * Null until setChooseCityListener is called; while null, province button clicks do nothing.
	 */
	private IFChooseCityListener chooseCityListener = null;

	public ProvinceAdapter(Context context, int resource, List<Province> objects) {
		super(context, resource, objects);
	}

	/**
	 * @param chooseCityListener the chooseCityListener to set
	 */
	public void setChooseCityListener(IFChooseCityListener chooseCityListener) {
		this.chooseCityListener = chooseCityListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout parameters on the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		final Province province = getItem(position);
		ArrayList<City> cityList = province.getCityList();
		TextView provinceName = (TextView) convertView.findViewById(R.id.provinceName);
		GridView cityGridView = (GridView) convertView.findViewById(R.id.cityGridView);
		ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrowImage);
		Button provinceBtn = (Button) convertView.findViewById(R.id.provinceBtn);
		provinceName.setText(province.getProvince().getName());
		if (province.isExpand()) {
			// 判断当前省份中的城市集合是否展开,展开就显示箭头和城市列表
			arrowImage.setImageResource(R.drawable.arrow3);
			cityGridView.setVisibility(View.VISIBLE);
			// A new city adapter is built on every bind of an expanded row, so a recycled grid
			// never shows another province's cities; collapsed rows only hide the grid.
			GridViewCityAdapter gridViewCityAdapter = new GridViewCityAdapter(inputContext,
					R.layout.item_city, cityList);
			cityGridView.setAdapter(gridViewCityAdapter);
			gridViewCityAdapter.setChooseCityListener(chooseCityListener);
		} else {
			// 直接显示箭头,隐藏城市列表
			arrowImage.setImageResource(R.drawable.arrow1);
			cityGridView.setVisibility(View.GONE);
		}

		// Replaced on every bind so a recycled button reports the province at its current
		// position, captured in the final local.
		provinceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chooseCityListener != null) {
					chooseCityListener.onProvinceClick(province.getProvince());
				}
			}
		});
		return convertView;
	}
}
