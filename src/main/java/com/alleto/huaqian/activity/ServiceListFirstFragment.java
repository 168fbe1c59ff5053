/*
 * Extends the service list with a header holding a rotating advertisement pager and a list of
 * special-activity pictures. Loading the first page also requests the top ads. processWhenSuccess
 * sends ad results to refreshAlbumPictureList, which rebuilds the indicator dots and pager pages
 * and starts changeItem. Home page results refill the picture list and pass parsed service items
 * to freshServiceList. changeItem reposts itself on the shared handler, so each start first
 * removes pending posts, and onPause stops it. Because the header takes list position 0, item
 * clicks are shifted by one.
 */
package com.alleto.huaqian.activity;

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
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.entity.HomeService;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.TrendAdDetail;
import com.alleto.huaqian.fragment.ServiceListFragment;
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

public class ServiceListFirstFragment extends ServiceListFragment {

	private ArrayList<TrendAdDetail> topAdList = new ArrayList<TrendAdDetail>();
	private Handler handler = new Handler();
	/**
	 * Index of the next page to show. It is not reset when ads reload; changeItem wraps it
	 * instead.
	 */
	private int currentAdItem = 0;
	private ViewPager viewPager;
	private View headerView;
	private ViewGroup viewGroup;
	private ListView specailActivityList;
	private PictureAdapter imagesAdapter;
	private ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();

	// Rotates the top advertisement pager every five seconds
	private Runnable changeItem = new Runnable() {

		@Override
		public void run() {
			// Shows the page, then advances: with 3 ads the pager shows 0, 1, 2 and wraps back to
			// 0. This also catches an index left over from a longer ad list.
			if (currentAdItem >= topAdList.size())
				currentAdItem = 0;
			viewPager.setCurrentItem(currentAdItem++);
			// Reposting forms a chain that runs until removeCallbacks; two chains would advance
			// two pages per interval.
			handler.postDelayed(changeItem, 5000);
		}

	};

	public ServiceListFirstFragment() {
	}

	public ServiceListFirstFragment(String tag) {
		super(tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setListener() {

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_header_trend, null, false);
		viewGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);

		// Posted so it runs after layout, when the width is known; the height is two fifths of it,
		// e.g. a width of 1080 gives 432.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						viewPager.getWidth(), viewPager.getWidth() * 2 / 5);
				viewPager.setLayoutParams(lp);
			}
		});

		specailActivityList = (ListView) headerView
				.findViewById(R.id.imageListView);

		imagesAdapter = new PictureAdapter(getActivity(), R.layout.item_picture,
				multPictureList) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView picture = (ImageView) view.findViewById(R.id.picture);

				final HuaQianPicture mPicture = multPictureList.get(position);
				// Pictures take the pager's width and half of it as height, e.g. 1080 gives 540,
				// with a 10 px gap above.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						viewPager.getWidth(), viewPager.getWidth() * 1 / 2);
				lp.setMargins(0, 10, 0, 0);
				picture.setLayoutParams(lp);

				picture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the special detail with the picture's a_id, captured when the row
						// is bound.
						HomeSpecialDetailActivity.actionStart(getActivity(),
								mPicture.getA_id());
					}
				});

				return view;
			}
		};
		specailActivityList.setAdapter(imagesAdapter);
		// The header is added before the base setup runs, and from here on it occupies list
		// position 0.
		serviceListView.addHeaderView(headerView);
		super.setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps a single rotation chain when resuming after a reload has already
		// posted one.
		handler.removeCallbacks(changeItem);
		if (!topAdList.isEmpty())
			handler.post(changeItem);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(changeItem);
		super.onPause();
	}

	@Override
	public void getServiceListFromServer(String latLng) {
		// Ads are fetched only for page 0, i.e. on first load or refresh, not when later pages are
		// appended.
		if (currentPage == 0) {
			netRequestFactory.getTrendTopAD();
		}
		super.getServiceListFromServer(latLng);
	}

	@Override
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task,
			Object result) {
		// The base handling runs first; only ad and home page results are handled here.
		super.processWhenSuccess(netWorker, task, result);
		switch (task.getType()) {
		case NetTaskType.GET_TREND_AD:
			doWhenGetTrendTopAdvertisementFinish(result);
			break;
		case NetTaskType.GET_HOME_PAGE:
			doWhenGetHomePageFinish(result);
			break;
		default:
			break;
		}
	}
	
	private  void doWhenGetHomePageFinish(Object result) {
		refreshableView.finishRefreshing();
		MResult<HomeService> allHomeService = (MResult) result;
		// Any status other than 1 leaves the pictures and services untouched.
		if (allHomeService.getStatus() == 1) {
			for (HomeService service : allHomeService.getObjects()) {
				try {
					if (!TextUtils.isEmpty(service.getSpecial())) {
						// The list is cleared for each service with a non-empty special string, so
						// with several such services only the last one's pictures remain.
						multPictureList.clear();
						JSONArray specailActivity = new JSONArray(service.getSpecial());
						for (int i = 0; i < specailActivity.length(); i++) {
							 JSONObject detailService = specailActivity
										.getJSONObject(i);
							 	HuaQianPicture object = new HuaQianPicture(detailService);
							 	multPictureList.add(object);
						}
						imagesAdapter.notifyDataSetChanged();
					}
					List<ServiceListItem> serverItems = new ArrayList<ServiceListItem>();
					if (!TextUtils.isEmpty(service.getActivity())) {
							JSONArray services = new JSONArray(service.getActivity());
							for (int i = 0; i < services.length(); i++) {
								JSONObject homeService = services
										.getJSONObject(i);
								ServiceListItem objectItem = new ServiceListItem(homeService);
								serverItems.add(objectItem);
							}
					}
					// Called even when the activity string is empty, passing an empty list. A JSON
					// error in either part skips this call for that service.
					freshServiceList(serverItems);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so e.g. position 3 maps to serviceList index 2.
		if (position < 1)
			return;
		serviceListAdapter.getItemActionListener().showServiceDetail(serviceList.get(position - 1).getServiceId());
	}

	private void doWhenGetTrendTopAdvertisementFinish(Object result) {
		// Ends the refresh animation even when the status is not 1.
		refreshableView.finishRefreshing();
		MResult<TrendAdDetail> topAdResult = (MResult<TrendAdDetail>) result;
		if (topAdResult.getStatus() == 1) {
			topAdList.clear();
			topAdList.addAll(topAdResult.getObjects());
			refreshAlbumPictureList();
		}
	}

	private void refreshAlbumPictureList() {
		int length = topAdList.size();
		if (!topAdList.isEmpty()) {
			ImageView[] tips = new ImageView[length];
			viewGroup.removeAllViews();
			// Dots show only when there is more than one ad; the first dot starts focused to match
			// page 0.
			viewGroup.setVisibility(length > 1 ? View.VISIBLE : View.INVISIBLE);

			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				viewGroup.addView(imageView, layoutParams);
			}

			ImageView[] mImageViews = new ImageView[length];
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				mImageViews[i] = imageView;
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				try {
					// Images load asynchronously with this fragment as the callback; a malformed
					// URL leaves that page blank.
					imageWorker.loadImage(new XtomImageTask(imageView, new URL(
							topAdList.get(i).getImgurl()), this));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					setImageBackground(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				// Focuses only the dot whose index equals the selected page.
				private void setImageBackground(int selectItems) {
					for (int i = 0; i < tips.length; i++) {
						if (i == selectItems) {
							tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
						}
					}
				}
			});
			// The new adapter and a fresh rotation chain replace whatever ran before.
			viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
			handler.removeCallbacks(changeItem);
			handler.post(changeItem);
		} else {
			// With no ads, rotation stops, the dots are removed and the pager gets an empty
			// adapter.
			handler.removeCallbacks(changeItem);
			viewGroup.removeAllViews();
			viewPager.setAdapter(new MyViewPagerAdapter(new ImageView[0]));
		}
	}

	/**
	 * Each page is the prebuilt ImageView for the ad at the same index. instantiateItem returns
	 * the view itself, which is why isViewFromObject compares by identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private ImageView[] viewArray;

		public MyViewPagerAdapter(ImageView[] viewArray) {
			this.viewArray = viewArray;
		}

		@Override
		public int getCount() {
			return viewArray.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewArray[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager viewPage = ((ViewPager) container);
			viewPage.addView(viewArray[position], 0);
			final int positionId = position;
			// What a tap does depends on the ad's keytype, read from topAdList at tap time. "1"
			// opens the URL in a viewer only if it is a network URL, and "2" opens service detail
			// with the URL as its argument. "3" does nothing, and "4" opens friend invitation only
			// when the user is logged in.
			viewArray[position].setClickable(true);
			viewArray[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrendAdDetail adDetail = topAdList.get(positionId);
					if (adDetail.getKeytype().equals("1")) {
						if (URLUtil.isNetworkUrl(adDetail.getUrl())) {
							Uri uri = Uri.parse(adDetail.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}

					if (adDetail.getKeytype().equals("2")) {
						ServiceDetailActivity.actionStart(getActivity(),
								adDetail.getUrl());
					}
					if (adDetail.getKeytype().equals("3")) {

					}

					if (adDetail.getKeytype().equals("4")) {
						if(EFrameCommonUtil.hasLogin(getActivity()))
							InviteFriendActivity.actionStart(getActivity(), "邀请好友");
					}
				}
			});
			return viewArray[position];
		}
	}

}
