/*
 * Lets the user pick service types as hobbies, showing each group of the first response entry as a
 * row of flowing radio buttons. When it is hosted by MyHobbyActivity2 and that activity's registe
 * flag is false, onCreate seeds strhobbyIDs from the activity's comma-separated hobbyIDs. Button
 * clicks then add or remove ids in strhobbyIDs and names in strhobbyNames, refusing an addition
 * once five ids are held. nextButtonState runs at creation and after each click, and enables the
 * activity's nextType button only while at least one id is held.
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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.MyHobbyActivity2;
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
import xtom.frame.util.XtomToastUtil;

/**
 * 发布服务界面选择类型的弹出框
 * 
 */
public class FirstFragmentDropTypeChooseFragment2 extends EFrameFragment {
	protected ListView parentListView;
	protected ListView detailServcieListView;
	private OnTypeChangeListener choosePagePlaceTypeListener;
	private List<SerTypeNew> parentListCont = new ArrayList<SerTypeNew>();
	public SerChooseAdapter listAdapter;   //左侧第一个listView的adapter
	private ArrayList<RadioButton> buttonlist;
	public String typename;
	private String typedata;
	/**
	 * Names are added and removed only by clicks, so ids seeded in onCreate have no matching names
	 * here.
	 */
	public ArrayList<String> strhobbyNames =new ArrayList<String>();		//已选爱好名称
	private MyHobbyActivity2 activity2;
	/**
	 * Ids as strings, compared with each JSON "id" to pre-check buttons; the click handler refuses
	 * to add one once five are held.
	 */
	public ArrayList<String> strhobbyIDs =new ArrayList<String>();		//已选爱好ID
	private String[] hobbyIDs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_service_type_choose, null, false);
		super.onCreate(savedInstanceState);
		parentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(getArguments()!=null){
			typedata =getArguments().getString("type_data");
			
		}
		// This matches the exact class name, so any other host leaves activity2 null, and
		// nextButtonState then does nothing.
		if(getActivity().getClass().getName().equals("com.alleto.huaqian.activity.MyHobbyActivity2")){
			System.out.println("getActivity成功");
			activity2 =(MyHobbyActivity2) getActivity();
			if(!activity2.registe)
			{
				// Example: "3,,7," splits to "3", "", "7", because String.split drops trailing
				// empties; the empty piece is skipped, giving [3, 7], and an empty string yields
				// no ids.
				hobbyIDs = activity2.hobbyIDs.split(",");
				for(String str :hobbyIDs){
					if(!str.equals("")){
						strhobbyIDs.add(str);
					}
				}
			}
			
		}
		netRequestFactory.getServiceTypeNew(((HuaQianApplication)getActivity().getApplication()).getPersonInfo().getToken());
		// Sets the next button from the seeded ids at creation.
		nextButtonState();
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
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_TYPE_NEW:
			doWhenGetServiceNewTypeFinish(result);
			break;
		}
	}
	/**
	 * 	检测爱好条数，大于0时，下一步按钮才能点击,
	 */
	public void nextButtonState() {
		if(activity2==null){
			return;
		}
		// The label is the same either way; only the enabled state follows the count, so zero ids
		// disables the button.
		if(strhobbyIDs.size()>0){
			activity2.nextType.setText("完成");
			activity2.nextType.setEnabled(true);
		}else{
			
			activity2.nextType.setText("完成");
			activity2.nextType.setEnabled(false);
		}
		
	}

	//处理发布服务的类型
	private void doWhenGetServiceNewTypeFinish(Object result) {
		MResult<SerTypeNew> serResult = (MResult<SerTypeNew>) result;
		// Appends; setListAdapter binds index 0, so later replies do not change the rows.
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
				
				JSONArray typesList = new JSONArray(type.getList());
				// Cleared first because a recycled row still carries its previous buttons.
				detailServiceContainer.removeAllViews();
				// A hidden button with id 1 is placed first in every row, before the visible
				// choices.
				RadioButton serviceBt1 = new RadioButton(getActivity());
				serviceBt1.setId(1);
				serviceBt1.setText("diyige");
				serviceBt1.setVisibility(View.GONE);
				detailServiceContainer.addView(serviceBt1);
				for (int j = 0; j < typesList.length(); j++) {
					JSONObject typeDetail = typesList.getJSONObject(j);
					final RadioButton serviceBt = new RadioButton(getActivity());
					serviceBt.setButtonDrawable(android.R.color.transparent);		//点击方框去掉
					serviceBt.setText(typeDetail.getString("name"));
					serviceBt.setBackgroundResource(R.drawable.bg_view_white_red_pressed_stroke);		//背景颜色
					ColorStateList csl=getResources().getColorStateList(R.color.color_tx_pink_black_pressed);
					serviceBt.setTextColor(csl);		//文字颜色

					// The tag carries the JSON "id" while the text carries "name"; the click
					// handler stores both.
					serviceBt.setTag(typeDetail.getString("id"));
					serviceBt.setTextSize(14);
					serviceBt.setGravity(Gravity.CENTER);
					serviceBt.setId(1);
					// Pre-checks the button when its id is in the selection, so a rebound or
					// recycled row shows the current picks.
					for(String str:strhobbyIDs){
						if (typeDetail.getString("id").equals(str)) {
							serviceBt.setChecked(true);
						}
					}
					serviceBt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String tagid = (String) serviceBt.getTag();
							String text = (String) serviceBt.getText();
							// Only a checked button changes the lists; when it is unchecked, the
							// click just refreshes the next button.
							boolean isselect = serviceBt.isChecked();
							if(isselect)
							{
								// A click on an already selected id deselects it: the button is
								// unchecked and the id and name are removed. tagid is a String, so
								// List.remove(Object) runs, not the index form.
								if(strhobbyIDs.contains(tagid))
								{
									serviceBt.setChecked(false);
									strhobbyIDs.remove(tagid);
									strhobbyNames.remove(text);
									
								}
								else
								{
									// Example: with five ids held, a sixth click unchecks the
									// button again, shows a toast and leaves both lists at five.
									if(strhobbyIDs.size()>=5)
									{
										serviceBt.setChecked(false);
										System.out.println("setSelected(false)");
										XtomToastUtil.showShortToast(getContext(), "最多选五个");
										
									}else
									{
										strhobbyIDs.add(tagid);
										strhobbyNames.add(text);
									}
									
								}
								
							}
							// Runs on every click so the next button tracks the count; for
							// example, dropping from one id to zero disables it.
							nextButtonState();
							
						}
					});
					serviceBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only logs the new state; the selection is kept by the click handler
							// above.
							System.out.println("onCheckedChanged"+isChecked);
							
						}
					});

					detailServiceContainer.addView(serviceBt);
				}
			} catch (JSONException e) {
				// A bad entry stops building this row's buttons; the row is still returned with
				// the buttons already added.
				e.printStackTrace();
			}
			return itemView;
		}
	}
}
