/*
 * Builds the home tab of a service feed: a header holding a rotating ad banner, two fixed images,
 * a grid of categories and a list of special pictures, placed above the feed list that the parent
 * fragment runs. onCreate sends three requests and getServiceListFromServer adds a banner request
 * on page 0; every answer comes back through processWhenSuccess, which hands it to one doWhen
 * method by task type. Those methods fill the shared lists and notify the adapters that
 * setListener attached. The banner advances itself through changeItem on handler, which onPause
 * stops and onResume restarts.
 */
package com.alleto.huaqian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.HomeSpecialDetailActivity;
import com.alleto.huaqian.activity.InviteFriendActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.SingleServiceTypeActivity;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.entity.HomePageClassify;
import com.alleto.huaqian.entity.HomePageImage;
import com.alleto.huaqian.entity.HomeService;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.TrendAdDetail;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.ListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

public class NewServiceListFragment extends ServiceListFragment1{
	/** 动态顶部广告页数据 */
	private ArrayList<TrendAdDetail> topAdList =new ArrayList<TrendAdDetail>();
	private View headerView;
	private ViewGroup viewGroup;
	private ViewPager viewPager;
	
	private MyGridViewAdapter mygridviewadpter;
	
	private BitmapUtils bitmapUtils ;
	private ImageView headiv1,headiv2;
	private GridView gridView;
	private PictureAdapter imagesAdapter;
	/**
	 * Holds the special pictures, not feed items; the feed list is serviceListView from the
	 * parent.
	 */
	private ListView specailActivityList;
	
	private Handler handler = new Handler();
	/**
	 * Index of the next banner page to show. It is not reset when a new banner adapter is set, so
	 * the runnable's wrap check keeps it in range.
	 */
	private int currentAdItem = 0;
	private Runnable changeItem = new Runnable() {
		
		@Override
		public void run() {
			// Wraps to page 0 once the index reaches the adapter's page count; the index is
			// advanced after each use, so pages are shown in order 0, 1, 2 and so on.
			if (currentAdItem >= viewPager.getAdapter().getCount())
				currentAdItem = 0;
			viewPager.setCurrentItem(currentAdItem++);
			// Reposts itself every 5 seconds. Callers remove pending posts before posting, since
			// two live chains would each advance the page and halve the interval.
			handler.postDelayed(changeItem, 5000);

		}
	};
	/**新版首页相关接口参数*/
	private ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();
	private ArrayList<HomePageClassify> classifyList = new ArrayList<HomePageClassify>();
	
	public NewServiceListFragment() {
		this("推荐");
	}
	public NewServiceListFragment(String name) {
		super(name);
	}
	public void onCreate(Bundle savedInstanceState) {
		// Created before any request goes out, since the category grid and the two header images
		// both display through it.
		bitmapUtils = new BitmapUtils(getActivity());
		super.onCreate(savedInstanceState);
		getHomePageImageFromServer();
		getHomePageClassifyFormServer();
		// Page "0" of the home data for the current city; its answer is read by
		// doWhenGetHomePageFinish.
		netRequestFactory.getHomePage(cityName, "0");
	}
	/**获取首页上的导航数据*/
	private void getHomePageClassifyFormServer() {
		netRequestFactory.getHomePageClassify();
	}
	/**获取首页中间上的两条广告数据*/
	private void getHomePageImageFromServer() {
		// An empty city name falls back to a fixed default city, so the two images always have a
		// city to query.
		if(cityName.equals("")){
			netRequestFactory.getHomePageImage("济南市");
		}else{
			netRequestFactory.getHomePageImage(cityName);
		}
		
	}
	public void setListener() {
		// The whole header is built here and fed by later network answers; the adapters below read
		// the shared lists live.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_trend, null, false);
		headiv1 = (ImageView) headerView.findViewById(R.id.iv1);
		headiv2 = (ImageView) headerView.findViewById(R.id.iv2);
		gridView = (GridView) headerView.findViewById(R.id.gv_classify);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();
		// Both images get the screen width and 0.64 of it as height, e.g. 1080 px wide gives 691
		// px high.
		final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, (int) (width*0.64));
		headiv1.post(new Runnable() {
			
			@Override
			public void run() {
				headiv1.setLayoutParams(lp1);
			}
		});
		headiv2.post(new Runnable() {
			
			@Override
			public void run() {
				headiv2.setLayoutParams(lp1);
			}
		});
		viewGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		// Posted so it runs after layout, when getWidth is no longer 0; height is 2/5 of width,
		// e.g. 1080 gives 432.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewPager.getWidth(), viewPager.getWidth() * 2 / 5);
				viewPager.setLayoutParams(lp);

			}
		});
		
		mygridviewadpter = new MyGridViewAdapter();
		gridView.setAdapter(mygridviewadpter);
		 
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes classifyList directly, as the grid adapter shows that list
				// in order.
				String type = classifyList.get(position).getActivity_type();
				Intent intent = new Intent(getActivity(),SingleServiceTypeActivity.class);
				intent.putExtra("typename",type);
				startActivity(intent);
			}
		});
		
		specailActivityList = (ListView) headerView.findViewById(R.id.imageListView);
		imagesAdapter = new PictureAdapter(getActivity(),R.layout.item_picture,multPictureList){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView picture = (ImageView) view.findViewById(R.id.picture);
				final HuaQianPicture mPicture = multPictureList.get(position);
				// Each picture is as wide as the banner and half as high, e.g. 1080 by 540, with a
				// 10 px top gap; it depends on the banner having been laid out.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewPager.getWidth(), viewPager.getWidth() * 1 / 2);
				lp.setMargins(0, 10, 0, 0);
				picture.setLayoutParams(lp);
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeSpecialDetailActivity.actionStart(getActivity(),mPicture.getA_id());
					}
				});
				return view;
			};
		};
		specailActivityList.setAdapter(imagesAdapter);

		// The header takes list position 0, which is why onItemClick shifts positions by one.
		serviceListView.addHeaderView(headerView);
	
		super.setListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (viewPager != null && viewPager.getAdapter() != null) {
			handler.removeCallbacks(changeItem);
			// Restarts rotation only once refreshAlbumPictureList has set an adapter; removing
			// first keeps a single chain.
			handler.post(changeItem);
		}
	}
	@Override
	public void onPause() {
		handler.removeCallbacks(changeItem);
		super.onPause();
	}
	public void getServiceListFromServer(String string) {
		// A request for the first page also reloads the banner, so a refresh brings new ads.
		if(currentPage==0){
			netRequestFactory.getTrendTopAD();
		}
		super.getServiceListFromServer(string);
	}
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result) {
		// The parent handles its own task types first; the switch only adds the header's types.
		super.processWhenSuccess(netWorker, task, result);
		// 处理成功时的业务逻辑
		switch (task.getType()) {
		case NetTaskType.GET_HOME_PAGE_CLASSIFY:
			doWhenGetHomePageClassifyFinish(result);
			break;
		case NetTaskType.GET_HOME_PAGE_IMAGE:
			doWhenGetHomePageImageFinish(result);
			break;
		case NetTaskType.GET_HOME_PAGE:
			doWhenGetHomePageFinish(result);
			break;
		//请求广告
		case NetTaskType.GET_TREND_AD:
			doWhenGetTrendTopAdvertisementFinish(result);
			break;
		}
	}
	private void doWhenGetHomePageClassifyFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<HomePageClassify> homePageClassifys = (MResult<HomePageClassify>)result;
		// Entries are appended and the list is cleared nowhere, so each successful answer adds to
		// what the grid shows.
		if(homePageClassifys.getStatus() == 1){
			for(HomePageClassify classify:homePageClassifys.getObjects()){
				classifyList.add(classify);
			}
			mygridviewadpter.notifyDataSetChanged();
		}
	}
	@SuppressWarnings("unchecked")
	private void doWhenGetHomePageImageFinish(Object result) {	
		MResult<HomePageImage> homePageImages = (MResult<HomePageImage>)result;
		// Anything but exactly two images leaves both header images and their clicks unchanged.
		if(homePageImages.getStatus() == 1 && homePageImages.getObjects().size() == 2){
			final HomePageImage homePageImage1 = homePageImages.getObjects().get(0);
			final HomePageImage homePageImage2 = homePageImages.getObjects().get(1);
			bitmapUtils.display(headiv1,homePageImage1.getImage());
			bitmapUtils.display(headiv2,homePageImage2.getImage());
			headiv1.setScaleType(ImageView.ScaleType.FIT_XY);
			headiv2.setScaleType(ImageView.ScaleType.FIT_XY);
			headiv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceDetailActivity.actionStart(getActivity(), homePageImage1.getActivity_id());
				}
			});
			headiv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceDetailActivity.actionStart(getActivity(), homePageImage2.getActivity_id());
				}
			});
		}
	}
	private void doWhenGetHomePageFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<HomeService> allHomeService = (MResult<HomeService>)result;
		if(allHomeService.getStatus() == 1){
			refreshlayout.refreshSuccess();
			//得到数据之后更新首页数据
			for(HomeService service: allHomeService.getObjects()){
				try {
					if(!TextUtils.isEmpty(service.getSpecial())){
						// Pictures are cleared only when a service carries special data, so an
						// empty field keeps the previous pictures.
						multPictureList.clear();
						JSONArray specailActivity = new JSONArray(service.getSpecial());
						for (int i = 0; i < specailActivity.length(); i++) {
							JSONObject detailService = specailActivity.getJSONObject(i);
							HuaQianPicture object = new HuaQianPicture(detailService);
							multPictureList.add(object);
						}
						imagesAdapter.notifyDataSetChanged();
					}
					List<ServiceListItem> serverItems=new ArrayList<ServiceListItem>();
					if(!TextUtils.isEmpty(service.getActivity())){
						JSONArray services = new JSONArray(service.getActivity());
						for (int i = 0; i < services.length(); i++) {
							JSONObject homeService = services.getJSONObject(i);
							ServiceListItem objectItem = new ServiceListItem(homeService);
							serverItems.add(objectItem);
						}
					}
					// Called for every service, with an empty list when activity is empty. A
					// JSONException skips this call for that service, and it can leave
					// multPictureList partly filled.
					// These services are the feed's first page too: they replace it, and the feed's
					// paging stays where it is, whichever of the two answers comes first.
					int page = currentPage;
					currentPage = 0;
					freshServiceList(serverItems);
					currentPage = page;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header; feed rows start at 1, e.g. position 3 opens serviceList item
		// 2.
		if (position < 1)
			return;
		serviceListAdapter.getItemActionListener().showServiceDetail(serviceList.get(position - 1).getServiceId());
	}
	/** 从服务端获取动态顶部广告的回调函数 */
	private void doWhenGetTrendTopAdvertisementFinish(Object result) {
		// The refresh indicator ends here whatever the status, so a failed answer still stops it.
		refreshlayout.refreshSuccess();
		MResult<TrendAdDetail> topAdResult=(MResult<TrendAdDetail>) result;
		if(topAdResult.getStatus() == 1){
			topAdList.clear();
			topAdList.addAll(topAdResult.getObjects());
			refreshAlbumPictureList();
		}
	}	
	/** 滑动顶部广告的图片 */
	private void refreshAlbumPictureList() {
		final int length=topAdList.size();
		// An empty ad list returns before touching the views, leaving the old banner and its
		// adapter in place.
		if(topAdList.isEmpty()){
			return;
		}
		final ImageView tips[] = new ImageView[length];
		viewGroup.removeAllViews();
		// Dots show only with two or more ads; one ad gets no indicator.
		viewGroup.setVisibility(length > 1 ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 10 by 10 px with 5 px on each side; the first starts focused to match
			// page 0.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}
		// 得到ViewPager需要展示的view
		ImageView[] mImageViews = new ImageView[length];
		for (int i = 0; i < mImageViews.length; i++) {
			
			ImageView imageView = new ImageView(getActivity());
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// This fragment is the load callback. A malformed URL only logs, and that page
				// stays blank but is still counted.
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(topAdList.get(i).getImgurl()), this));
			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		// 设置ViewPager的页面切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 设置viewpager大小标记
				setImageBackground(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}

			// Focuses the dot at the selected index and unfocuses every other, so one dot is lit
			// per page change.
			private void setImageBackground(int selectItems) {// 设置viewpager大小标点的切换
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
		});

		// 设置Adapter
		viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
		handler.removeCallbacks(changeItem);
		handler.post(changeItem);
		
	}
	/**
	 * Serves classifyList to the category grid; getItem and getItemId are unused because the click
	 * listener reads the list by position.
	 */
	public class MyGridViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return classifyList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every call and convertView is never reused.
			View view = View.inflate(getActivity(), R.layout.home_page_calssify_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			HomePageClassify classify = classifyList.get(position);
			tv_name.setText(classify.getTitle());
			tv_describe.setText(classify.getSubhead());
			bitmapUtils.display(iv_image,classify.getImage());
			return view;
		}
	}
	
	
	
	/** 滑动页面横幅的适配器 */
	private class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages are built once per ad list; the array order matches topAdList at build time, which
		 * the click handler relies on.
		 */
		private ImageView[] viewArray;
		public MyViewPagerAdapter(ImageView[] viewArray) {
			this.viewArray = viewArray;
		}
		// 获取选项卡数量;
		@Override
		public int getCount() {
			return viewArray.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity test works because instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}
		// 移除当前选项卡的View;
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager viewPage = (ViewPager) container;
			// Only detaches the view; the array keeps it so the page can be added again when it
			// comes back into range.
			viewPage.removeView(viewArray[position]);
		}
		// 初始化当前选项卡;
		@Override
		public Object instantiateItem(View container, final int position) {
			ViewPager viewPage = (ViewPager) container;
			viewPage.addView(viewArray[position], 0);
			final int positionId=position;
			ImageView picture=viewArray[position];
			picture.setClickable(true);
			picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// Reads topAdList when clicked, at the page's index; a later answer of the
					// same size swaps the target without rebuilding pages.
					TrendAdDetail adDetail=topAdList.get(positionId);
					// Type "1" opens the link only when URLUtil.isNetworkUrl accepts it; type "2"
					// passes the url field as a service id; type "4" does nothing when the user is
					// not logged in.
					if(adDetail.getKeytype().equals("1") && URLUtil.isNetworkUrl(adDetail.getUrl())){
						
				             Uri uri = Uri.parse(adDetail.getUrl());
				             Intent it = new Intent(Intent.ACTION_VIEW, uri);
				             startActivity(it);
					}
					if(adDetail.getKeytype().equals("2")){
						ServiceDetailActivity.actionStart(getActivity(), adDetail.getUrl());
					}
					// Type "3" is matched but takes no action, so clicking such an ad does
					// nothing.
					if(adDetail.getKeytype().equals("3")){
						//凡客直接点击广告无效
					}
					if(adDetail.getKeytype().equals("4") && EFrameCommonUtil.hasLogin(getActivity())){
						 InviteFriendActivity.actionStart(getActivity(), "邀请好友");
							
					}

				}
			});
			
			
			return viewArray[position];

		}
	}
	
}
