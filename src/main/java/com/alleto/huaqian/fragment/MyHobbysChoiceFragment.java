/*
 * Lets the user pick hobbies from service types fetched from the server. onCreate reads the user's
 * saved hobby ids from the hosting MyHobbyActivity2 and starts the request, and the reply reaches
 * callBackForSuccess, then doWhenGetServiceNewTypeFinish, then setListAdapter. The parent list
 * shows the subtypes of the first returned type, each row holding a grid of hobby tiles built from
 * JSON. Tiles start checked when their id is among the saved ids, and getSelectType joins the
 * checked ids back into a comma-separated string.
 */
package com.alleto.huaqian.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class MyHobbysChoiceFragment extends EFrameFragment {

    /**
     * parent list
     **/
    protected ListView parentListView;

    /**
     * types list
     **/
    protected ListView detailServcieListView;
    /**
     * the cont list
     **/
    private List<SerTypeNew> parentListCont = new ArrayList<SerTypeNew>();
    /**
     * listener for the type chosen by the user
     **/
    private OnTypeChangeListener choosePagePlaceTypeListener;
    public SerChooseAdapter listAdapter;
    public String typename;
    private String typedata;
    /**
     * Filled in onCreate before the request starts, so every GridAdapter built later sees it when
     * it seeds its check flags.
     */
    private ArrayList<String> inthobbyIDs = new ArrayList<String>();//用户原始数据的id数组
    private ArrayList<RadioButton> buttonlist;
    private String[] hobbyIDs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parentListView is used right after super.onCreate, so the view lookups in findView must
        // already have run against this fragmentView by then; inflating it first keeps that order.
        fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myhobbyschoice, null, false);
        super.onCreate(savedInstanceState);
        parentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (getArguments() != null) {
            typedata = getArguments().getString("type_data");
        }

        // Compares the exact class name, so a subclass of MyHobbyActivity2 or any other host skips
        // the preselection and every tile starts unchecked.
        if (getActivity().getClass().getName().equals("com.alleto.huaqian.activity.MyHobbyActivity2")) {
            System.out.println("getActivity成功");
            MyHobbyActivity2 mactivity = (MyHobbyActivity2) getActivity();

            // Saved ids are a comma-separated string, e.g. "2,5" becomes ["2", "5"]; an empty
            // string yields one empty id, which matches no tile.
            hobbyIDs = mactivity.hobbyIDs.split(",");
            for (String id : hobbyIDs) {
                if (id != null) {
                    inthobbyIDs.add(id);
                }
            }

        }
        //从服务器端获取所有兴趣和专业能力类型
        HuaQianApplication huaQiangApplication = (HuaQianApplication) this.getActivity().getApplication();
        // Asynchronous; the result comes back through callBackForSuccess under
        // NetTaskType.GET_SERVICE_TYPE_NEW.
        netRequestFactory.getServiceTypeNew(huaQiangApplication.getPersonInfo().getToken());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentView;
    }

    /**
     * Sets the adapter of the parent list view
     */
    private void setListAdapter() {
        // Only the first returned SerTypeNew is shown, so this requires parentListCont to hold at
        // least one entry; get(0) throws on an empty list.
        listAdapter = new SerChooseAdapter(this.getActivity(), R.layout.item_myhobbschoice1, this.parentListCont.get(0).getTypesList());
        parentListView.setAdapter(listAdapter);
    }

    @Override
    protected void initParameter() {

    }

    @Override
    protected void findView() {
        parentListView = (ListView) fragmentView.findViewById(R.id.parentList);
        detailServcieListView = (ListView) fragmentView.findViewById(R.id.detailService);
        detailServcieListView.setVisibility(View.GONE);
        parentListView.setDividerHeight(0);//去掉listview item的横线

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
    protected void callBackForSuccess(XtomNetTask netTask, Object resultArg) {
        // Only the service-type reply is handled; other task types are ignored.
        switch (netTask.getType()) {
            case NetTaskType.GET_SERVICE_TYPE_NEW:
                doWhenGetServiceNewTypeFinish(resultArg);
                break;
        }
    }

    /**
     * Do when get ser new type result.
     *
     * @param resultArg the result arg
     */
    private void doWhenGetServiceNewTypeFinish(Object resultArg) {


        MResult<SerTypeNew> result = (MResult<SerTypeNew>) resultArg;

        // Appends rather than replaces, so repeated replies pile up, while the list still shows
        // only the entry at index 0.
        parentListCont.addAll(result.getObjects());
        setListAdapter();


    }

    /**
     * select service type result
     **/
    public void resultService(RadioButton type) {
        if (choosePagePlaceTypeListener != null) {
            // Passes the button's visible text, not an id, and does nothing until
            // setOnTypeChangeListener has been called.
            choosePagePlaceTypeListener.typeChange(type.getText().toString());
        }
    }

    public void setOnTypeChangeListener(OnTypeChangeListener listener) {
        this.choosePagePlaceTypeListener = listener;
    }

    /**
     * 爱好复选框的grid类型适配器
     */
    class GridAdapter extends BaseAdapter {
        private JSONArray infos;
        private Context mContext;
        private boolean[] isChice;
        private int selectedID;

        /**
         * Holds one checked flag per JSON item, set for the user's saved hobby ids. The flags are
         * kept here, not in the views.
         */
        public GridAdapter(Context context, JSONArray infos, String selected) {
            this.infos = infos;
            mContext = context;
            // A 1-based id string becomes a 0-based index, e.g. "3" gives 2; null or empty gives
            // -1.
            if (selected != null && !selected.equals("")) {
                selectedID = Integer.parseInt(selected) - 1;
            } else {
                selectedID = -1;
            }
            isChice = new boolean[infos.length()];
            for (int i = 0; i < infos.length(); i++) {
                // Matching is by exact string equality of the JSON "id" text against the saved
                // ids.
                isChice[i] = inthobbyIDs.contains(infos.optJSONObject(i).optString("id"));
            }

        }

        /**
         * Chice state.
         *
         * @param post the post
         */
        public void chiceState(int post) {

            // Flips one tile's flag; notifyDataSetChanged makes getView repaint the background red
            // or white.
            isChice[post] = !isChice[post];
            notifyDataSetChanged();
        }

        /**
         * Gets select type.
         *
         * @return the select type
         */
        public String getSelectType() {
            String id = "";
            for (int i = 0; i < infos.length(); i++) {
                if (isChice[i]) {
                    try {
                        // Builds "id," per checked tile in JSON order, e.g. checked ids 2 and 5
                        // give "2,5," before trimming.
                        id += getItem(i).getString("id") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(id)) {
                // Drops the trailing comma, giving "2,5"; with nothing checked the result stays
                // the empty string.
                id = id.substring(0, id.length() - 1);
            }
            return id;
        }

        @Override
        public int getCount() {
            return infos.length();
        }

        @Override
        public JSONObject getItem(int position) {
            JSONObject jsonObject = null;
            try {
                // Returns null when the element is not a JSON object, because the JSONException is
                // caught here.
                jsonObject = infos.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is not reused, so no state
            // carries over between tiles.
            View myview = LayoutInflater.from(mContext).inflate(R.layout.item_myhobbyschoice_gridview, null);
            View itemView;
            try {
                JSONObject json = infos.getJSONObject(position);
                LinearLayout layoutcontainer = (LinearLayout) myview.findViewById(R.id.layoutContainer);
                // mutate() gives this tile its own drawable state, so setting the color does not
                // recolor other tiles sharing the same background resource.
                GradientDrawable myGrad = (GradientDrawable) layoutcontainer.getBackground().mutate();
                myGrad.setColor(getResources().getColor(isChice[position] ? R.color.color_red : R.color.color_white));

                TextView tv = (TextView) myview.findViewById(R.id.tv_itemgridview);
                itemView = tv;

                tv.setText(json.getString("name"));
                // 建立颜色列表对象，这里做成资源文件，便于修改
                ColorStateList csl = getResources().getColorStateList(R.color.color_tx_pink_black_pressed);
                // 设置文字颜色
                tv.setTextColor(csl);
                // The tag carries the hobby id so a click handler can read it from the view.
                tv.setTag(json.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the method falls back to convertView instead of the inflated
                // tile.
                itemView = convertView;
            }
            return itemView;
        }
    }

    /**
     * The type Ser choose adapter.
     */
    class SerChooseAdapter extends EFrameArrayAdapter<SerTypeNew.ListType> {

        public SerChooseAdapter(Context context, int textViewResourceId, List<SerTypeNew.ListType> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Rows are recycled here, unlike the grid tiles, but the grid adapter below is
            // replaced on every bind.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            } else {
                view = convertView;
            }
            GridView gridview = (GridView) view.findViewById(R.id.hobbysLayout);

            try {
                SerTypeNew.ListType carListInfo = getItem(position);
                TextView hobbysName = (TextView) view.findViewById(R.id.hobbysTypeName);

                hobbysName.setText(carListInfo.getName());
                // Opaque gray (166, 166, 166) for the group title.
                hobbysName.setTextColor(Color.argb(255, 166, 166, 166));
                hobbysName.setTextSize(14);

                // Parses this subtype's hobby list into a JSONArray; on a parse failure the row
                // keeps its title but its grid keeps whatever adapter it had before.
                JSONArray jsonarray = new JSONArray(carListInfo.getList());
                // A new GridAdapter is built on every bind; its check states start from the user's
                // saved hobby ids each time.
                GridAdapter mAdapter = new GridAdapter(getContext(), jsonarray, null);
                gridview.setAdapter(mAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    public class ViewHolder {
        TextView tv_itemgridview;
    }
}
