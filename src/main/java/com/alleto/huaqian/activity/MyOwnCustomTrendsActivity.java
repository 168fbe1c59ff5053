/*
 * Walks the user through a pager of choice grids, one for each preference kind named in the trends
 * extra, and returns the picks to the caller. onCreate reads trends, the page count and any
 * preselected ids, then requests the people list. callBackForSuccess passes the response to
 * doWhenGetPeopleListFinish, which turns each JSON list into a page through one of the page
 * builders and shows the pages with ViewPagerAdapter. Each page's GridAdapter draws the rows, and
 * its listeners write the chosen id and title into shared fields such as conditionID, classID,
 * incomeID, enjoyIDS and professionID. The next button moves forward until count pages have been
 * passed, then copies the non-empty fields into resultIntent and finishes; the left title text
 * finishes without a result.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.alleto.huaqian.entity.PeopleInfo;
import com.alleto.huaqian.uicustomviews.CustomViewPager;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class MyOwnCustomTrendsActivity extends TitleActivity {
    private CustomViewPager customContentLayout;
    private Intent resultIntent;
    /**
     * Lists the page kinds the caller wants. A builder is used when trends contains its keyword,
     * and the page whose keyword ends trends gets the "完成" label. A missing extra gives "", so no
     * page is built.
     */
    private String trends;
    /**
     * Number of pages the next button walks through, as given by the caller and not
     * pagerViews.size(). A missing extra reads 0, so the first press already returns the result.
     */
    private int count;
    /**
     * Written by the condition-page listeners and possibly prefilled from extras. It is also read
     * as the 1-based default selection of whatever page comes first.
     */
    private String conditionID;
    private String professionID;
    /**
     * Pages in build order. The same list object is handed to ViewPagerAdapter, and index 0 is the
     * page setDefaultSelectedItem preselects.
     */
    private List<View> pagerViews = new ArrayList<View>();
    /**
     * Index of the page on screen; only the next button raises it.
     */
    private int currentPaget = 0;
    private String classID;
    private String token;
    private String sex;
    private String incomeID;
    private String profession;
    private String marriage;
    private String enjoyIDS;
    /**
     * Page built by getProfessionView2, kept so setDefaultSelectedItem can tell by identity
     * whether it is the first page.
     */
    private View professionPage;

    /**
     * Same value, -1, as Activity.RESULT_OK; setResult gets it on the last page.
     */
    private static int RESULT_OK = -1;

    /**
     * Starts the screen with no extras, so onCreate falls back to an empty Bundle, trends is ""
     * and no page is built.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyOwnCustomTrendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        super.findView();
        customContentLayout = (CustomViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_custom_service);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when nothing was put in the intent; the empty Bundle lets the
        // reads below return their defaults instead of failing.
        if (bundle == null)
            bundle = new Bundle();
        trends = bundle.getString("trends", "");
        count = bundle.getInt("count");
        conditionID = bundle.getString("conditionID");
        professionID = bundle.getString("professionID");
        // The request uses the token and sex filled by initParameter. Pages are built only when
        // the response reaches callBackForSuccess.
        getPersonCustomInfoFromServer();

        // Created once here and filled only on the final next press.
        resultIntent = new Intent();
    }

    private void getPersonCustomInfoFromServer() {
        netRequestFactory.getPeopleList(token, sex);
    }

    @Override
    protected void initParameter() {
        // With no stored person info, token and sex stay null and the people-list request is sent
        // with nulls.
        HuaQianApplication huaQian = (HuaQianApplication) getApplication();
        if (huaQian.getPersonInfo() != null) {
            token = huaQian.getPersonInfo().getToken();
            sex = huaQian.getPersonInfo().getSex();
        }
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextType:
                // Advances while pages remain. With count 3, presses move from page 0 to 1 and
                // from 1 to 2, and the third press reaches the else branch and returns the result.
                if (currentPaget < count - 1)
                    customContentLayout.setCurrentItem(++currentPaget);
                else {
                        // Only non-empty choices are returned. conditionID goes out as
                        // "marriageID" together with its title text under "marriage". professionID
                        // is paired with "profession" the same way. classID and incomeID go out under
                        // their own names.
                        if (!TextUtils.isEmpty(conditionID)) {
                            resultIntent.putExtra("marriageID", conditionID);
                            // marriage is set only by a condition-page listener, so a conditionID
                            // that came in through extras and was never changed goes back with a
                            // null title.
                            resultIntent.putExtra("marriage", marriage);
                        }
                        // enjoyIDS is the comma-joined id list from the multi-select page, such as
                        // "4,7".
                        if (!TextUtils.isEmpty(enjoyIDS))
                            resultIntent.putExtra("enjoyIDS", enjoyIDS);
                        if (!TextUtils.isEmpty(classID))
                            resultIntent.putExtra("classID", classID);
                        if (!TextUtils.isEmpty(incomeID))
                            resultIntent.putExtra("incomeID", incomeID);
                        if (!TextUtils.isEmpty(professionID)) {
                            resultIntent.putExtra("professionID", professionID);
                            resultIntent.putExtra("profession", profession);

                        }

                        // -1 marks success for the caller, and the extras set above are the whole
                        // reply.
                        setResult(RESULT_OK, resultIntent);
                        finish();

                }
                break;
            case R.id.textLeft:
                // Leaves without setResult, so the caller gets the default cancelled result and no
                // extras.
                finish();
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
    protected void callBackForSuccess(XtomNetTask netTask, Object result) {
        // The progress dialog is closed before dispatch, for every task type.
        EFrameProcessDialog.cancel();
        switch (netTask.getType()) {
            case NetTaskType.GET_PEOPLE_LIST:
                doWhenGetPeopleListFinish(result);
                break;
            case NetTaskType.SAVE_PEOPLE_LIST:
                doWhenSavePeopleListFinish(result);
                break;
            default:
                break;
        }

    }

    private void doWhenSavePeopleListFinish(Object result) {
        BaseResult hdResult = (BaseResult) result;
        // On status 1 the screen closes with a toast and no setResult. Any other status leaves the
        // screen open with no message.
        if (hdResult.getStatus() == 1) {
            Toast.makeText(this, "定制成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void doWhenGetPeopleListFinish(Object result) {
        final MResult<PeopleInfo> hdResult = (MResult<PeopleInfo>) result;
        // When status is not 1, no page is built and no adapter is set, so the pager stays empty.
        if (hdResult.getStatus() == 1) {
            List<PeopleInfo> contents = hdResult.getObjects();
            // Each returned object can add up to five pages, always in the order condition, class,
            // enjoy, income, profession, whatever order the words have in trends. Matching is by
            // substring, so trends "marriage,income" adds the condition page and the income page.
            for (PeopleInfo content : contents) {
                if (!TextUtils.isEmpty(content.getConditionList()) && trends.contains("marriage"))
                    pagerViews.add(getConditionView(content.getConditionList()));
                if (!TextUtils.isEmpty(content.getClassList()) && trends.contains("class"))
                    pagerViews.add(getClassView(content.getClassList()));
                if (!TextUtils.isEmpty(content.getEnjoyList()) && trends.contains("enjoy"))
                    pagerViews.add(getEnjoyView(content.getEnjoyList()));
                if (!TextUtils.isEmpty(content.getIncomeList()) && trends.contains("income"))
                    pagerViews.add(getIncomeView(content.getIncomeList()));
                if (!TextUtils.isEmpty(content.getProfessionList()) && trends.contains("profession"))
                    pagerViews.add(getProfessionView2(content.getProfessionList()));

            }
            // The adapter shows pagerViews itself, since its constructor keeps the list reference.
            customContentLayout.setAdapter(new ViewPagerAdapter(pagerViews));
            customContentLayout.setScanScroll(false);
            // Must follow page building, since it reads pagerViews.get(0).
            setDefaultSelectedItem();
        }

    }

    private void setDefaultSelectedItem() {
        // Only the first page gets a preselected item. Nothing is preselected when no page was
        // built.
        if (pagerViews.isEmpty())
            return;
        GridView gr = (GridView) pagerViews.get(0).findViewById(R.id.customLayout);
        gr.requestFocusFromTouch();
        int seleceted = -1;
        // Incoming IDs are 1-based and grid positions 0-based, so conditionID "3" selects position
        // 2. professionID is used only when the first page is the profession page, and then it
        // wins. A non-numeric ID throws NumberFormatException.
        if (conditionID != null) {
            seleceted = Integer.parseInt(conditionID) - 1;
        }
        if (professionID != null && pagerViews.get(0) == professionPage) {
            seleceted = Integer.parseInt(professionID) - 1;
        }

        if (seleceted >= 0) {
            // The row highlight follows GridAdapter.selectedID. setSelection changes that only
            // through the page's item-selected listener, when one is set and fires.
            gr.setSelection(seleceted);
            GridAdapter adpter = (GridAdapter) gr.getAdapter();
            adpter.notifyDataSetChanged();
        }
    }

    /**
     * Profession page built on getConditionView. Taps write professionID and the tapped title into
     * profession, but the item-selected listener kept from the condition page still writes
     * conditionID and marriage. Its header text stays hidden, and it is not recorded as
     * professionPage.
     */
    private View getProfessionView(String professionList) {
        final View view = getConditionView(professionList);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        service.setText("我的职业");
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((GridAdapter) parent.getAdapter()).selectedID = position;
                ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                nextButton.setEnabled(true);
                TextView title = (TextView) view.findViewById(R.id.title);
                // The tag holds the item's id string, set in GridAdapter.getView.
                professionID = title.getTag().toString();
                profession = (String) title.getText();
            }
        });
        if (trends.endsWith("profession")) {
            nextButton.setText("完成");
        }
        service.setVisibility(View.GONE);
        textCenter.setText("职业");

        return view;
    }

    /**
     * Profession page used by doWhenGetPeopleListFinish. It inflates its own layout and passes
     * professionID to GridAdapter, so a caller-supplied "2" highlights position 1 from the start.
     * Both taps and selections write professionID and profession.
     */
    private View getProfessionView2(String information) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_custom_service_layout, null);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        try {
            JSONArray details = new JSONArray(information);
            final GridAdapter adapter = new GridAdapter(this, details, professionID);
            customLayout.setAdapter(adapter);
            customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((GridAdapter) parent.getAdapter()).selectedID = position;
                    ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                    nextButton.setEnabled(true);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    professionID = title.getTag().toString();
                    profession = (String) title.getText();
                }
            });

        } catch (JSONException e) {
            // As in getConditionView, malformed JSON leaves the grid without adapter or click
            // listener, and the page is still added.
            e.printStackTrace();
        }
        customLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((GridAdapter) parent.getAdapter()).selectedID = position;
                ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                nextButton.setEnabled(true);
                TextView title = (TextView) view.findViewById(R.id.title);
                professionID = title.getTag().toString();
                profession = (String) title.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("onNothingSelected////////////::" + parent);
            }
        });
        if (trends.endsWith("profession")) {
            nextButton.setText("完成");
        }
        service.setVisibility(View.GONE);
        // textCenter is shared by all pages, so the title shown is the one set by the last page
        // built, such as "职业" when trends asks for marriage and profession.
        textCenter.setText("职业");
        // Recorded so setDefaultSelectedItem applies professionID only when this page is first.
        professionPage = view;
        return view;
    }

    private View getIncomeView(String incomeList) {
        // Reuses the condition page and replaces its click and item-selected listeners, so taps
        // and selections set incomeID. The button reads "完成" when income is the last word of
        // trends.
        final View view = getConditionView(incomeList);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        service.setText("我的月收入");
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((GridAdapter) parent.getAdapter()).selectedID = position;
                ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                nextButton.setEnabled(true);
                TextView title = (TextView) view.findViewById(R.id.title);
                // Only the id is kept; no income title goes into the result.
                incomeID = title.getTag().toString();

            }
        });
        customLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((GridAdapter) parent.getAdapter()).selectedID = position;
                ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                nextButton.setEnabled(true);
                TextView title = (TextView) view.findViewById(R.id.title);
                incomeID = title.getTag().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("onNothingSelected////////////::" + parent);
            }
        });
        if (trends.endsWith("income")) {
            nextButton.setText("完成");
        }
        return view;
    }

    /**
     * Multi-select page. Each tap toggles the item through chiceState, and enjoyIDS is rebuilt
     * from all toggled items: toggling positions 0 (id "4") and 2 (id "7") gives "4,7", and
     * untoggling both gives "" and disables the button.
     */
    private View getEnjoyView(String enjoyList) {
        final View view = getConditionView(enjoyList);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        service.setText("我喜欢");
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((GridAdapter) parent.getAdapter()).chiceState(position);
                enjoyIDS = ((GridAdapter) parent.getAdapter()).getSelectType();
                nextButton.setEnabled(!TextUtils.isEmpty(enjoyIDS));
            }
        });
        // Clearing the item-selected listener inherited from getConditionView stops grid selection
        // from writing conditionID and marriage.
        customLayout.setOnItemSelectedListener(null);
        if (trends.endsWith("enjoy")) {
            nextButton.setText("完成");
        }
        service.setVisibility(View.GONE);
        textCenter.setText("你的专长");
        return view;
    }

    /**
     * Single-select page with its own layout. Its "我是" header stays visible, it changes neither
     * textCenter nor the button label, and taps write classID only.
     */
    private View getClassView(String classList) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_custom_service_layout, null);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        service.setText("我是");
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        try {
            JSONArray details = new JSONArray(classList);
            GridAdapter adapter = new GridAdapter(this, details, null) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View contentView = super.getView(position, convertView, parent);
                    // The selected row's color is picked by the item's id: id "3" uses
                    // color_custom_3 and id "0" white. Ids outside 0 to 8 throw
                    // ArrayIndexOutOfBoundsException; non-numeric ids throw NumberFormatException.
                    int[] colors = new int[]{R.color.color_white, R.color.color_custom_1, R.color.color_custom_2, R.color.color_custom_3,
                            R.color.color_custom_4, R.color.color_custom_5, R.color.color_custom_6,
                            R.color.color_custom_7, R.color.color_custom_8};
                    View container = contentView.findViewById(R.id.layoutContainer);
                    GradientDrawable myGrad = (GradientDrawable) container.getBackground();
                    if (contentView.isSelected()) {
                        TextView title = (TextView) contentView.findViewById(R.id.title);
                        String type = title.getTag().toString();
                        myGrad.setColor(getResources().getColor(colors[Integer.parseInt(type)]));
                    } else
                        myGrad.setColor(getResources().getColor(R.color.color_white));
                    return contentView;
                }
            };
            customLayout.setAdapter(adapter);
            customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((GridAdapter) parent.getAdapter()).selectedID = position;
                    ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                    nextButton.setEnabled(true);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    classID = title.getTag().toString();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private View getConditionView(String information) {
        // Base builder for a single-select page. Item taps and selections store the item's "id" in
        // conditionID and its title in marriage. getIncomeView and getEnjoyView start from this
        // view and replace its listeners; they inherit its button label and header.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_custom_service_layout, null);
        TextView service = (TextView) view.findViewById(R.id.serviceType);
        final GridView customLayout = (GridView) view.findViewById(R.id.customLayout);
        final Button nextButton = (Button) view.findViewById(R.id.nextType);
        try {
            JSONArray details = new JSONArray(information);
            final GridAdapter adapter = new GridAdapter(this, details, null);
            customLayout.setAdapter(adapter);
            customLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((GridAdapter) parent.getAdapter()).selectedID = position;
                    ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                    nextButton.setEnabled(true);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    // The tag holds the item's "id" string, as set in GridAdapter.getView.
                    conditionID = title.getTag().toString();
                    marriage = (String) title.getText();
                }
            });

        } catch (JSONException e) {
            // When information is not a JSON array, the page has no adapter and no click listener,
            // but the item-selected listener below is still set.
            e.printStackTrace();
        }
        customLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("onItemSelected//////////::" + position);
                ((GridAdapter) parent.getAdapter()).selectedID = position;
                ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                nextButton.setEnabled(true);
                TextView title = (TextView) view.findViewById(R.id.title);
                conditionID = title.getTag().toString();
                marriage = (String) title.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("onNothingSelected////////////::" + parent);
            }
        });
        // Only the page kind named last in trends gets the finishing label. onClick returns once
        // currentPaget reaches count-1, whatever the label says.
        if (trends.endsWith("marriage")) {
            nextButton.setText("完成");
        }
        service.setVisibility(View.GONE);
        textCenter.setText("情感状态");
        return view;
    }

    /**
     * Backs every page grid. Single-select state is the position in selectedID, written by the
     * page listeners; multi-select state is the isChice flags, toggled by chiceState. getView
     * paints both and puts each item's id in the title tag for the listeners to read.
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        private JSONArray infos;
        /**
         * Position of the highlighted row, or -1 for none; page listeners write it directly.
         */
        private int selectedID;
        private boolean[] isChice; //如果是多选才需要该变量

        public GridAdapter(Context context, JSONArray infos, String selectedID) {
            this.infos = infos;
            mContext = context;
            // A 1-based id string becomes a 0-based position, so "3" gives 2. Null or "" gives -1,
            // and a non-numeric string throws NumberFormatException.
            if (selectedID != null && !selectedID.equals(""))
                this.selectedID = Integer.parseInt(selectedID) - 1;
            else
                this.selectedID = -1;
            // One flag per item, all false, so multi-select starts empty.
            isChice = new boolean[infos.length()];
            for (int i = 0; i < infos.length(); i++) {
                isChice[i] = false;
            }

        }

        public void chiceState(int post) {
            // Flips the flag and redraws. post must lie within 0 to infos.length()-1.
            isChice[post] = !isChice[post];
            this.notifyDataSetChanged();

        }

        /**
         * Walks the items in position order and joins the ids of flagged ones with commas,
         * dropping the trailing comma. Flags on positions 0 and 2 with ids "4" and "7" give "4,7",
         * no flags give "", and an item without an "id" key is skipped.
         */
        public String getSelectType() {
            String value = "";
            for (int i = 0; i < infos.length(); i++) {
                if (isChice[i]) {
                    try {
                        value += getItem(i).getString("id") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(value))
                value = value.substring(0, value.length() - 1);
            return value;
        }

        @Override
        public int getCount() {
            return infos.length();
        }

        @Override
        public JSONObject getItem(int position) {
            JSONObject jsonObject;
            try {
                jsonObject = infos.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                // A null item makes getView keep the row's previous texts and tag.
                jsonObject = null;
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so all colors are reset on every call. The highlight follows the
            // adapter's selectedID, set by the page listeners, and is copied to the row's selected
            // flag. getResources() here is the activity's.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_info, null);
            }
            convertView.setSelected(position == selectedID);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            View container = convertView.findViewById(R.id.layoutContainer);
            GradientDrawable myGrad = (GradientDrawable) container.getBackground();
            myGrad.setColor(getResources().getColor(convertView.isSelected() ? R.color.color_red : R.color.color_white));
            title.setTextColor(getResources().getColor(convertView.isSelected() ? R.color.color_white : R.color.color_gray_1));
            subTitle.setTextColor(getResources().getColor(convertView.isSelected() ? R.color.color_white : R.color.color_gray_2));
            //多选的时候的特殊处理
            if (isChice[position]) {
                myGrad.setColor(getResources().getColor(R.color.color_red));
                title.setTextColor(getResources().getColor(R.color.color_white));
                subTitle.setTextColor(getResources().getColor(R.color.color_white));
            }
            try {
                JSONObject detail = getItem(position);
                if (detail != null) {
                    title.setText(EFrameBaseEntity.getString(detail, "title"));
                    // The page listeners read this id back as the chosen value.
                    title.setTag(EFrameBaseEntity.getString(detail, "id"));
                    subTitle.setText(EFrameBaseEntity.getString(detail, "subtitle"));
                    // Rows with no subtitle hide the subtitle view.
                    subTitle.setVisibility(TextUtils.isEmpty(subTitle.getText().toString()) ? View.GONE : View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("getview调用");
            return convertView;
        }
    }


    /**
     * Serves the prebuilt page views. Each view is returned as its own key, so isViewFromObject
     * compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the view that instantiateItem added for the same position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewLists.get(position));
        }

        /**
         * Inserts the page at child index 0 and returns the view itself as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }

    }
}
