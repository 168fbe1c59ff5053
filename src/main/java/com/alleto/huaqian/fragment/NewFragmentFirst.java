/*
 * Hosts the service home tab: a header with a city button, a search text and a sex filter over one
 * child list fragment. onCreate runs addFirstType, findView, setListener and initParameter in that
 * order, then caches a NewServiceListFragment at position 0 and places it in the list container.
 * The city button opens ShowMapView for a result, carrying the current filters. A chosen city is
 * stored app-wide and in shared preferences. The popup menu sets the sex filter, and both paths
 * call refreshListView on currentFragment with the current sex and city.
 */
package com.alleto.huaqian.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.SearchServiceActivity;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.entity.SerType;
import com.alleto.huaqian.entity.ServiceTypeTopTitle;
import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.TabPageIndicator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

public class NewFragmentFirst extends Fragment implements View.OnClickListener, XtomNetTaskProcessor {
    private final static int SELECT_CITY = 50006; //选择所在地
    private static final int SUMMON_SERVICE = 50007;

    private View fragmentView;
    private TabPageIndicator indicator;
    private ViewPager pager;
    private ImageButton cityChooseBtn;

    /**
     * The Choose place page type fragment.
     */
    private FirstFragmentDropTypeChooseFragment choosePlacePageTypeFragment;
    private TextView textCenter;
    private TextView textRight;
    private ImageButton selectServiceType;

    /**
     * Filter values that start empty are sent to the map screen as they are and feed
     * refreshListView.
     */
    private List<SerType> typeLists = new ArrayList<SerType>();

    public NetRequestFactory netRequestFactory;
    private String token = "";
    private String cityName = "";
    private String sex = "";
    private String rangeValue = "";
    private String heatValue = "";
    private String priceSort = "";
    private String lat;
    private String lng;
    private String serviceType = "";

    private List<ServiceTypeTopTitle> allTopTypes = new ArrayList<>();
    private List<ServiceListFragment1> fragments = new ArrayList<ServiceListFragment1>();
    private FrameLayout backFrame;

    /**
     * the popup menu for choosing the sex filter
     **/
    private PopupMenuWindow reportMenu;
    /**
     * Set lazily by showReportMenu or doWhenCitySelect to the fragment at position 0.
     */
    private ServiceListFragment1 currentFragment;

    /**
     * Maps a top-type position to a softly held list fragment; the GC may clear an entry under
     * memory pressure, and get() then returns null.
     */
    private HashMap<Integer, SoftReference<ServiceListFragment1>> mFragments = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, since getServiceFragmentFromCache(0) below reads allTopTypes at index 0.
        addFirstType();

        fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.new_fragment_service_first, null, false);


        // findView must precede setListener, which attaches click handlers to the views it finds.
        findView();
        setListener();
        initParameter();
        netRequestFactory = new NetRequestFactory(getActivity(), this);

        // The map holds the only reference to this fragment until the transaction below takes it.
        mFragments.put(0, new SoftReference<ServiceListFragment1>(new NewServiceListFragment("推荐")));
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Normally returns the instance just cached; if the reference was already cleared, index
        // 0's type name "推荐" leads to a new NewServiceListFragment.
        ft.replace(R.id.newfragment_list, getServiceFragmentFromCache(0));
        ft.commit();
    }

    private void addFirstType() {
        ServiceTypeTopTitle thirdTitle = new ServiceTypeTopTitle();

        thirdTitle.setPostion(0);
        thirdTitle.setTypeName("推荐");
        allTopTypes.add(thirdTitle);
    }


    /**
     * Find view.
     */
    protected void findView() {

        cityChooseBtn = (ImageButton) fragmentView.findViewById(R.id.leftBtn);

        textCenter = (TextView) fragmentView.findViewById(R.id.textCenter);
        textRight = (TextView) fragmentView.findViewById(R.id.textRight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentView;
    }

    /**
     * Sets the listener.
     */
    protected void setListener() {
        cityChooseBtn.setOnClickListener(this);
        textRight.setOnClickListener(this);
        textCenter.setOnClickListener(this);
    }

    /**
     * Inits the parameter.
     */
    protected void initParameter() {
        HuaQianApplication app = (HuaQianApplication) getActivity().getApplication();
        // token keeps its empty default when no person info is set; the position values are read
        // without a check.
        if (app.getPersonInfo() != null) {
            token = app.getPersonInfo().getToken();
        }

        lng = app.getPosition().getLng();
        lat = app.getPosition().getLat();
        cityName = app.getPosition().getCity();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                Intent intent02 = new Intent();
                intent02.setClass(getActivity(), ShowMapView.class);
                // Sends every current filter along so the map screen opens with the same state;
                // the result comes back through onActivityResult under SELECT_CITY.
                intent02.putExtra("cityname", cityName);//发送选择城市
                intent02.putExtra("type", 2);//服务
                intent02.putExtra("sex", sex);//性别
                intent02.putExtra("servicetype", serviceType);//类型
                intent02.putExtra("rangevalue", rangeValue);//距离
                intent02.putExtra("heatvalue", heatValue);//热度
                intent02.putExtra("pricesort", priceSort);//价格
                startActivityForResult(intent02, SELECT_CITY);
                break;
            case R.id.textCenter:
                Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.textRight:
                showReportMenu();
                break;
            default:
                break;

        }
    }


    /**
     * 参数是position
     *
     * @param position the position
     * @return the service fragment from cache
     */
    private ServiceListFragment1 getServiceFragmentFromCache(int position) {
        ServiceListFragment1 serviceFragment = null;

        // Returns the cached fragment while its reference is still alive.
        if (mFragments.containsKey(position)) {

            SoftReference<ServiceListFragment1> reference = mFragments
                    .get(position);

            if (reference.get() != null) {
                serviceFragment = reference.get();
                return serviceFragment;
            }
        }

        // Only the entry put in onCreate is ever cached; a fragment built here is returned without
        // being stored in mFragments.
        String type = allTopTypes.get(position).getTypeName();

        // The name "推荐" selects the NewServiceListFragment subclass; any other name gets a plain
        // ServiceListFragment1.
        if (type.equals("推荐")) {
            serviceFragment = new NewServiceListFragment(type);
        } else {
            serviceFragment = new ServiceListFragment1(type);
        }

        return serviceFragment;
    }

    /**
     * Show select sex
     */
    private void showReportMenu() {
        // The popup and its three handlers are built once and reused on later taps; buttons 4 and
        // 5 stay hidden.
        if (reportMenu == null) {
            reportMenu = new PopupMenuWindow(getActivity());
            reportMenu.setButton1Visable(View.VISIBLE);
            reportMenu.setButton2Visable(View.VISIBLE);
            reportMenu.setButton3Visable(View.VISIBLE);
            reportMenu.setButton4Visable(View.GONE);
            reportMenu.setButton5Visable(View.GONE);

            reportMenu.setButton1Text("全部");
            reportMenu.setButton2Text("仅男生");
            reportMenu.setButton3Text("仅女生");
            if (currentFragment == null) {
                currentFragment = getServiceFragmentFromCache(0);
            }

            reportMenu.setButton1Listener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each option sets the sex filter ("", "男" or "女") and reloads the list with
                    // the city selected at that moment.
                    sex = "";
                    currentFragment.refreshListView(sex, cityName);
                    reportMenu.dismiss();
                }
            });
            reportMenu.setButton2Listener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sex = "男";
                    currentFragment.refreshListView(sex, cityName);
                    reportMenu.dismiss();
                }
            });
            reportMenu.setButton3Listener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sex = "女";
                    currentFragment.refreshListView(sex, cityName);
                    reportMenu.dismiss();
                }
            });

        }
        reportMenu.show();
    }

    @Override
    public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask netTask) {

    }

    @Override
    public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask netTask) {

    }

    @Override
    public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask netTask,
                                   Object resultArg) {
        netTask.getType();

    }

    @Override
    public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask netTask,
                                  int errorType) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_CITY:
                doWhenCitySelect(resultCode, data);

                break;

            default:
                break;
        }
    }


    /**
     * Do when select city finished
     *
     * @param resultCode the result code
     * @param data       the data
     */
    private void doWhenCitySelect(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, leaves the city and the list
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            cityName = data.getStringExtra("cityname");
            HuaQianApplication application = (HuaQianApplication) getActivity()
                    .getApplication();
            // Writes to the shared application position, so later reads of getPosition().getCity()
            // see the new city; the "lastCity" preference keeps it across restarts.
            application.getPosition().setCity(cityName);
            EFrameSharedPreferencesUtil.save(getActivity(), "lastCity", cityName);
            if (currentFragment == null) {
                currentFragment = getServiceFragmentFromCache(0);
            }
            // Reloads with the new city while keeping the current sex filter.
            currentFragment.refreshListView(sex, cityName);
        }
    }

}
