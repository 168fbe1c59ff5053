/*
 * Lets the user pick one of six talk categories while showing how many people are in each. Counts
 * arrive as string extras on the launching intent and are shown with a 人 suffix. Tapping a
 * category returns its Chinese name in the "name" extra with RESULT_OK and closes the screen,
 * while the back text closes it with no result set.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alleto.huaqian.R;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 谈话分类
 */
public class TalkTypeCountActivity extends XtomActivity implements View.OnClickListener {

	private TextView title,back;
	private ImageButton phychology,love,sports,marriage,political,economy;
	private TextView phychologyCount,loveCount,sportsCount,marriageCount,politicalCount,economyCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_talk_type_count);
		// The views used below are assigned in findView, so setContentView has to come first and
		// findView must have run by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		title.setText(R.string.talk);
		Intent intent = getIntent();
		// A count of exactly "0" leaves the label as the layout defines it; any other value, such
		// as "12", is shown as "12人".
		if(!"0".equals(intent.getStringExtra("strEconomyCount"))){
			economyCount.setText(intent.getStringExtra("strEconomyCount") + "人");
		}
		if(!"0".equals(intent.getStringExtra("strLoveCount"))){
		loveCount.setText(intent.getStringExtra("strLoveCount") + "人");
		}
		if(!"0".equals(intent.getStringExtra("strMarriageCount"))){
		marriageCount.setText(intent.getStringExtra("strMarriageCount") + "人");
		}
		if(!"0".equals(intent.getStringExtra("strPhychologyCount"))){
		phychologyCount.setText(intent.getStringExtra("strPhychologyCount") + "人");
		}
		if(!"0".equals(intent.getStringExtra("strPoliticalCount"))){
		politicalCount.setText(intent.getStringExtra("strPoliticalCount") + "人");
		}
		if(!"0".equals(intent.getStringExtra("strSportsCount"))){
		sportsCount.setText(intent.getStringExtra("strSportsCount") + "人");
		}
	}
	
	/**
	 * Each category id maps to a fixed name, which the caller reads from the result intent's
	 * "name" extra.
	 */
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.phychology:
			intent = new Intent();
			intent.putExtra("name", "心理学");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.love:
			intent = new Intent();
			intent.putExtra("name", "爱情");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.sports:
			intent = new Intent();
			intent.putExtra("name", "体育");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.marriage:
			intent = new Intent();
			intent.putExtra("name", "婚姻");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.political:
			intent = new Intent();
			intent.putExtra("name", "政治");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.economy:
			intent = new Intent();
			intent.putExtra("name", "经济");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Every id looked up here must exist in activity_talk_type_count, since the views are used
	 * unchecked in onCreate and setListener.
	 */
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);
		phychologyCount = (TextView) findViewById(R.id.phychologyCount);
		loveCount = (TextView) findViewById(R.id.loveCount);
		sportsCount = (TextView) findViewById(R.id.sportsCount);
		marriageCount = (TextView) findViewById(R.id.marriageCount);
		politicalCount = (TextView) findViewById(R.id.politicalCount);
		economyCount = (TextView) findViewById(R.id.economyCount);
		phychology = (ImageButton) findViewById(R.id.phychology);
		love = (ImageButton) findViewById(R.id.love);
		sports = (ImageButton) findViewById(R.id.sports);
		marriage = (ImageButton) findViewById(R.id.marriage);
		political = (ImageButton) findViewById(R.id.political);
		economy = (ImageButton) findViewById(R.id.economy);
	}

	/**
	 * Left empty; the count extras are read directly from getIntent in onCreate.
	 */
	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// All seven clicks are handled by this activity's onClick.
		back.setOnClickListener(this);
		phychology.setOnClickListener(this);
		love.setOnClickListener(this);
		sports.setOnClickListener(this);
		marriage.setOnClickListener(this);
		political.setOnClickListener(this);
		economy.setOnClickListener(this);
	}
	
	protected boolean onKeyBack() {
		return false;
	}

	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object result) {
		
	}

}
