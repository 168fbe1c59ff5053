/*
 * Shows a count beside each of nine languages and lets the user pick one, handing the choice back
 * to the caller. The counts arrive as string extras on the launching intent and are written into
 * the matching labels in onCreate. findView binds the nine image buttons and the back label, and
 * setListener routes all of them to onClick. A language tap returns that language's label under
 * the extra "name" with RESULT_OK and finishes, while the back label finishes without setting a
 * result.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alleto.huaqian.R;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

public class SpeakTypeCountActivity extends XtomActivity implements
		View.OnClickListener {

	private TextView title;
	private TextView back;
	/**
	 * One button per language; onClick matches each button's id to the label it returns.
	 */
	private ImageButton chinese, english,french, german,italian, japanese, korean, russian, spanish;
	/**
	 * Count labels are paired one-to-one with the buttons; a label keeps its layout text when its
	 * count is "0".
	 */
	private TextView chineseCount, englishCount,frenchCount, germanCount, italianCount, japaneseCount, koreanCount, russianCount, spanishCount;

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);
		chineseCount = (TextView) findViewById(R.id.chineseCount);
		englishCount = (TextView) findViewById(R.id.englishCount);
		frenchCount = (TextView)findViewById(R.id.frenchCount);
		germanCount = (TextView) findViewById(R.id.germanCount);
		italianCount = (TextView) findViewById(R.id.italianCount);
		japaneseCount = (TextView) findViewById(R.id.japaneseCount);
		koreanCount = (TextView) findViewById(R.id.koreanCount);
		russianCount = (TextView) findViewById(R.id.russianCount);
		spanishCount = (TextView) findViewById(R.id.spanishCount);
		chinese = (ImageButton) findViewById(R.id.chinese);
		english = (ImageButton) findViewById(R.id.english);
		french = (ImageButton) findViewById(R.id.french);
		german = (ImageButton) findViewById(R.id.german);
		italian = (ImageButton) findViewById(R.id.italian);
		japanese = (ImageButton) findViewById(R.id.japanese);
		korean = (ImageButton) findViewById(R.id.korean);
		russian = (ImageButton) findViewById(R.id.russian);
		spanish = (ImageButton) findViewById(R.id.spanish);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		chinese.setOnClickListener(this);
		english.setOnClickListener(this);
		french.setOnClickListener(this);
		german.setOnClickListener(this);
		italian.setOnClickListener(this);
		japanese.setOnClickListener(this);
		korean.setOnClickListener(this);
		russian.setOnClickListener(this);
		spanish.setOnClickListener(this);
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	/**
	 * Left empty, like the other network callbacks: nothing in this class starts a network task.
	 */
	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object result) {

	}

	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and title and the count labels are used right
		// after it, so findView's fields have to be filled by the time super.onCreate returns;
		// moving the label code above that call would leave them null.
		setContentView(R.layout.activity_speak_type_count);
		super.onCreate(savedInstanceState);

		title.setText(R.string.speak);
		Intent i = getIntent();
		// A count is shown with the person suffix only when it differs from "0", so "12" becomes
		// "12人". A missing extra is not equal to "0", so its label would read "null人".
		if (!"0".equals(i.getStringExtra("strChineseCount"))) {
			chineseCount.setText(i.getStringExtra("strChineseCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strEnglishCount"))) {
			englishCount.setText(i.getStringExtra("strEnglishCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strFrenchCount"))) {
			frenchCount.setText(i.getStringExtra("strFrenchCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strGermanCount"))) {
			germanCount.setText(i.getStringExtra("strGermanCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strItalianCount"))) {
			italianCount.setText(i.getStringExtra("strItalianCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strJapaneseCount"))) {
			japaneseCount.setText(i.getStringExtra("strJapaneseCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strKoreanCount"))) {
			koreanCount.setText(i.getStringExtra("strKoreanCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strRussianCount"))) {
			russianCount.setText(i.getStringExtra("strRussianCount") + "人");
		}
		if (!"0".equals(i.getStringExtra("strSpanishCount"))) {
			spanishCount.setText(i.getStringExtra("strSpanishCount") + "人");
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Back finishes without setResult, so the caller gets the default RESULT_CANCELED and no
		// "name" extra; the language cases differ only in the label they return.
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.chinese:
			i = new Intent();
			i.putExtra("name", "汉语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.english:
			i = new Intent();
			i.putExtra("name", "英语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.french:
			i = new Intent();
			i.putExtra("name", "法语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.german:
			i = new Intent();
			i.putExtra("name", "德语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.italian:
			i = new Intent();
			i.putExtra("name", "意大利语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.japanese:
			i = new Intent();
			i.putExtra("name", "日语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.korean:
			i = new Intent();
			i.putExtra("name", "韩语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.russian:
			i = new Intent();
			i.putExtra("name", "俄语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.spanish:
			i = new Intent();
			i.putExtra("name", "西班牙语");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		}
	}
}
