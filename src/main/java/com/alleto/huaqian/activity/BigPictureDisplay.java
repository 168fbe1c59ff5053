/*
 * A full-screen, swipeable viewer for the pictures passed in the intent, opening at a given index.
 * refreshAlbumPictureList builds one ImageView per picture up front, starts loading each large
 * image through imageWorker, then hands the array to the pager adapter. Tapping any image closes
 * the activity.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

/**
 * 大图预览Activity
 */

public class BigPictureDisplay extends TitleActivity {
	
	private ViewPager viewPager;
	private ArrayList<HuaQianPicture> albumPictureList=new ArrayList<HuaQianPicture>();
	
	private ImageView[] mImageViews;
	private int currentid;

	@Override
	protected void findView() {
		viewPager=(ViewPager) findViewById(R.id.pictureDisplay);
		super.findView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_picture_display);
		super.onCreate(savedInstanceState);
		refreshAlbumPictureList();
	}
	
	/**
	 * contentList travels as a Parcelable list extra, and id is the index of the page shown first.
	 */
	public static void actionStart(Context activity,ArrayList<HuaQianPicture> contentList,int id){
		Intent intent=new Intent(activity, BigPictureDisplay.class);
		intent.putParcelableArrayListExtra("picPaths", contentList);
		intent.putExtra("current_id", id);
		activity.startActivity(intent);
	}

	@Override
	protected void initParameter() {
		Intent startIntent=getIntent();
		// This is null when the extra is missing; refreshAlbumPictureList then does nothing and
		// the pager stays empty.
		albumPictureList=startIntent.getParcelableArrayListExtra("picPaths");
		// Defaults to the first picture when no index was passed.
		currentid=startIntent.getIntExtra("current_id", 0);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}
	
	private void refreshAlbumPictureList() {
		if(albumPictureList!=null){
			int length=albumPictureList.size();
			// Every view is created in advance, one per picture; the adapter only adds them to and
			// removes them from the pager.
			mImageViews=new ImageView[length];	
			for(int i=0;i<mImageViews.length;i++){
				ImageView imageView = new ImageView(this);
				mImageViews[i]=imageView;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
				try {
					// A malformed URL is only logged, and that page stays a blank ImageView while
					// the other pages still load.
					XtomImageTask imageTask = new XtomImageTask(imageView,new URL(albumPictureList.get(i).getImageLargePath()), this);
					imageWorker.loadImage(imageTask);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
			viewPager.setCurrentItem(currentid);
		}
	}
	
	
	private class MyViewPagerAdapter extends PagerAdapter
    {
		private ImageView[] viewArray;
		
		public MyViewPagerAdapter(ImageView[] viewArray){
			this.viewArray=viewArray;
		}
		
		@Override
		public int getCount()
		{
			return viewArray.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page's key object is the ImageView itself, as returned by instantiateItem, so a
			// reference comparison is enough.
			return arg0 == arg1;
		}
		
		/**
		 * Removes the view for this position; the same ImageView instance is added again when the
		 * page comes back into range, so it keeps its loaded image.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(viewArray[position]);
		}


		@Override
		public Object instantiateItem(View container, int position)
		{
			ViewPager viewPage = ((ViewPager)container);
			ImageView picture = viewArray[position];
			// Replaces the CENTER_CROP set at creation, so each page is shown whole on a black
			// background.
			picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picture.setBackgroundColor(getResources().getColor(R.color.color_black));
			viewPage.addView(picture, 0);			
			picture.setClickable(true);
			// Any tap on a picture closes the viewer.
			picture.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			return picture;
		}

    }

}
