/*
 * Shows one special's name and its list of activities. actionStart passes the special's id as the
 * "serviceId" extra, initParameter reads it back, and onCreate wires an adapter over serviceList
 * and asks netRequestFactory for that special. When the GET_SPECIAL_ACTIVITY response succeeds,
 * the first returned detail sets the title. Its JSON activity list is then parsed into
 * serviceList, after which the adapter is told to redraw.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceFragmentItemAdapter;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.SpecialServiceDetail;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

public class HomeSpecialDetailActivity extends TitleActivity {

    private XtomListView specialListView;
    private ServiceFragmentItemAdapter serviceListAdapter;
    private List<ServiceListItem> serviceList = new ArrayList<>();
    /**
     * Special id read from the launching Intent and sent as the first argument of the request.
     */
    private String id;

    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, HomeSpecialDetailActivity.class);
        intent.putExtra("serviceId", id);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        super.findView();
        specialListView = (XtomListView) findViewById(R.id.special_service_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special_services);
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate and relies on specialListView and id being set by then;
        // item actions are handled by ItemActionListener.
        serviceListAdapter = new ServiceFragmentItemAdapter(HomeSpecialDetailActivity.this, R.layout.item_service_lasted, serviceList, specialListView);
        serviceListAdapter.setItemActionListener(new ItemActionListener(HomeSpecialDetailActivity.this));
        specialListView.setAdapter(serviceListAdapter);
        netRequestFactory.getSpecialActivity(id, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLeft:
                finish();
                break;
        }
    }

    @Override
    protected void initParameter() {
        // Null if the screen was started without the "serviceId" extra.
        id = inIntent.getStringExtra("serviceId");
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForSuccess(XtomNetTask task, Object obj) {
        switch (task.getType()) {
            case NetTaskType.GET_SPECIAL_ACTIVITY:
                doWhenGetSpecialActivityFinish(obj);
                break;
        }

    }

    private void doWhenGetSpecialActivityFinish(Object obj) {
        MResult<SpecialServiceDetail> serviceListItemResult = (MResult<SpecialServiceDetail>) obj;
        // Any status other than 1, or an empty object list, leaves the title and list as they
        // were; only the first object is used even if more arrive.
        if (serviceListItemResult.getStatus() == 1) {
            if (!serviceListItemResult.getObjects().isEmpty()) {
                SpecialServiceDetail detailSpecialService = serviceListItemResult
                        .getObjects().get(0);
                textCenter.setText(detailSpecialService.getSpecialName());
                JSONArray activitiesDetial;
                try {
                    // the activity list arrives as a JSON array string
                    activitiesDetial = new JSONArray(
                            detailSpecialService.getActivityList());
                    // Clearing first means a second response replaces the rows instead of
                    // appending to them, e.g. 3 old rows and 2 new ones leave 2.
                    serviceList.clear();
                    for (int i = 0; i < activitiesDetial.length(); i++) {
                        JSONObject detail = activitiesDetial.getJSONObject(i);
                        serviceList.add(new ServiceListItem(detail));
                    }
                    serviceListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void callBackForBeforeExecute(XtomNetTask task) {

    }

    @Override
    protected void callBackForFinish(XtomNetTask task) {

    }
}
