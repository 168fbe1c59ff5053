/*
 * City picker that returns a chosen city to its caller as name, id and fullName extras. On
 * creation it requests the top-level city list and the user's recent searches for the given type,
 * and each response refills its own list in place and notifies its adapter. Picking a recent entry
 * returns at once. Picking a top-level entry stores its name in province and opens
 * ChooseSubCityActivity, whose result is forwarded with province put in front of the full name.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.CityAdapter;
import com.alleto.huaqian.adapter.LatestSearchCityAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.LatestSearchCity;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * ChooseCityActivity.java
 * <p>
 * 选择城市
 */
public class ChooseCityActivity extends TitleActivity implements View.OnClickListener {

    /**
     * 选择辅城市
     **/
    private static final int CHOOSE_SUB_CITY = 0;
    private ListView cityListView;
    private ListView latestCityListView;
    private CityAdapter cityAdapter;
    /**
     * Both lists back their adapters and are refilled in place with clear and addAll, so the
     * adapters keep seeing the same objects; replacing a list would leave its adapter showing old
     * data.
     */
    private List<City> cityList = new ArrayList<City>();
    private List<LatestSearchCity> latestCityList = new ArrayList<LatestSearchCity>();
    private String token;
    private String type;
    private LatestSearchCityAdapter latestSearchCityAdapter;
    private LinearLayout searchLatestLayout;
    /**
     * Name of the top-level entry last tapped; set before ChooseSubCityActivity starts and read
     * when its result returns to build fullName.
     */
    private String province;

    public static void actionStartForResult(Activity oriActivity, String type, int requestCode) {
        Intent intent = new Intent(oriActivity, ChooseCityActivity.class);
        intent.putExtra("type", type);
        oriActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult rather than the
     * host activity's.
     */
    public static void actionStartForResult(Fragment oriFragment, String type, int requestCode) {
        Intent intent = new Intent(oriFragment.getActivity(), ChooseCityActivity.class);
        intent.putExtra("type", type);
        oriFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_city);
        super.onCreate(savedInstanceState);
        textCenter.setText(R.string.searchCity);
        cityAdapter = new CityAdapter(this, R.layout.item_text, cityList);
        cityListView.setAdapter(cityAdapter);

        latestSearchCityAdapter = new LatestSearchCityAdapter(this, R.layout.item_text, latestCityList);
        latestCityListView.setAdapter(latestSearchCityAdapter);
        // Both requests are sent together and may finish in either order; each response fills only
        // its own list.
        getCityListFromServer();
        getLatestSearchCityListFromServer();
    }

    /**
     * 获取最近搜索过的城市
     */
    private void getLatestSearchCityListFromServer() {
        netRequestFactory.getLatestSearchCityList(token, type);
    }

    /**
     * 获取城市列表
     */
    private void getCityListFromServer() {
        // Top-level list request, sent with the argument "0" and no token.
        netRequestFactory.getCityList("0");
    }

    @Override
    protected void initParameter() {
        HuaQianApplication huaQianApplication = (HuaQianApplication) getApplication();
        // The token comes from the logged-in user's PersonInfo, read without a null check, and the
        // type extra selects which recent searches are requested.
        token = huaQianApplication.getPersonInfo().getToken();
        type = inIntent.getStringExtra("type");
    }

    @Override
    protected void findView() {
        cityListView = (ListView) findViewById(R.id.cityListView);
        latestCityListView = (ListView) findViewById(R.id.latestCityListView);
        searchLatestLayout = (LinearLayout) findViewById(R.id.searchLatestLayout);
        super.findView();
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(this);
        latestCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes latestCityList directly, which matches the rows because the
                // adapter shows that same list.
                chooseLatestCity(latestCityList.get(position));
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // province is recorded before leaving so onActivityResult can put it in front of
                // the sub-city name.
                province = cityList.get(position).getName();
                chooseSubCity(cityList.get(position));
            }
        });
    }

    /**
     * 返回最新所选城市
     *
     * @param latestSearchCity
     */
    private void chooseLatestCity(LatestSearchCity latestSearchCity) {
        Intent intent = new Intent();
        // Recent entries already carry a full location, so it is returned as fullName unchanged.
        intent.putExtra("name", latestSearchCity.getCity());
        intent.putExtra("id", latestSearchCity.getId());
        intent.putExtra("fullName", latestSearchCity.getLocation());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选择二级城市
     */
    private void chooseSubCity(City city) {
        ChooseSubCityActivity.actionStartForResult(this, city.getId(), CHOOSE_SUB_CITY);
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
            case NetTaskType.GET_LATEST_SEARCH_CITY_LIST:
                doWhenGetLatestSearchListFinish(result);
                break;
            default:
                break;
        }
    }

    /**
     * 处理最新城市
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void doWhenGetLatestSearchListFinish(Object result) {
        MResult<LatestSearchCity> mResult = (MResult<LatestSearchCity>) result;
        if (mResult.getStatus() == 1) {
            // A non-empty list shows the recent-search section and replaces its contents, an empty
            // one hides the section, and a status other than 1 changes nothing.
            if (mResult.getObjects().size() > 0) {
                searchLatestLayout.setVisibility(View.VISIBLE);
                latestCityList.clear();
                latestCityList.addAll(mResult.getObjects());
                latestSearchCityAdapter.notifyDataSetChanged();
            } else {
                searchLatestLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 获取城市列表回调
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void doWhenGetCityListFinish(Object result) {
        MResult<City> mResult = (MResult<City>) result;
        if (mResult.getStatus() == 1) {
            // On status 1 the whole list is replaced; otherwise the previous entries stay.
            cityList.clear();
            cityList.addAll(mResult.getObjects());
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; it closes without setting a result.
        switch (v.getId()) {
            case R.id.textLeft:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sub-city result is forwarded upward: for example province 广东 and returned name 广州 give
        // fullName 广东广州, with name and id passed through; a cancelled sub-city pick leaves this
        // screen open.
        switch (requestCode) {
            case CHOOSE_SUB_CITY:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("id", data.getStringExtra("id"));
                    intent.putExtra("fullName", province + data.getStringExtra("name"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
