/*
 * Shows the home screen as swipeable tabs of service lists. There is one fixed "推荐" tab, and
 * further tabs are filled in from a server reply. onCreate inflates the layout once, wires the
 * views, reads the token and position from the application, adds a hidden type-chooser child
 * fragment and then requests the tab types. The reply arrives in processWhenSuccess, which
 * rebuilds allTopTypes and refreshes the pager adapter and the indicator. allTopTypes sets the tab
 * count, the titles and which page class is built. The sex and city values, together with
 * currentFragment, feed the list refreshes triggered from the popup menu and from the city-picker
 * result.
 */
package com.alleto.huaqian.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.SearchServiceActivity;
import com.alleto.huaqian.activity.ServiceListFirstFragment;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.adapter.MyFragmentPagerAdapter;
import com.alleto.huaqian.entity.SerType;
import com.alleto.huaqian.entity.ServiceTypeTopTitle;
import com.alleto.huaqian.intf.OnTypeChangeListener;
import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.TabPageIndicator;
import com.alleto.huaqian.common.NetTaskType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

/**
 * 首页的服务列表
 */
public class FragmentFirst extends Fragment implements View.OnClickListener,XtomNetTaskProcessor{

   /**
    * Inflated once in onCreate and returned by every onCreateView call, so the same view instance
    * is handed back each time.
    */
   private View fragmentView;
   private ImageButton cityChooseBtn;
   private ImageButton selectServiceType;
   private ViewPager pager;
   private FrameLayout backFrame;
   private TextView textCenter;
   private TextView textRight;
   private TabPageIndicator indicator;
   private String lat;
   private String lng;
   /**
    * The page last selected by swiping. It stays null until then, and the menu and city flows fall
    * back to the page at position 0.
    */
   private ServiceListFragment currentFragment;
   private ServiceFragmentAdapter mAdapter;
   /**
    * Overlay shown inside typeLayout. Its shown state is kept in step with backFrame visibility
    * and the selected flag of selectServiceType.
    */
   private FirstFragmentDropTypeChooseFragment choosePlacePageTypeFragment;
   private PopupMenuWindow reportMenu;

    private List<SerType> typeLists = new ArrayList<SerType>();


   /**
    * Filter values default to the empty string. token stays empty when the application has no
    * person info.
    */
   private String token = "";
   private String cityName = "";
   private String sex = "";
   private String rangeValue = "";
   private String heatValue = "";
   private String priceSort = "";
   private String serviceType = "";
   public NetRequestFactory netRequestFactory;

   /**
    * Request code for the map activity. onActivityResult reacts only to this code.
    */
   private static final int SELECT_CITY = 50006;
   private static final int SUMMON_SERVICE = 50007;

   /**
    * Entry i is tab i, and its position field equals i: addFirstType sets 0 and the parser numbers
    * server types from 1.
    */
   private List<ServiceTypeTopTitle> allTopTypes = new ArrayList<ServiceTypeTopTitle>();
   private List<ServiceListFragment> fragments = new ArrayList<ServiceListFragment>();
   /**
    * Pages are held through soft references, so the system may reclaim them. The cache lookup then
    * builds a fresh page for that position.
    */
   private HashMap<Integer,SoftReference<ServiceListFragment>> mFragments = new HashMap<>();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run before findView, because the adapter created there counts allTopTypes; the pager
      // thus starts with the single "推荐" tab before any reply.
      addFirstType();
      fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_first, null, false);
      findView();
      setListener();
      initParameter();


      choosePlacePageTypeFragment = new FirstFragmentDropTypeChooseFragment();
      choosePlacePageTypeFragment.setOnTypeChangeListener(choosePagePlaceTypeListener);

      // Must exist before getServiceTypeFromServer below. Results come back through this class's
      // processWhen callbacks.
      netRequestFactory = new NetRequestFactory(getActivity(),this);
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      if(!choosePlacePageTypeFragment.isAdded()){
         // Added hidden into typeLayout, so the first tap on the type button only has to show it.
         transaction.add(R.id.typeLayout, choosePlacePageTypeFragment).hide(choosePlacePageTypeFragment);
      }
      transaction.commit();

      getServiceTypeFromServer();
   }

   private void addFirstType(){
      ServiceTypeTopTitle s = new ServiceTypeTopTitle();
      s.setPostion(0);
      s.setTypeName("推荐");
      allTopTypes.add(s);
   }

   private void getServiceTypeFromServer(){
      netRequestFactory.getServiceTypeRecommend(token);
   }


   protected void findView() {
      cityChooseBtn = (ImageButton)fragmentView.findViewById(R.id.leftBtn);
      textCenter = (TextView)fragmentView.findViewById(R.id.textCenter);
      textRight = (TextView)fragmentView.findViewById(R.id.textRight);
      selectServiceType = (ImageButton)fragmentView.findViewById(R.id.typechoose);
      indicator = (TabPageIndicator)fragmentView.findViewById(R.id.page_indicator);

      pager = (ViewPager)fragmentView.findViewById(R.id.pager);
      mAdapter = new ServiceFragmentAdapter(getFragmentManager());
      pager.setAdapter(mAdapter);
      indicator.setViewPager(pager);

      backFrame = (FrameLayout)fragmentView.findViewById(R.id.typeLayout);
      backFrame.setVisibility(View.GONE);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return fragmentView;

   }

   protected void setListener() {
      cityChooseBtn.setOnClickListener(this);
      textRight.setOnClickListener(this);
      textCenter.setOnClickListener(this);
      selectServiceType.setOnClickListener(this);
      backFrame.setOnClickListener(this);

      indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageSelected(int position) {
            // Copies the new page's serviceType into the chooser so the chooser knows the current
            // type.
            currentFragment = (ServiceListFragment) mAdapter.getItem(position);
            choosePlacePageTypeFragment.typename = currentFragment.serviceType;
            indicator.getChildAt(position);
            // Swiping while the chooser is open closes it and clears the toggle, so the next tap
            // opens it again.
            if(selectServiceType.isSelected()){
               getFragmentManager().beginTransaction().hide(choosePlacePageTypeFragment).commit();
               backFrame.setVisibility(View.GONE);
               selectServiceType.setSelected(false);
            }
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
      });
   }

   protected void initParameter() {
      HuaQianApplication huaQian = (HuaQianApplication)getActivity().getApplication();
      if (huaQian.getPersonInfo() != null) {
         token = huaQian.getPersonInfo().getToken();
      }
      // Latitude, longitude and city are read unconditionally from the application's position.
      lng = huaQian.getPosition().getLng();
      lat = huaQian.getPosition().getLat();
      cityName = huaQian.getPosition().getCity();
   }


   @Override
   public void onClick(View view) {
      Intent intent;
      switch (view.getId()) {
         case R.id.leftBtn:
            intent = new Intent();
            intent.setClass(this.getActivity(), ShowMapView.class);
            intent.putExtra("cityname", cityName);
            // Passes type 2 and the current filter values to the map screen. Its answer returns as
            // SELECT_CITY.
            intent.putExtra("type", 2);
            intent.putExtra("sex", sex);
            intent.putExtra("servicetype", serviceType);
            intent.putExtra("rangevalue", rangeValue);
            intent.putExtra("heatvalue", heatValue);
            intent.putExtra("pricesort", priceSort);
            startActivityForResult(intent, SELECT_CITY);
            break;
         case R.id.textCenter:
            intent = new Intent(getActivity(), SearchServiceActivity.class);
            startActivity(intent);
            break;
         case R.id.textRight:
            showReportMenu();

            break;
         case R.id.typechoose:
            // The selected flag is the open/closed toggle. On the first tap it is unselected, so
            // the chooser is shown, its list refreshed, backFrame made visible and the flag set;
            // the second tap reverses all of this.
            if(view.isSelected()){
               getFragmentManager().beginTransaction().hide(choosePlacePageTypeFragment).commit();
            }else{
               getFragmentManager().beginTransaction().show(choosePlacePageTypeFragment).commit();
               choosePlacePageTypeFragment.listAdapter.notifyDataSetChanged();
            }
            // Visibility is computed from the flag before it is flipped on the next line.
            backFrame.setVisibility(view.isSelected()?View.GONE:View.VISIBLE);
            view.setSelected(!view.isSelected());
            break;
         case R.id.typeLayout:
            // Tapping the backdrop hides the container, which also hides the chooser drawn inside
            // it, and resets the toggle.
            backFrame.setVisibility(View.GONE);
            selectServiceType.setSelected(false);
            break;
      }

   }

   class ServiceFragmentAdapter extends MyFragmentPagerAdapter {

    public ServiceFragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Fragment getItem(int position) {
        // A page is built and cached only when the position is at or past the fragments list and
        // has no cache entry. The page class depends on whether the title is "推荐".
        if(position >= fragments.size() && !mFragments.containsKey(position)){
            String content = allTopTypes.get(position).getTypeName();
            if(content.equals("推荐")){
                mFragments.put(position,new SoftReference<ServiceListFragment>(new ServiceListFirstFragment(content)));
            }else{
                mFragments.put(position, new SoftReference<ServiceListFragment>(new ServiceListFragment(content)));
            }
        }
        return getServiceFragmentFromCache(position);
    }

    @Override
      public CharSequence getPageTitle(int position) {
         return allTopTypes.get(position).getTypeName();
      }

      @Override
      public int getCount() {
         return allTopTypes.size();
      }
   }

   /**
    * Returns the cached page while its reference is live. Otherwise it builds a new page for that
    * title without storing it, so repeated misses give different instances.
    */
   private ServiceListFragment getServiceFragmentFromCache(int position){
    if(mFragments.containsKey(position)){
       SoftReference<ServiceListFragment> s = mFragments.get(position);
       if(s.get() != null){
          return s.get();
       }
    }
    String content = allTopTypes.get(position).getTypeName();
    if(content.equals("推荐")){
        return new ServiceListFirstFragment(content);
    }else{
        return new ServiceListFragment(content);
    }
   }

   private OnTypeChangeListener choosePagePlaceTypeListener = new OnTypeChangeListener() {

      @Override
      public void typeChange(String typeName) {
         Log.d("typetag","选中的type==>"+typeName);
         for (ServiceTypeTopTitle serTop : allTopTypes) {
            if(serTop.getTypeName().equals(typeName)){
               indicator.setCurrentItem(serTop.getPostion());
               backFrame.setVisibility(View.GONE);
               selectServiceType.setSelected(false);
               break;
            }
         }
      }
   };

   private void showReportMenu() {

      // The menu is built once. Its listeners read the currentFragment field when clicked, so they
      // follow later page changes.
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

         // Gives the listeners a page to refresh when the user opens the menu before ever swiping.
         if (currentFragment == null) {
            currentFragment = getServiceFragmentFromCache(0);
         }

         reportMenu.setButton1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // The empty string means no sex filter; "男" and "女" restrict the list. Each choice
               // reloads the current page with the current city.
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
   public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task) {
   }

   @Override
   public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task) {

   }

   @Override
   public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result) {
      // Only the type request is handled. Failures are ignored, so the pager keeps whatever tabs
      // it already has.
      switch (task.getType()) {
         case NetTaskType.GET_RECOMMEND_ACTIVITY_TYPE:
            doWhenGetServiceNewTypeFinish(result);
            break;
      }
   }

   @Override
   public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task, int exceptionType) {

   }

   private void doWhenGetServiceNewTypeFinish(Object result) {
      // Status 1 counts as success. The first result object's getList value is parsed as a JSON
      // array, one tab per element.
      MResult<ServiceTypeTopTitle> serResult = (MResult<ServiceTypeTopTitle>) result;
      if (serResult.getStatus() == 1) {
         // The old tabs are dropped before parsing so the fixed first tab is not duplicated; a
         // refused request keeps them.
         allTopTypes.clear();
         JSONArray alltypes;
         try {
            alltypes = new JSONArray(serResult.getObjects().get(0).getList());
            //首项固定为推荐
            addFirstType();
            // Server tabs are numbered from 1 after the fixed tab. For example, a three-element
            // array gives positions 0 ("推荐"), 1, 2 and 3.
            int postion = 1;
            for (int i = 0; i < alltypes.length(); i++) {
               ServiceTypeTopTitle topTitle = new ServiceTypeTopTitle(alltypes.getJSONObject(i));
               topTitle.setPostion(postion++);
               allTopTypes.add(topTitle);
               Log.d("typetag",topTitle.toString());
            }
         } catch (JSONException e) {
            // On a parse error, the tabs added so far stay and are still shown by the
            // notifications below.
            e.printStackTrace();
         }
         //更新适配器
         mAdapter.notifyDataSetChanged();
         // The indicator keeps its own tab views and must be told separately.
         indicator.notifyDataSetChanged();
      }
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         case SELECT_CITY:
            doWhenCitySelect(resultCode, data);
            break;
      }
   }

   private void doWhenCitySelect(int resultCode, Intent data) {
      // Only RESULT_OK is acted on. The chosen city is stored in the application position and in
      // shared preferences under "lastCity", then the current page reloads with the current sex
      // filter.
      if (Activity.RESULT_OK == resultCode) {
         cityName = data.getStringExtra("cityname");
         HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
         huaQian.getPosition().setCity(cityName);
         EFrameSharedPreferencesUtil.save(getActivity(), "lastCity", cityName);

         if (currentFragment == null) {
            currentFragment = getServiceFragmentFromCache(0);
         }
         currentFragment.refreshListView(sex, cityName);
      }
   }



}
