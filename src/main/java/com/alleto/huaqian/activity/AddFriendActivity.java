/*
 * Hosts the add-friend screen with two tabs, address book and nearby people, each backed by a
 * fragment shown in R.id.fragmentLayout. actionStart records the starting tab in a static field,
 * which onCreate reads to pick the first tab. Clicks on the tab layouts restyle both tabs, retitle
 * the screen and swap the fragment through showFragment. The search button in the title shows only
 * on the address book tab and opens the person search screen.
 */
package com.alleto.huaqian.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.fragment.AddressBookFragment;
import com.alleto.huaqian.fragment.PersonNearbyFragment;

import xtom.frame.net.XtomNetTask;

public class AddFriendActivity extends TitleActivity {
	private RelativeLayout addressBookLayout,nearbyLayout;
	private ImageView addressBookImage,nearbyImage;
	private View shadowTitle,addressBookLine,nearbyLine;
	/**
	 * Static, so it keeps the last index passed to actionStart for every later launch. 0 opens the
	 * address book tab; any other value opens the nearby tab.
	 */
	private static int mindex = 0;
	private TextView addressBookText,nearbyText;
	private AddressBookFragment addressBookFragment = null;
	private PersonNearbyFragment personNearbyFragment = null;
	
	/**
	 * 入口函数
	 * @param fragment
	 */
	public static void actionStart(Fragment fragment,int index) {
		Intent intent = new Intent(fragment.getActivity(), AddFriendActivity.class);
		fragment.startActivity(intent);	
		// Set after startActivity; the new activity's onCreate reads it to choose the first tab.
		mindex = index;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_friend);
		super.onCreate(savedInstanceState);
		
		textCenter.setText("添加好友");
		commonTitleImageButton1.setImageResource(R.drawable.search_red);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		// Each tab handler uses the views found in findView, so this choice comes after
		// super.onCreate.
		if(mindex == 0){
			dealWithAddressBookLayoutClick();
		}else{
			dealWithNearbyLayoutClick();
		}
	}
	@Override
	public void onBackPressed() {
		// The back key does the default handling first and then finishes, so the whole screen
		// closes instead of stepping back through the tab fragments on the back stack.
		super.onBackPressed();
		dealWithBackBtnClick();
	}
	
	@Override
	protected void initParameter() {

	}
	@Override
	protected void findView() {
		addressBookLayout = (RelativeLayout) findViewById(R.id.addressBookLayout);
		addressBookImage = (ImageView) findViewById(R.id.addressBookImage);
		addressBookText = (TextView) findViewById(R.id.addressBookText);
		addressBookLine = findViewById(R.id.addressBookLine);
		nearbyLayout = (RelativeLayout) findViewById(R.id.nearbyLayout);
		nearbyImage = (ImageView) findViewById(R.id.nearbyImage);
		nearbyText = (TextView) findViewById(R.id.nearbyText);
		nearbyLine = findViewById(R.id.nearbyLine);
		shadowTitle = findViewById(R.id.shadowTitle);
		// The tab views are looked up before the base class does its own lookups.
		super.findView();
	}
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		addressBookLayout.setOnClickListener(this);
		nearbyLayout.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
	}
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}
	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addressBookLayout:
			dealWithAddressBookLayoutClick();
			break;
		case R.id.nearbyLayout:
			dealWithNearbyLayoutClick();
			break;
		case R.id.textLeft:
			dealWithBackBtnClick();
			break;
		case R.id.commonTitleImageButton1:
			dealWithSearchBtnClick();
			break;
		}
		
		// The base class still receives every click after the local handling.
		super.onClick(view);
	}
	/**
	 * 处理查找按钮点击
	 */
	private void dealWithSearchBtnClick(){
		Intent intent = new Intent(this,SearchPersonActivity.class);
		startActivity(intent);
	}
	/**
	 * 处理附近的人点击效果
	 */
	private void dealWithNearbyLayoutClick(){
		textCenter.setText("附近的人");
		// The search button is hidden on the nearby tab and shown again by the address book
		// handler.
		commonTitleImageButton1.setVisibility(View.GONE);
		addressBookImage.setImageResource(R.drawable.address_book_un);
		addressBookText.setTextColor(getResources().getColor(R.color.color_gray_1));
		addressBookLine.setVisibility(View.GONE);
		nearbyImage.setImageResource(R.drawable.nearby);
		nearbyText.setTextColor(getResources().getColor(R.color.color_red));
		nearbyLine.setVisibility(View.VISIBLE);
		// Each fragment is created once and reused, so switching back to a tab shows the same
		// instance.
		if(personNearbyFragment == null){
			personNearbyFragment = new PersonNearbyFragment();
		}
		showFragment(personNearbyFragment);
	}
	
	/**
	 * 处理通讯录点击效果
	 */
	private void dealWithAddressBookLayoutClick(){
		textCenter.setText("添加好友");
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		addressBookImage.setImageResource(R.drawable.address_book);
		addressBookText.setTextColor(getResources().getColor(R.color.color_red));
		addressBookLine.setVisibility(View.VISIBLE);
		nearbyImage.setImageResource(R.drawable.nearby_un);
		nearbyText.setTextColor(getResources().getColor(R.color.color_gray_1));
		nearbyLine.setVisibility(View.GONE);
		if(addressBookFragment == null){
			addressBookFragment = new AddressBookFragment();
		}
		showFragment(addressBookFragment);
	}
	
	
	private void showFragment(Fragment fragment){
		FragmentTransaction transaction = this.getFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is in the container. addToBackStack records the
		// switch, so each tab change, including the first one in onCreate, adds one back-stack
		// entry.
		transaction.replace(R.id.fragmentLayout,
				fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	
	/**
	 * 处理返回按钮点击
	 */
	private void dealWithBackBtnClick(){
		finish();
	}
}
