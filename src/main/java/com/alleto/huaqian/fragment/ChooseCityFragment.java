/*
 * Lists provinces and lets the user expand one to see its cities, then hands the chosen city to
 * the parent listener. The first request, getCityList("0"), fills provinceList, and later requests
 * load the cities of one province. loadingProvince ties each GET_CITY_LIST reply to its request:
 * null means the reply is the province list, and otherwise it holds the province whose cities are
 * awaited. While it is set, no other province starts a load. It is cleared on every reply and on
 * failure.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ProvinceAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.Province;
import com.alleto.huaqian.intf.IFChooseCityListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

/**
 * 选择城市：省份列表，点击省份展开或收起该省的城市（第一次展开时向服务器取），
 * 点击城市把它交给上级的IFChooseCityListener并关闭本页（从返回栈弹出）。
 */
public class ChooseCityFragment extends EFrameFragment {

	private ListView provinceListView;
	private ProvinceAdapter provinceAdapter;
	private ArrayList<Province> provinceList = new ArrayList<Province>();
	/**
	 * 正在取城市的省份；为null时收到的城市列表是省份列表
	 */
	private Province loadingProvince = null;
	private IFChooseCityListener parentChooseCityListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_choose_city, null, false);
		super.onCreate(savedInstanceState);
		// The adapter subclass resizes the city grid of each expanded row every time that row is
		// drawn.
		provinceAdapter = new ProvinceAdapter(getActivity(), R.layout.item_province, provinceList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (getItem(position).isExpand()) {
					fitGridHeight((GridView) view.findViewById(R.id.cityGridView));
				}
				return view;
			}
		};
		provinceAdapter.setChooseCityListener(chooseCityListener);
		provinceListView.setAdapter(provinceAdapter);
		netRequestFactory.getCityList("0");
	}

	/**
	 * 列表行里的GridView只量出一行的高，这里按城市行数设高度，让所有城市都显示出来
	 */
	private void fitGridHeight(GridView gridView) {
		ListAdapter gridAdapter = gridView.getAdapter();
		int count = gridAdapter.getCount();
		int rowHeight = 0;
		// The first cell is measured without limits, and its height is used for every row; with no
		// cities the grid gets only its padding.
		if (count > 0) {
			View cell = gridAdapter.getView(0, null, gridView);
			cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			rowHeight = cell.getMeasuredHeight();
		}
		// Rounds up to whole rows: 10 cities in 4 columns give (10 + 3) / 4 = 3 rows, so the
		// height is 3 row heights plus 2 vertical spacings plus the padding.
		int rows = (count + gridView.getNumColumns() - 1) / gridView.getNumColumns();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * rowHeight + Math.max(rows - 1, 0) * gridView.getVerticalSpacing()
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	public void setParentChooseCityListener(IFChooseCityListener parentChooseCityListener) {
		this.parentChooseCityListener = parentChooseCityListener;
	}

	@Override
	protected void initParameter() {

	}

	@Override
	protected void findView() {
		provinceListView = (ListView) fragmentView.findViewById(R.id.provinceListView);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_CITY_LIST:
			doWhenGetCityListFinish(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType) {
		// 取城市失败时放开省份，之后还能再点
		loadingProvince = null;
		super.processWhenFailed(netWorker, task, failedType);
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetCityListFinish(Object result) {
		MResult<City> cityResult = (MResult<City>) result;
		Province province = loadingProvince;
		// Cleared before the status check, so a failed reply also frees the lock.
		loadingProvince = null;
		// With a status other than 1 nothing changes, and a province that was loading stays
		// collapsed.
		if (cityResult.getStatus() != 1) {
			return;
		}
		if (province == null) {
			// The previous list is replaced, and each City in the reply becomes one Province
			// wrapper.
			provinceList.clear();
			for (City city : cityResult.getObjects()) {
				Province newProvince = new Province();
				newProvince.setProvince(city);
				provinceList.add(newProvince);
			}
		} else {
			// The cities are copied into a new list, and the province opens at once.
			province.setCityList(new ArrayList<City>(cityResult.getObjects()));
			province.setExpand(true);
		}
		provinceAdapter.notifyDataSetChanged();
	}

	/**
	 * Matches by province id and returns the first hit, or null when the id is not in
	 * provinceList.
	 */
	private Province findProvince(String id) {
		for (Province province : provinceList) {
			if (province.getProvince().getId().equals(id)) {
				return province;
			}
		}
		return null;
	}

	private IFChooseCityListener chooseCityListener = new IFChooseCityListener() {

		@Override
		public void onProvinceClick(City fatherCity) {
			Province province = findProvince(fatherCity.getId());
			// A click during a pending load, or on an unknown province, changes nothing here but
			// is still forwarded to the parent.
			if (province != null && loadingProvince == null) {
				// 城市只取一次，之后点击省份只切换展开状态
				if (province.isExpand()) {
					province.setExpand(false);
					provinceAdapter.notifyDataSetChanged();
				} else if (province.getCityList().isEmpty()) {
					// An empty city list counts as not loaded, so a province whose reply held no
					// cities asks the server again the next time it is opened.
					loadingProvince = province;
					netRequestFactory.getCityList(fatherCity.getId());
				} else {
					province.setExpand(true);
					provinceAdapter.notifyDataSetChanged();
				}
			}
			if (parentChooseCityListener != null) {
				parentChooseCityListener.onProvinceClick(fatherCity);
			}
		}

		@Override
		public void onCityClick(City city) {
			if (parentChooseCityListener != null) {
				parentChooseCityListener.onCityClick(city);
			}
			// The page closes after every city click, whether or not a parent listener is set.
			getFragmentManager().popBackStack();
		}
	};
}
