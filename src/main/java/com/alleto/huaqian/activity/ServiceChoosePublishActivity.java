/*
 * Shows the service categories fetched from the server as rows of tappable buttons and hands the
 * chosen service, with the level and description picked on a follow-up screen, back to the screen
 * that started this one. onCreate sends getServiceTypeNew, and callBackForSuccess routes the reply
 * to doWhenGetServiceNewTypeFinish, which binds the first returned entry's type list to the
 * adapter. Tapping a button launches ServiceChooseDetailActivity for a result and records the
 * keytype flag. onActivityResult then merges that result with the stored name and flag and
 * finishes with RESULT_OK.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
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
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.SerTypeNew;
import com.alleto.huaqian.uicustomviews.FlowRadioGroup;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class ServiceChoosePublishActivity extends TitleActivity {
	
	/**
	 * Holds every object from the type response; only its first element feeds the list.
	 */
	private List<SerTypeNew> parentListCont = new ArrayList<SerTypeNew>();
	/**
	 * Text of the last tapped button, kept from launching the detail screen until its result
	 * arrives.
	 */
	private String serviceNameString;
	/**
	 * Request code that onActivityResult matches to recognise the detail screen's reply.
	 */
	private final int GET_LEVEL = 2;
	private ListView serviceListView;
	private SerChooseAdapter listAdapter;
	/**
	 * Set from the tapped button's tag: false for "0" and true for any other value. It is
	 * forwarded as the boolean "keytype" extra.
	 */
	private boolean keytype;
	
	@Override
	protected void findView() {
		super.findView();
		
		serviceListView = (ListView) findViewById(R.id.serviceTypeMainListView);
		textCenter.setText("选择服务类型");
	}

	@Override
	protected void initParameter() {

	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView looks views up in this layout, so the layout is set before super.onCreate.
		setContentView(R.layout.activity_service_type_list);
		super.onCreate(savedInstanceState);
		getServiceCountFromServer("");	
	}
	
	protected void getServiceCountFromServer(String type) {
		// Only the token of the stored person info goes into the request; the type argument is not
		// sent.
		netRequestFactory.getServiceTypeNew(((HuaQianApplication)getApplication()).getPersonInfo().getToken());
	}
	class SerChooseAdapter extends EFrameArrayAdapter<SerTypeNew.ListType>{

		public SerChooseAdapter(Context context, int textViewResourceId,
				List<SerTypeNew.ListType> objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused convertView still holds its old buttons until they
			// are cleared below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						resourceId, null);
			}
			FlowRadioGroup detailServiceContainer = (FlowRadioGroup) convertView
					.findViewById(R.id.detailservice_choose);
			try {
				SerTypeNew.ListType item = getItem(position);
				((TextView) convertView.findViewById(R.id.serviceTypeName))
						.setText(item.getName());
			
				// Each item's list is a JSON array string of objects; each object gives a "name"
				// shown on a button and a "keytype" stored as that button's tag.
				JSONArray typesList = new JSONArray(item.getList());
				// Clears buttons left from a recycled row before adding this item's own; without
				// this, rows would also show buttons from earlier items.
				detailServiceContainer.removeAllViews();
				for (int j = 0; j < typesList.length(); j++) {

					JSONObject typeDetail = typesList.getJSONObject(j);
					RadioButton serviceBt = new RadioButton(ServiceChoosePublishActivity.this);

					// The transparent drawable hides the radio circle, so the button looks like a
					// grey label on the white background.
					serviceBt.setButtonDrawable(android.R.color.transparent);
					serviceBt.setText(typeDetail.getString("name"));
			
					serviceBt.setBackgroundResource(R.drawable.bg_view_white);
					serviceBt.setTextColor(Color.argb(255, 166, 166, 166));
					serviceBt.setTag(typeDetail.getString("keytype"));
					serviceBt.setGravity(Gravity.CENTER);
					detailServiceContainer.addView(serviceBt);

				}
			} catch (JSONException e) {
				// A malformed entry stops the loop and leaves the buttons added so far.
				e.printStackTrace();
			}
			detailServiceContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
  
	            @Override  
	            public void onCheckedChanged(RadioGroup group, int checkedId) {  
	                // 通过RadioGroup的findViewById方法，获取当前被选中的RadioButton的实例  
	            	RadioButton resultBt = (RadioButton) group.findViewById(checkedId);  
	            	if(resultBt!=null){  
	            		// The button is unchecked at once, so no selection stays shown when the
	            		// user returns to this screen.
	            		resultBt.setChecked(false);
	            	    resultService(resultBt);
	            		// keytype is set after the launch call, but the detail result arrives
	            		// later on the main thread, so onActivityResult sees this value.
	            		if (((String)resultBt.getTag()).equals("0")) {
	    					keytype = false;
	    				}else{
	    					keytype = true;
	    				}
	            	}  
	        				
                }  
	        });

			return convertView;
		}
		
	}
	
	public void resultService(RadioButton resultBt){
		serviceNameString = resultBt.getText().toString();
		// The button's text is passed under "alltyps".
		Intent intent = new Intent(this,ServiceChooseDetailActivity.class);
        intent.putExtra("alltyps", serviceNameString);
	    this.startActivityForResult(intent, GET_LEVEL); 
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        Intent intent;  
        switch (requestCode) {  
        case GET_LEVEL:  
            // Any other result code leaves this screen open.
            if (resultCode == RESULT_OK) {  
                // level falls back to the lvl_a drawable id when it is absent and is forwarded as
                // a string, e.g. 3 becomes "3".
                int level = data.getIntExtra("level", R.drawable.lvl_a);  
                intent = new Intent();
                intent.putExtra("levelname", data.getStringExtra("levelname"));
                intent.putExtra("level",level+""); 
                intent.putExtra("name", serviceNameString);
                // The detail screen's "desc" is passed on to the caller as "description".
                intent.putExtra("description", data.getStringExtra("desc"));
                intent.putExtra("keytype", keytype);
                this.setResult(RESULT_OK, intent); 
                this.finish(); 
            }  
            break;  
        default:  
            break;  
        }  
    }  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object object) {
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_TYPE_NEW:
			doWhenGetServiceNewTypeFinish(object);
			break;
		default:
			break;
		}
	}
	
	private void doWhenGetServiceNewTypeFinish(Object object) {
		MResult<SerTypeNew> result = (MResult) object;
		parentListCont.addAll(result.getObjects());
		if (parentListCont.size() > 0) {
			// Only the first response entry's types list is shown; an empty response leaves the
			// list without an adapter.
			listAdapter = new SerChooseAdapter(this,R.layout.item_service_choose,parentListCont.get(0).getTypesList());
			serviceListView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
	}
}
