/*
 * Lets the user pick a service level and its detail options, then returns them to the caller as an
 * activity result. onCreate asks netRequestFactory for the type list. On GET_TYPE_LIST success,
 * one radio button per TypeListData is added to the header group with its list index as id, and
 * index 0 is checked. Each check calls resultService, which records the level name, seeds allDesc
 * slot 0 with the level's text and loads that level's detail rows into MyListAdapter. Every row
 * draws its options as a FlowRadioGroup and writes its chosen text into allDesc through
 * setSelectedType, and the right title text joins allDesc into desc and finishes.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.TypeListData;
import com.alleto.huaqian.uicustomviews.FlowRadioGroup;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class ServiceChooseDetailActivity extends TitleActivity {

	private TextView topLevelView;
	private FlowRadioGroup topLevelContainer;
	private View topView;
	private ListView serviceLevelListView;
	private MyListAdapter myListAdapter;

	private String token = "";
	private String serTypeName = "";
	private List<TypeListData> topLists = new ArrayList<TypeListData>();
	private JSONArray detailDataArray = null;

	/**
	 * typeLevel stays empty until a top level is checked; onClick uses that to refuse finishing.
	 */
	private String typeLevel = "", typedecription = "";
	private List<String> allDesc = new ArrayList<String>();

	/**
	 * One row with empty fields and single "1": its title is hidden and no options are built, so a
	 * level without a type list shows one empty row.
	 */
	private String defaultArray = "[{\n\tspeciality:\"\","
			+ "\n\tspeciality_name:\"\",\n\tcontent2:\"\",\n\tsingle:\"1\"\n}]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_type_list);
		super.onCreate(savedInstanceState);
		textCenter.setText("选择服务类型");
		getServiceCountFromServer();

		// On older Android versions a header must be added before setAdapter; the adapter is first
		// set only in resultService, after a level is checked.
		serviceLevelListView.addHeaderView(topView);
		textRight.setVisibility(View.VISIBLE);
		textRight.setText("完成");
	}

	@Override
	protected void findView() {
		super.findView();
		serviceLevelListView = (ListView) findViewById(R.id.serviceTypeMainListView);
		topView = LayoutInflater.from(this).inflate(
				R.layout.item_servicetype_detail, null, false);
		topLevelView = (TextView) topView.findViewById(R.id.serviceTypeName);
		topLevelView.setText("你是");
		topLevelContainer = (FlowRadioGroup) topView
				.findViewById(R.id.detailservice_choose);
	}

	private void getServiceCountFromServer() {
		netRequestFactory.getNewServertype(token, serTypeName);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication myapp = (HuaQianApplication) getApplication();
		if (myapp.getPersonInfo() != null) {
			token = myapp.getPersonInfo().getToken();
		}
		serTypeName = inIntent.getStringExtra("alltyps");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			// allDesc holds the top-level text at slot 0, then one slot per detail row, null until
			// chosen; ["a","b"] builds ",a,b", and the leading comma is cut to give "a,b".
			typedecription = "";
			for (String desc : allDesc) {
				if (desc != null)
					typedecription += "," + desc;
			}
			// A non-empty typeLevel means resultService has run and put a non-null text in slot 0,
			// so the joined string starts with a comma for substring(1) to cut.
			if (!typeLevel.isEmpty()) {
				typedecription = typedecription.substring(1);
				Intent intent = new Intent();
				intent.putExtra("levelname", typeLevel);
				intent.putExtra("desc", typedecription);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "请选择\"你是\"的类别", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		topLevelContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton topLevel = (RadioButton) group
								.findViewById(checkedId);
						// The checked id may have no matching button, so only a found button
						// selects a level.
						if (topLevel != null)
							resultService(checkedId);
					}
				});
	}

	private void resultService(int id) {
		// checkedId is the list index, since doWhenGetTypeListFinish gives each button id i.
		TypeListData curData = topLists.get(id);
		typeLevel = curData.getLevelName();
		typedecription = curData.getContent1().replace("AAA",
				serTypeName + typeLevel);
		Log.d("topleveltag", typeLevel + "==>" + typedecription);

		// Switching level drops every row choice made under the previous level and keeps only the
		// new level's text in slot 0.
		allDesc.clear();
		allDesc.add(typedecription);
		try {
			if (TextUtils.isEmpty(curData.getTypeList())) {
				detailDataArray = new JSONArray(defaultArray);
			} else {
				detailDataArray = new JSONArray(curData.getTypeList());
			}

			// The adapter is created once; later levels only swap its array, and
			// notifyDataSetChanged redraws the rows either way.
			if (myListAdapter == null) {
				myListAdapter = new MyListAdapter(this, detailDataArray);
				serviceLevelListView.setAdapter(myListAdapter);
			} else {
				myListAdapter.setJsonArray(detailDataArray);
			}
			myListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row location owns slot location + 1, after the top-level slot; missing slots before it are
	 * filled with null until their rows are chosen.
	 */
	public void setSelectedType(int addLocation, String desccontent) {
		// e.g. allDesc [top] with setSelectedType(2, "c") pads with nulls to size 4, then slot 3
		// is set, giving [top, null, null, "c"].
		while (allDesc.size() <= addLocation + 1) {
			allDesc.add(null);
		}
		allDesc.set(addLocation + 1, desccontent);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object result) {
		switch (task.getType()) {
		case NetTaskType.GET_TYPE_LIST:
			doWhenGetTypeListFinish(result);
			break;
		}
	}

	private void doWhenGetTypeListFinish(Object result) {
		// Only status 1 builds buttons; any other status leaves the header group as it is.
		MResult<TypeListData> friendResult = (MResult<TypeListData>) result;
		if (friendResult.getStatus() == 1) {
			topLists.clear();
			topLists.addAll(friendResult.getObjects());
			for (int i = 0; i < topLists.size(); i++) {
				TypeListData curData = topLists.get(i);
				RadioButton serviceBt = new RadioButton(this);
				serviceBt.setButtonDrawable(android.R.color.transparent);
				serviceBt.setText(curData.getLevelName());
				serviceBt.setBackgroundResource(R.drawable.bg_white_red_checked);
				serviceBt
						.setTextColor(getResources()
								.getColorStateList(
										R.color.color_txt_white_gray_checked));
				// The id equals the index into topLists, which resultService relies on.
				serviceBt.setId(i);
				serviceBt.setGravity(Gravity.CENTER);
				topLevelContainer.addView(serviceBt);
			}
			// Checking index 0 fires the listener, so the first level and its detail rows load
			// without a tap.
			topLevelContainer.check(0);
		}
	}

	/**
	 * Renders one row per detail JSON object; getString throws for a missing key, which is only
	 * printed and leaves the rest of that row unset.
	 */
	public class MyListAdapter extends BaseAdapter {

		private Context mcontext;
		private JSONArray contentArray;

		public MyListAdapter(Context context, JSONArray array) {
			mcontext = context;
			this.contentArray = array;
		}

		public void setJsonArray(JSONArray array) {
			this.contentArray = array;
		}

		@Override
		public int getCount() {
			return contentArray.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject item = null;
			try {
				item = contentArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Text last built by any row's listener; one field shared by all rows.
		 */
		private String description = "";

		public String getDescription() {
			return description;
		}

		@Override
		public View getView(final int location, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.item_servicetype_detail, null);
			}
			JSONObject content = (JSONObject) getItem(location);

			TextView titleView = (TextView) convertView
					.findViewById(R.id.serviceTypeName);
			LinearLayout titleLayout = (LinearLayout) convertView
					.findViewById(R.id.titleLayout);
			final FlowRadioGroup chooseContainer = (FlowRadioGroup) convertView
					.findViewById(R.id.detailservice_choose);

			try {
				if (TextUtils.isEmpty(content.getString("speciality"))) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
				}
				titleView.setText(content.getString("speciality"));
				String details = content.getString("speciality_name");
				final String content2 = content.getString("content2");
				// single "0" means multi choice; any other value, such as the default "1", means
				// single choice.
				final boolean isMultiChoice = content.getString("single")
						.equals("0");
				chooseContainer.removeAllViews();
				if (!TextUtils.isEmpty(details)) {
					JSONArray allTypesJson = new JSONArray(details);
					// Toggle flags are made anew on each getView, so a rebound row starts with
					// nothing shown as chosen even if allDesc still holds its text.
					final boolean[] isChice = new boolean[allTypesJson.length()];
					chooseContainer.removeAllViews();
					for (int i = 0; i < allTypesJson.length(); i++) {
						RadioButton serviceBt = new RadioButton(
								ServiceChooseDetailActivity.this);
						serviceBt.setButtonDrawable(android.R.color.transparent);
						serviceBt.setText(allTypesJson.getString(i));
						serviceBt
								.setBackgroundResource(isMultiChoice ? R.drawable.bg_white_red_select
										: R.drawable.bg_white_red_checked);
						ColorStateList csl = getResources()
								.getColorStateList(
										isMultiChoice ? R.color.color_txt_white_gray_selected
												: R.color.color_txt_white_gray_checked);
						serviceBt.setTextColor(csl);
						// The id is the option index, which the listener uses to index isChice and
						// getChildAt.
						serviceBt.setId(i);
						serviceBt.setGravity(Gravity.CENTER);
						chooseContainer.addView(serviceBt);
						isChice[i] = false;
					}
					chooseContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							RadioButton topLevel = (RadioButton) group
									.findViewById(checkedId);
							if (isMultiChoice) {
								// Multi choice toggles the selected state instead of keeping the radio check
								isChice[checkedId] = !isChice[checkedId];
								// The radio check is cleared so the row's state lives only in
								// isChice, shown through setSelected.
								topLevel.setChecked(false);
								description = "";
								// Joins toggled labels in order with "、": options A, B, C with A
								// and C on give "A、C、", and the trailing mark is cut to "A、C".
								for (int i = 0; i < isChice.length; i++) {
									RadioButton rb = (RadioButton) chooseContainer
											.getChildAt(i);
									rb.setSelected(isChice[i]);
									if (isChice[i]) {
										description += rb.getText().toString() + "、";
									}
								}
								if (!TextUtils.isEmpty(description))
									description = description.substring(0,
											description.length() - 1);
							} else {
								description = topLevel.getText().toString();
							}
							// content2's "AAA" takes the chosen text, e.g. "likes AAA" becomes
							// "likes A、C"; with no option toggled on it takes the empty string.
							description = content2.replace("AAA", description);
							// Row location stores its text in allDesc slot location + 1, which
							// onClick joins on finish.
							setSelectedType(location, description);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
