package com.alleto.huaqian.activity;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameTakePhotoActivity;
import com.alleto.huaqian.R;

/**
 * Base of the screens that show the shared title bar (layout common_title, included by their
 * layouts). findView binds the title views; subclasses call super.findView() and then bind their
 * own views.
 */
public abstract class TitleActivity extends EFrameTakePhotoActivity {

	protected TextView textLeft;
	protected TextView textCenter;
	protected TextView textRight;
	protected ImageButton commonTitleImageButton1;
	protected ImageButton commonTitleImageButton2;

	@Override
	protected void findView() {
		textLeft = (TextView) findViewById(R.id.textLeft);
		textCenter = (TextView) findViewById(R.id.textCenter);
		textRight = (TextView) findViewById(R.id.textRight);
		commonTitleImageButton1 = (ImageButton) findViewById(R.id.commonTitleImageButton1);
		commonTitleImageButton2 = (ImageButton) findViewById(R.id.commonTitleImageButton2);
	}

	/**
	 * Fills group with exactly count page indicators, the first one focused. Any indicators of an
	 * earlier call are removed first, so the children match the pages one to one.
	 */
	protected void setViewGroupTips(ViewGroup group, int count) {
		group.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (density * 10);
		int margin = (int) (density * 5);
		for (int i = 0; i < count; i++) {
			ImageView tip = new ImageView(this);
			tip.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			group.addView(tip, params);
		}
	}
}
