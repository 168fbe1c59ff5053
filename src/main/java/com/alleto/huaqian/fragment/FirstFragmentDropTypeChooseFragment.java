/*
 * Shows service type groups as list rows, each holding a flowing set of radio buttons, and reports
 * the picked choice name to a listener. onCreate inflates the layout and sends a service-type
 * request with the user's token. The reply comes back through callBackForSuccess, is appended to
 * parentListCont and bound to the list by setListAdapter. SerChooseAdapter builds each row's
 * buttons from a JSON array and wires the row's group so that a new check calls resultService,
 * which passes the button text to the OnTypeChangeListener given to setOnTypeChangeListener.
 */
package com.alleto.huaqian.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.SerTypeNew;
import com.alleto.huaqian.intf.OnTypeChangeListener;
import com.alleto.huaqian.uicustomviews.FlowRadioGroup;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

/**
 * 发布服务界面选择类型的弹出框
 * 
 */
public class FirstFragmentDropTypeChooseFragment extends EFrameFragment {
	protected ListView parentListView;
	protected ListView detailServcieListView;
	private OnTypeChangeListener choosePagePlaceTypeListener;
	/**
	 * Collects every SerTypeNew from the responses, but only the entry at index 0 feeds the
	 * adapter.
	 */
	private List<SerTypeNew> parentListCont = new ArrayList<SerTypeNew>();
	public SerChooseAdapter listAdapter;   //左侧第一个listView的adapter
	private ArrayList<RadioButton> buttonlist;
	/**
	 * The choice name that getView pre-checks, matched by exact equality with each JSON "name";
	 * null leaves every button unchecked.
	 */
	public String typename;
	private String typedata;
	private String[] hobbyIDs;
	private ArrayList<String> inthobbyIDs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view is built here, before super.onCreate, and onCreateView hands back this same
		// object instead of inflating again.
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_service_type_choose, null, false);
		super.onCreate(savedInstanceState);
		// parentListView is set only in findView, so that hook has already run inside
		// super.onCreate by this line; single choice mode keeps at most one row checked.
		parentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(getArguments()!=null){
			typedata =getArguments().getString("type_data");
			
		}
		// This only sends the request; the result arrives later in callBackForSuccess with type
		// GET_SERVICE_TYPE_NEW.
		netRequestFactory.getServiceTypeNew(((HuaQianApplication)getActivity().getApplication()).getPersonInfo().getToken());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return fragmentView;
	}

	private void setListAdapter() {
		// Only the first SerTypeNew's types are shown. An empty response leaves the list
		// without an adapter.
		if (parentListCont.isEmpty()) {
			return;
		}
		listAdapter = new SerChooseAdapter(getActivity(),
				R.layout.item_top_title_service_choose1, parentListCont.get(0).getTypesList());
		parentListView.setAdapter(listAdapter);
	}

	@Override
	protected void initParameter() {

	}

	@Override
	protected void findView() {
		parentListView = (ListView) fragmentView.findViewById(R.id.parentList);
		detailServcieListView = (ListView) fragmentView
				.findViewById(R.id.detailService);
		// Rows show their choices inline as radio buttons, so the second list stays hidden.
		detailServcieListView.setVisibility(View.GONE);
		parentListView.setDividerHeight(0);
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
		// Only GET_SERVICE_TYPE_NEW results are handled; any other task type falls through.
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_TYPE_NEW:
			doWhenGetServiceNewTypeFinish(result);
			break;
		}
	}

	//处理发布服务的类型
	private void doWhenGetServiceNewTypeFinish(Object result) {
		MResult<SerTypeNew> serResult = (MResult<SerTypeNew>) result;
		// Appends rather than replaces, so after two replies the list holds both, yet
		// setListAdapter still shows only index 0, the first reply's types.
		parentListCont.addAll(serResult.getObjects());
		setListAdapter();
	}

	/**
	 * 选择了项目名后通知监听者
	 * 
	 */
	public void resultService(RadioButton type) {
		if (null != choosePagePlaceTypeListener) {
			choosePagePlaceTypeListener.typeChange(type.getText().toString());		//调用typeChange方法
		}
	}

	public void setOnTypeChangeListener(
			OnTypeChangeListener typeChangeListener) {
		choosePagePlaceTypeListener = typeChangeListener;
	}

	class SerChooseAdapter extends EFrameArrayAdapter<SerTypeNew.ListType> {
		public SerChooseAdapter(Context context, int resource,
				List<SerTypeNew.ListType> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			// A recycled row still holds the previous row's buttons, which is why the container is
			// cleared below before new ones are added.
			if (convertView == null) {
				itemView = LayoutInflater.from(getContext()).inflate(
						resourceId, null);
			} else {
				itemView = convertView;
			}
			FlowRadioGroup detailServiceContainer = (FlowRadioGroup) itemView
					.findViewById(R.id.detailservice_choose);

			try {
				SerTypeNew.ListType type = getItem(position);
				TextView parentNameView = (TextView) itemView
						.findViewById(R.id.serviceTypeName);
				parentNameView.setText(type.getName());
				parentNameView.setTextColor(Color.argb(255, 166, 166, 166));		//类型
				parentNameView.setTextSize(14);
				
				// type.getList() is a JSON array string; the "name" of each object becomes one
				// button's text and tag.
				JSONArray typesList = new JSONArray(type.getList());
				detailServiceContainer.removeAllViews();
				for (int j = 0; j < typesList.length(); j++) {
					JSONObject typeDetail = typesList.getJSONObject(j);
					RadioButton serviceBt = new RadioButton(getActivity());
					serviceBt.setButtonDrawable(android.R.color.transparent);		//点击方框去掉
					serviceBt.setText(typeDetail.getString("name"));
					serviceBt.setBackgroundResource(R.drawable.bg_view_white_red_pressed_stroke);		//背景颜色
					ColorStateList csl=getResources().getColorStateList(R.color.color_tx_pink_black_pressed);
					serviceBt.setTextColor(csl);		//文字颜色

					serviceBt.setTag(typeDetail.getString("name"));
					serviceBt.setTextSize(14);
					serviceBt.setGravity(Gravity.CENTER);
					// Ids run 0, 1, 2 within one row, so the checked-change listener can find the
					// button from the id it is given.
					serviceBt.setId(j);
					if (typename!=null&&typename.equals(typeDetail.getString("name"))) {
						serviceBt.setChecked(true);
					}
					detailServiceContainer.addView(serviceBt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener is replaced on every bind, so a recycled row reports for its current
			// data only.
			detailServiceContainer
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							RadioButton addCity = (RadioButton) group
									.findViewById(checkedId);
							// A cleared group reports -1, for which findViewById returns null, so
							// nothing is sent.
							if (addCity != null) {
								resultService(addCity);		//选择了项目名
							}
						}
					});
			return itemView;
		}
	}
}
