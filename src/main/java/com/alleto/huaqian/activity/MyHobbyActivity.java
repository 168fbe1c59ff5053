/*
 * Shows a hobby picker: on creation it requests the user's hobby list with the session token.
 * Success callbacks are routed by task type to handlers that cancel the progress dialog, then
 * either print the first entry's id or, after a successful save, show a toast and close. Choice
 * screens inflate a card layout whose GridView is backed by the inner GridAdapter, which tracks
 * one highlighted position and a set of toggled positions. Tapping a cell updates the adapter and
 * copies its comma-joined ids into HobbyIDS, which the done button returns to the caller as the
 * "enjoyIDS" extra.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MyHobbyInfo;
import com.alleto.huaqian.uicustomviews.CustomViewPager;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class MyHobbyActivity extends TitleActivity {
	private List<View> pagerViews = new ArrayList<View>();
	private CustomViewPager customContentLayout;
	private int currentPaget = 0;
	private String token;
	private Intent resultIntent;
	/**
	 * Comma-joined ids of the toggled grid cells as built by getSelectType, e.g. "3,7"; null until
	 * a cell is tapped, and empty after every toggle is cleared.
	 */
	private String HobbyIDS;
	/**
	 * Holds -1, the result code the caller receives when the done button is pressed.
	 */
	private static int RESULT_OK = -1;

	@Override
	protected void findView() {
		super.findView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myhobby);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundles = intent.getExtras();
		// Sends whatever token initParameter has set by this point, which stays null when the
		// application holds no person info.
		getMyHobbyInfoFromServer();
		// onClick fills and returns this intent on the done button, so it must exist before any
		// tap.
		resultIntent = new Intent();
	}

	/**
	 * 获取我的兴趣列表
	 */
	private void getMyHobbyInfoFromServer() {
		netRequestFactory
				.getMyHobbyList(token);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication hqApplication = (HuaQianApplication) getApplication();
		if (null != hqApplication.getPersonInfo()) {
			token = hqApplication.getPersonInfo()
					.getToken();
		}

	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.nextType:
			// An empty or null selection leaves the extra out, so the caller gets the result code
			// with no enjoyIDS.
			if(!TextUtils.isEmpty(HobbyIDS)){
				resultIntent.putExtra("enjoyIDS", HobbyIDS);
			}
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(final XtomNetTask netTask,
			Object responseObject) {
		// The dialog is cancelled before dispatch, so it closes for every task type, including
		// ones with no handler.
		EFrameProcessDialog.cancel();
		switch (netTask.getType()) {
		case NetTaskType.GET_HOBBY_LIST:
			doWhenGetHobbyListFinish(responseObject);
			break;
		case NetTaskType.SAVE_PEOPLE_LIST:
			doWhenSavePeopleListFinish(responseObject);
			break;
		default:
			break;
		}

	}

	/**
	 * 保存个人信息
	 * @param responseObject
	 */
	private void doWhenSavePeopleListFinish(Object responseObject) {
		BaseResult mineBaseResult = (BaseResult) responseObject;
		// Only status 1 counts as success; any other status leaves the screen open with no
		// message.
		if (mineBaseResult.getStatus() == 1) {
			Toast.makeText(this, "定制成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 获取兴趣列表
	 * @param responseObject
	 */
	private void doWhenGetHobbyListFinish(Object responseObject) {
		MResult<MyHobbyInfo> mTypeResult = (MResult<MyHobbyInfo>) responseObject;
		if (mTypeResult.getStatus() == 1 && mTypeResult.getObjects().size() > 0) {
			// Only the first object is read, and only when the list holds at least one entry.
			MyHobbyInfo myHobbyInfo = mTypeResult.getObjects().get(0);
			
			// The id is read and printed to standard output; nothing else is taken from the entry.
			myHobbyInfo.getId();
			System.out.println("*******************************"+myHobbyInfo.getId());
		}
		
	}

	/**
	 * 设置默认的选中项
	 */
	private void setDefaultSelectedItem() {
		// Requires pagerViews to hold the grid card at index 0; an empty list throws
		// IndexOutOfBoundsException.
		View view = pagerViews.get(0);
		GridView gr = (GridView) view.findViewById(R.id.customLayout);
		gr.requestFocusFromTouch();
		int seleceted = -1;
		if (HobbyIDS != null) {
			// HobbyIDS is parsed as a single 1-based number, e.g. "3" gives position 2; a
			// comma-joined value such as "3,7" makes parseInt throw NumberFormatException.
			seleceted = Integer.parseInt(HobbyIDS) - 1;
		}
		// A value of zero or no value gives a negative index, so no selection is set.
		if (seleceted >= 0) {
			gr.setSelection(seleceted);
			GridAdapter adpter = (GridAdapter) gr.getAdapter();
			adpter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts from getConditionView and then replaces its single-choice click listener with a
	 * multi-toggle one, since a GridView keeps only the last listener set.
	 */
	private View getEnjoyView(String enjoyList) {
		View view = getConditionView(enjoyList);
		final TextView service = (TextView) view
				.findViewById(R.id.serviceType);
		final GridView customLayout = (GridView) view
				.findViewById(R.id.customLayout);

		final Button nextButton = (Button) view
				.findViewById(R.id.nextType);
		customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				((GridAdapter)parent.getAdapter()).chiceState(position);
				// The selection is rebuilt from all toggled cells on every tap, so untoggling the
				// last cell yields an empty string and disables the button.
				HobbyIDS = ((GridAdapter)parent.getAdapter()).getSelectType();
				nextButton
						.setEnabled(!TextUtils.isEmpty(HobbyIDS));

			}
		});
		nextButton.setText("完成");
		service.setVisibility(View.GONE);
		// Runs after getConditionView has set its own title, so this text is the one that remains.
		textCenter.setText("你的专长");
		return view;
	}
	/**
	 * 获取情感状态
	 *
	 * @param information
	 * @return
	 */
	private View getConditionView(String information) {
		// Inflated with no parent, so the caller must attach the returned view itself.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_custom_service_layout, null);
		final TextView service = (TextView) view
				.findViewById(R.id.serviceType);
		final GridView customLayout = (GridView) view
				.findViewById(R.id.customLayout);
		final Button nextButton = (Button) view
				.findViewById(R.id.nextType);
		try {
			// information must be a JSON array of objects with title, id and optional subtitle; if
			// parsing fails, the grid gets no adapter and no click listener, but the view is still
			// returned.
			JSONArray info = new JSONArray(information);
			final GridAdapter gridAdapter = new GridAdapter(this,
					info, null);
			customLayout.setAdapter(gridAdapter);
			customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					((GridAdapter) parent.getAdapter()).selectedID = position;
					((GridAdapter) parent.getAdapter())
							.notifyDataSetChanged();
					nextButton.setEnabled(true);
					TextView textView = (TextView) view.findViewById(R.id.title); // 每个item里面的textview

				}

			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Moving focus with keys or a trackball selects a cell the same way a tap does, moving the
		// single highlight and enabling the button.
		customLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("onItemSelected//////////::"+position);
				((GridAdapter)parent.getAdapter()).selectedID = position;
				((GridAdapter)parent.getAdapter()).notifyDataSetChanged();
				nextButton
						.setEnabled(true);
				TextView textView = (TextView) view.findViewById(R.id.title);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("onNothingSelected////////////::"+parent);
			}

		});
		nextButton.setText("完成");
		service.setVisibility(View.GONE);
		textCenter.setText("情感状态");
		return view;
	}

	/**
	 * Backs a grid with a JSON array and keeps two kinds of selection: selectedID highlights one
	 * cell, and isChice marks any number of toggled cells; getView colours a cell red when either
	 * applies.
	 */
	class GridAdapter extends BaseAdapter {

		private JSONArray infos;

		private Context mContext;

		/**
		 * One flag per array entry, sized in the constructor; a position past the array length
		 * makes chiceState throw.
		 */
		private boolean[] isChice;
		/**
		 * 默认选中的项,从0开始计算
		 */
		private int selectedID;

		public GridAdapter(Context context, JSONArray infos,
				String success_d) {
			this.infos = infos;
			mContext = context;
			if (success_d != null && !success_d.equals("")) {
				// success_d is a 1-based index, e.g. "2" highlights position 1; a non-numeric
				// value throws NumberFormatException.
				selectedID = Integer.parseInt(success_d) - 1;
			} else {
				selectedID = -1;
			}
			isChice = new boolean[infos.length()];
			for (int i = 0; i < infos.length(); i++) {
				isChice[i] = false;
			}
		}

		/**
		 * Flips one cell's flag and redraws, so tapping the same cell twice returns it to
		 * unselected.
		 */
		public void chiceState(int post) {
			isChice[post] = !isChice[post];
			notifyDataSetChanged();
		}

		/**
		 * 获取选中的项
		 *
		 * @return
		 */
		public String getSelectType() {
			// Walks entries in array order, so ids come out by position, not by tap order; e.g.
			// toggled positions 0 and 2 with ids 4 and 9 give "4,9". The trailing comma is cut
			// only when something was added, so no selection returns an empty string.
			String value = "";
			for (int i = 0; i < infos.length(); i++) {
				if (isChice[i]) {
					try {
						// getString throws when the id key is missing; that entry is skipped and
						// the other ids are still joined.
						value += getItem(i).getString("id") + ",";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (!TextUtils.isEmpty(value)) {
				value = value.substring(0, value.length() - 1);
			}

			return value;
		}

		@Override
		public int getCount() {
			return infos.length();
		}

		@Override
		public JSONObject getItem(int postion) {
			// Returns null instead of throwing when the entry is missing or is not an object;
			// getView checks for that null.
			JSONObject item = null;
			try {
				item = infos.getJSONObject(postion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Recycled views are reused as they are, so every colour and text below is set again
			// on each call to clear state left by another position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_custom_info, null);
			}
			convertView.setSelected(position == selectedID);
			final TextView title = (TextView) convertView
					.findViewById(R.id.title);

			TextView subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);


			// The container's background must be a GradientDrawable, otherwise the cast throws.
			GradientDrawable myGrad = (GradientDrawable) convertView.findViewById(R.id.layoutContainer)
					.getBackground();
			myGrad.setColor(getResources().getColor(convertView.isSelected() ? R.color.color_red
					: R.color.color_white));
			title.setTextColor(getResources().getColor(convertView.isSelected() ? R.color.color_white
					: R.color.color_gray_1));
			subtitle.setTextColor(getResources().getColor(convertView.isSelected() ? R.color.color_white
					: R.color.color_gray_2));
			// Applied after the highlight colours, so a toggled cell shows red with white text
			// even when it is not the highlighted one.
			if(isChice[position]){
				myGrad.setColor(getResources().getColor(R.color.color_red));
				title.setTextColor(getResources().getColor(R.color.color_white));
				subtitle.setTextColor(getResources().getColor(R.color.color_white));
			}
			try {
				JSONObject info = getItem(position);
				if (info != null) {
					title.setText(EFrameBaseEntity.getString(info, "title"));
					// The entry's id is stored as the title's tag, so code holding the cell view
					// can read it back.
					title.setTag(EFrameBaseEntity.getString(info, "id"));
					subtitle.setText(EFrameBaseEntity.getString(info, "subtitle"));
					subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText()
							.toString()) ? View.GONE : View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("getview调用");
			return convertView;
		}
	}
}
