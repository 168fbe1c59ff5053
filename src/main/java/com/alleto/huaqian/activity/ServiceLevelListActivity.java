/*
 * Lists the service levels for one service type and returns the tapped one to the caller.
 * initListServiceLevel filters the JSON passed in the "alltyps" extra down to the entries whose
 * type_id matches the "typeid" extra. onItemClick then sends the chosen level back with RESULT_OK
 * and finishes.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceLevelAdapter;
import com.alleto.huaqian.entity.ServiceLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

public class ServiceLevelListActivity extends XtomActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	
	private List<ServiceLevel> listServiceLevel;
	private ListView serviceLevelListView;
	private TextView title;
	private TextView back;

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void findView() {
		title = (TextView) this.findViewById(R.id.textCenter);
		back = (TextView) this.findViewById(R.id.textLeft);
		serviceLevelListView = (ListView) this.findViewById(R.id.transparentHeaderListView);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
        serviceLevelListView.setOnItemClickListener(this);
		
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object object) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so findView can find the title and list, which
		// are used right after.
		setContentView(R.layout.layout_type_list);
		super.onCreate(savedInstanceState);
		title.setText(R.string.serviceLevel);
		initListServiceLevel();
		
		ServiceLevelAdapter adapter = new ServiceLevelAdapter(mContext,R.layout.item_image_text_image,listServiceLevel);
		serviceLevelListView.setAdapter(adapter);
	}

    private void initListServiceLevel() {
		
    	listServiceLevel = new ArrayList<ServiceLevel>();
		
    	// A missing typeid reads as 0, so only entries with type_id 0 would match.
    	int id = getIntent().getIntExtra("typeid", 0);
    	String allTypes = getIntent().getStringExtra("alltyps");
    	
		// Without the extra the list stays empty rather than null, so the adapter still receives a
		// list.
		if (allTypes != null && !TextUtils.isEmpty(allTypes)) {
			try {
				JSONArray typeList = new JSONArray(allTypes);
				for (int i = 0; i < typeList.length(); i++) {
					
					JSONObject detailType = typeList.getJSONObject(i);
					// E.g. with typeid 2 and
					// [{"type_id":2,"level_name":"A","level":1},{"type_id":3,...}], only the first
					// entry becomes a ServiceLevel.
					if (detailType.getInt("type_id") == id) {
						listServiceLevel.add(new ServiceLevel(detailType.getString("level_name"),detailType.getInt("level")));
					}
				}
			} catch (JSONException e) {
				// A bad entry ends parsing; levels added before it are kept.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map directly onto listServiceLevel because no header is added.
		ServiceLevel serviceLevel = listServiceLevel.get(position);		
		Intent intent = new Intent();
		// The image id goes out under "level", the key the caller reads.
		intent.putExtra("level", serviceLevel.getImageId());
		intent.putExtra("levelname", serviceLevel.getLevelName());
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.textLeft:
			finish();
			break;

		default:
			break;
		}
	}
}
