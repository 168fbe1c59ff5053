/*
 * Shows a grid of activity types, each with a participant count fetched from the server, and
 * returns the type the user picks to whoever started it. onCreate binds the layout and calls
 * initServiceCount(), which posts the user's token to the get_acttype_num action. The JSON reply
 * is wrapped as MResult<ServiceCountEntity> and handed to callBackForGetDataSuccess(), which
 * writes each nonzero count into its label. That callback also adds up the talk and speak subtype
 * counts and keeps the raw subtype strings in fields. A tap either finishes at once with a "name"
 * extra or, for talk and speak, opens a subtype screen with those stored counts; onActivityResult
 * then passes the subtype's name back up.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceCountEntity;
import com.alleto.huaqian.common.NetTaskType;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 族群服务活动类型选择列表界面
 * 
 * @ClassName: ServiceTypeCountActivity
 */
public class ServiceTypeCountActivity extends XtomActivity implements
		View.OnClickListener {

	/**
	 * Count labels, one per activity type; the name before "Count" matches the button it sits
	 * beside. Only callBackForGetDataSuccess() writes to them, and only when the server's count is
	 * not "0", so a zero or a failed request leaves whatever text the layout gives them.
	 */
	private TextView allCount;
	private TextView movieCount;
	private TextView musicCount;
	private TextView talkCount;
	private TextView ballCount;
	private TextView parkCount;
	private TextView driveCount;
	private TextView egameCount;
	private TextView runCount;
	private TextView golfCount;
	private TextView tennisCount;
	private TextView skiCount;
	private TextView horseCount;
	private TextView fitnessCount;
	private TextView secretaryCount;
	private TextView shoppingCount;
	private TextView tourGuideCount;
	private TextView guideCount;
	private TextView lolCount;
	private TextView wowCount;
	private TextView dahuaxiyou2Count;
	private TextView walkCount;
	private TextView eatCount;
	private TextView cardCount;
	private TextView drinkCount;
	private TextView tripCount;
	private TextView hillCount;
	private TextView outingCount;
	private TextView swimCount;
	private TextView tableTennisCount;
	private TextView badmintonCount;
	private TextView bikeCount;
	private TextView speakCount;
	private TextView bowlingCount;
	private TextView kartCount;
	private TextView modelCount;
	private TextView doctorCount;
	private TextView readingCount;
	private TextView hairdressingCount;
	private TextView anhei3Count;
	private TextView dota2Count;
	private TextView cfCount;
	private TextView jianlingCount;
	// 标题
	private TextView title;

	/**
	 * Left-hand text of the title bar, used as a back control; its id R.id.textLeft is the first
	 * case in onClick().
	 */
	private TextView back;
	/**
	 * Type buttons, all handled by onClick(). Adding a type takes four matching edits: a field
	 * here, a lookup in findView(), a registration in setListener() and a case in onClick(); a
	 * count label also needs its own field, lookup and branch in callBackForGetDataSuccess().
	 */
	private ImageButton all;
	private ImageButton movie;
	private ImageButton music;
	private ImageButton talk;
	private ImageButton ball;
	private ImageButton park;
	private ImageButton drive;
	private ImageButton egame;
	private ImageButton run;
	private ImageButton golf;
	private ImageButton tennis;
	private ImageButton ski;
	private ImageButton horse;
	private ImageButton fitness;
	private ImageButton secretary;
	private ImageButton shopping;
	private ImageButton tourGuide;
	private ImageButton guide;
	private ImageButton lol;
	private ImageButton wow;
	private ImageButton dahuaxiyou2;
	private ImageButton walk;
	private ImageButton eat;
	private ImageButton card;
	private ImageButton drink;
	private ImageButton trip;
	private ImageButton hill;
	private ImageButton outing;
	private ImageButton swim;
	private ImageButton tableTennis;
	private ImageButton badminton;
	private ImageButton bike;
	private ImageButton speak;
	private ImageButton bowling;
	private ImageButton kart;
	private ImageButton model;
	private ImageButton doctor;
	private ImageButton reading;
	private ImageButton hairdressing;
	private ImageButton anhei3;
	private ImageButton dota2;
	private ImageButton cf;
	private ImageButton jianling;

	/**
	 * Request codes for the two subtype screens. onActivityResult() tells their replies apart by
	 * these values, so the two must stay different.
	 */
	private static final int SPEAK = 0;
	private static final int TALK = 1;
	/**
	 * Raw subtype counts from the last server reply, kept so onClick() can pass them on to
	 * TalkTypeCountActivity (the first six) or SpeakTypeCountActivity (the last nine). They stay
	 * null until callBackForGetDataSuccess() has run, so a tap on talk or speak before the reply
	 * arrives sends null extras.
	 */
	private String strEconomyCount;
	private String strLoveCount;
	private String strMarriageCount;
	private String strPhychologyCount;
	private String strPoliticalCount;
	private String strSportsCount;
	private String strChineseCount;
	private String strEnglishCount;
	private String strFrenchCount;
	private String strGermanCount;
	private String strItalianCount;
	private String strJapaneseCount;
	private String strKoreanCount;
	private String strRussianCount;
	private String strSpanishCount;

	/**
	 * Starts this screen through the fragment, so the chosen "name" reaches that fragment's
	 * onActivityResult() with the given requestCode rather than the host activity's. No extras are
	 * sent, which is why getExras() is empty.
	 */
	public static void actionStartForResult(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				ServiceTypeCountActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate(). title is assigned only in findView(), which
		// this class never calls itself, so the title.setText() below depends on those lookups
		// having run against this layout.
		setContentView(R.layout.activity_service_type_count);
		super.onCreate(savedInstanceState);
		title.setText(R.string.serviceType);
		// Sent only after the views are bound, so the success callback can write into the count
		// labels.
		initServiceCount();
	}

	/**
	 * Builds the count request and hands it to getDataFromServer(); the reply comes back later
	 * through callBackForGetDataSuccess(), not as a return value. The token comes from the
	 * application's stored person info and the base address from its system init info, so both
	 * must be loaded before this screen opens.
	 */
	private void initServiceCount() {
		String token = ((HuaQianApplication) getApplication()).getPersonInfo()
				.getToken();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String httpPath = ((HuaQianApplication) getApplication())
				.getSysInitInfo().getSysWebService();
		// The endpoint is the service base path with system_service.php and the get_acttype_num
		// action appended. If the base path lacks a trailing separator, the joined address is
		// malformed.
		String request = httpPath + "system_service.php?action=get_acttype_num";
		// The task type must match its case in callBackForGetDataSuccess(). A response
		// with any other type falls through to default and fills no label.
		getDataFromServer(new XtomNetTask(NetTaskType.GET_SERVICE_TYPE_COUNT_TASK,
				request, parameterMap) {

			// Turns the raw JSON into MResult<ServiceCountEntity>, building each element through
			// the inner parse(). callBackForGetDataSuccess() casts the result back to exactly this
			// type, so the two must change together.
			@Override
			public Object parse(JSONObject json) {
				MResult<ServiceCountEntity> results = new MResult<ServiceCountEntity>(
						json) {
					@Override
					public ServiceCountEntity parse(JSONObject json) {
						ServiceCountEntity entity = new ServiceCountEntity(
								json);
						return entity;
					}
				};
				return results;
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every branch that picks a type directly puts a "name" extra, sets RESULT_OK and
		// finishes. The talk and speak branches instead start a subtype screen and keep this one
		// open until onActivityResult() hears back.
		switch (v.getId()) {
		// Back finishes without calling setResult(), so the caller receives
		// Activity.RESULT_CANCELED and no "name" extra.
		case R.id.textLeft:
			this.finish();
			break;
		case R.id.all:
			intent = new Intent();
			// "All types" is sent as an empty name, not as a label, so callers must read "" as
			// meaning no type filter.
			intent.putExtra("name", "");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.movie:
			intent = new Intent();
			// The returned name is the literal Chinese type label, not a resource id. Tapping
			// movie, for example, gives the caller "看电影" as its "name" extra, so callers compare
			// against these exact strings.
			intent.putExtra("name", "看电影");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.music:
			intent = new Intent();
			intent.putExtra("name", "听音乐");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.talk:
			// Talk has subtypes, so it opens TalkTypeCountActivity with the six talk counts under
			// keys named after the fields. The request code TALK routes that screen's reply to the
			// matching case in onActivityResult().
			intent = new Intent(this, TalkTypeCountActivity.class);
			intent.putExtra("strEconomyCount", strEconomyCount);
			intent.putExtra("strLoveCount", strLoveCount);
			intent.putExtra("strMarriageCount", strMarriageCount);
			intent.putExtra("strPhychologyCount", strPhychologyCount);
			intent.putExtra("strPoliticalCount", strPoliticalCount);
			intent.putExtra("strSportsCount", strSportsCount);
			this.startActivityForResult(intent, TALK);
			break;
		case R.id.ball:
			intent = new Intent();
			intent.putExtra("name", "看球");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.park:
			intent = new Intent();
			intent.putExtra("name", "逛公园");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.drive:
			intent = new Intent();
			intent.putExtra("name", "驾驶");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.egame:
			intent = new Intent();
			intent.putExtra("name", "电玩");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.run:
			intent = new Intent();
			intent.putExtra("name", "慢跑");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.golf:
			intent = new Intent();
			intent.putExtra("name", "高尔夫");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.tennis:
			intent = new Intent();
			intent.putExtra("name", "网球");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.ski:
			intent = new Intent();
			intent.putExtra("name", "滑雪");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.horse:
			intent = new Intent();
			intent.putExtra("name", "骑马");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.fitness:
			intent = new Intent();
			intent.putExtra("name", "健身");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.secretary:
			intent = new Intent();
			intent.putExtra("name", "文秘");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.shopping:
			intent = new Intent();
			intent.putExtra("name", "购物");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.tourGuide:
			intent = new Intent();
			intent.putExtra("name", "导游");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.guide:
			intent = new Intent();
			intent.putExtra("name", "向导");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.lol:
			intent = new Intent();
			intent.putExtra("name", "英雄联盟");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.wow:
			intent = new Intent();
			intent.putExtra("name", "魔兽");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.dahuaxiyou2:
			intent = new Intent();
			intent.putExtra("name", "大话西游2");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.walk:
			intent = new Intent();
			intent.putExtra("name", "逛街");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.eat:
			intent = new Intent();
			intent.putExtra("name", "吃饭");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.card:
			intent = new Intent();
			intent.putExtra("name", "棋牌");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.drink:
			intent = new Intent();
			intent.putExtra("name", "酒吧");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.trip:
			intent = new Intent();
			intent.putExtra("name", "旅行");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.hill:
			intent = new Intent();
			intent.putExtra("name", "爬山");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.outing:
			intent = new Intent();
			intent.putExtra("name", "郊游");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.swim:
			intent = new Intent();
			intent.putExtra("name", "游泳");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.tableTennis:
			intent = new Intent();
			intent.putExtra("name", "台球");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.badminton:
			intent = new Intent();
			intent.putExtra("name", "羽毛球");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.bike:
			intent = new Intent();
			intent.putExtra("name", "骑车");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.speak:
			// Speak works like talk, but passes the nine language counts to SpeakTypeCountActivity
			// and uses the request code SPEAK.
			intent = new Intent(this, SpeakTypeCountActivity.class);
			intent.putExtra("strChineseCount", strChineseCount);
			intent.putExtra("strEnglishCount", strEnglishCount);
			intent.putExtra("strFrenchCount", strFrenchCount);
			intent.putExtra("strGermanCount", strGermanCount);
			intent.putExtra("strItalianCount", strItalianCount);
			intent.putExtra("strJapaneseCount", strJapaneseCount);
			intent.putExtra("strKoreanCount", strKoreanCount);
			intent.putExtra("strRussianCount", strRussianCount);
			intent.putExtra("strSpanishCount", strSpanishCount);
			this.startActivityForResult(intent, SPEAK);
			break;
		case R.id.bowling:
			intent = new Intent();
			intent.putExtra("name", "保龄球");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.kart:
			intent = new Intent();
			intent.putExtra("name", "卡丁车");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.model:
			intent = new Intent();
			intent.putExtra("name", "模特");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.doctor:
			intent = new Intent();
			intent.putExtra("name", "就医");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.reading:
			intent = new Intent();
			intent.putExtra("name", "陪读");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.hairdressing:
			intent = new Intent();
			intent.putExtra("name", "美容美发");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.anhei3:
			intent = new Intent();
			intent.putExtra("name", "暗黑3");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.dota2:
			intent = new Intent();
			intent.putExtra("name", "dota2");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.cf:
			intent = new Intent();
			intent.putExtra("name", "cf");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.jianling:
			intent = new Intent();
			intent.putExtra("name", "剑灵");
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		// Clicks on any view not listed above are ignored; only views registered in setListener()
		// reach this method.
		default:
			break;
		}
	}

	/**
	 * Binds every field to its layout view by id. It must run after setContentView(), or each
	 * lookup returns null and the later setText() or setOnClickListener() calls throw
	 * NullPointerException.
	 */
	@Override
	protected void findView() {
		// 各活动类型的总人数,textView
		allCount = (TextView) findViewById(R.id.allCount);
		movieCount = (TextView) findViewById(R.id.movieCount);
		musicCount = (TextView) findViewById(R.id.musicCount);
		talkCount = (TextView) findViewById(R.id.talkCount);
		ballCount = (TextView) findViewById(R.id.ballCount);
		parkCount = (TextView) findViewById(R.id.parkCount);
		driveCount = (TextView) findViewById(R.id.driveCount);
		egameCount = (TextView) findViewById(R.id.egameCount);
		runCount = (TextView) findViewById(R.id.runCount);
		golfCount = (TextView) findViewById(R.id.golfCount);
		tennisCount = (TextView) findViewById(R.id.tennisCount);
		skiCount = (TextView) findViewById(R.id.skiCount);
		horseCount = (TextView) findViewById(R.id.horseCount);
		fitnessCount = (TextView) findViewById(R.id.fitnessCount);
		secretaryCount = (TextView) findViewById(R.id.secretaryCount);
		shoppingCount = (TextView) findViewById(R.id.shoppingCount);
		tourGuideCount = (TextView) findViewById(R.id.tourGuideCount);
		guideCount = (TextView) findViewById(R.id.guideCount);
		lolCount = (TextView) findViewById(R.id.lolCount);
		wowCount = (TextView) findViewById(R.id.wowCount);
		dahuaxiyou2Count = (TextView) findViewById(R.id.dahuaxiyou2Count);
		walkCount = (TextView) findViewById(R.id.walkCount);
		eatCount = (TextView) findViewById(R.id.eatCount);
		cardCount = (TextView) findViewById(R.id.cardCount);
		drinkCount = (TextView) findViewById(R.id.drinkCount);
		tripCount = (TextView) findViewById(R.id.tripCount);
		hillCount = (TextView) findViewById(R.id.hillCount);
		outingCount = (TextView) findViewById(R.id.outingCount);
		swimCount = (TextView) findViewById(R.id.swimCount);
		tableTennisCount = (TextView) findViewById(R.id.tableTennisCount);
		badmintonCount = (TextView) findViewById(R.id.badmintonCount);
		bikeCount = (TextView) findViewById(R.id.bikeCount);
		speakCount = (TextView) findViewById(R.id.speakCount);
		bowlingCount = (TextView) findViewById(R.id.bowlingCount);
		kartCount = (TextView) findViewById(R.id.kartCount);
		modelCount = (TextView) findViewById(R.id.modelCount);
		doctorCount = (TextView) findViewById(R.id.doctorCount);
		readingCount = (TextView) findViewById(R.id.readingCount);
		hairdressingCount = (TextView) findViewById(R.id.hairdressingCount);
		anhei3Count = (TextView) findViewById(R.id.anhei3Count);
		dota2Count = (TextView) findViewById(R.id.dota2Count);
		cfCount = (TextView) findViewById(R.id.cfCount);
		jianlingCount = (TextView) findViewById(R.id.jianlingCount);
		// 标题
		title = (TextView) findViewById(R.id.textCenter);

		back = (TextView) findViewById(R.id.textLeft);
		all = (ImageButton) findViewById(R.id.all);

		movie = (ImageButton) findViewById(R.id.movie);
		music = (ImageButton) findViewById(R.id.music);
		talk = (ImageButton) findViewById(R.id.talk);

		ball = (ImageButton) findViewById(R.id.ball);
		park = (ImageButton) findViewById(R.id.park);
		drive = (ImageButton) findViewById(R.id.drive);
		egame = (ImageButton) findViewById(R.id.egame);
		run = (ImageButton) findViewById(R.id.run);
		golf = (ImageButton) findViewById(R.id.golf);
		tennis = (ImageButton) findViewById(R.id.tennis);
		ski = (ImageButton) findViewById(R.id.ski);
		horse = (ImageButton) findViewById(R.id.horse);
		fitness = (ImageButton) findViewById(R.id.fitness);

		secretary = (ImageButton) findViewById(R.id.secretary);
		shopping = (ImageButton) findViewById(R.id.shopping);

		tourGuide = (ImageButton) findViewById(R.id.tourGuide);
		guide = (ImageButton) findViewById(R.id.guide);

		lol = (ImageButton) findViewById(R.id.lol);
		wow = (ImageButton) findViewById(R.id.wow);
		dahuaxiyou2 = (ImageButton) findViewById(R.id.dahuaxiyou2);

		walk = (ImageButton) findViewById(R.id.walk);
		eat = (ImageButton) findViewById(R.id.eat);
		card = (ImageButton) findViewById(R.id.card);
		drink = (ImageButton) findViewById(R.id.drink);
		trip = (ImageButton) findViewById(R.id.trip);
		hill = (ImageButton) findViewById(R.id.hill);
		outing = (ImageButton) findViewById(R.id.outing);
		swim = (ImageButton) findViewById(R.id.swim);
		tableTennis = (ImageButton) findViewById(R.id.tableTennis);
		badminton = (ImageButton) findViewById(R.id.badminton);
		bike = (ImageButton) findViewById(R.id.bike);

		speak = (ImageButton) findViewById(R.id.speak);
		bowling = (ImageButton) findViewById(R.id.bowling);
		kart = (ImageButton) findViewById(R.id.kart);
		model = (ImageButton) findViewById(R.id.model);
		doctor = (ImageButton) findViewById(R.id.doctor);
		reading = (ImageButton) findViewById(R.id.reading);
		hairdressing = (ImageButton) findViewById(R.id.hairdressing);
		anhei3 = (ImageButton) findViewById(R.id.anhei3);
		dota2 = (ImageButton) findViewById(R.id.dota2);
		cf = (ImageButton) findViewById(R.id.cf);
		jianling = (ImageButton) findViewById(R.id.jianling);
	}

	/**
	 * Empty because actionStartForResult() puts no extras on the intent that opens this screen.
	 */
	@Override
	protected void getExras() {
	}

	/**
	 * Registers this activity as the click handler for the back text and every type button. A
	 * button left out here shows in the layout but never triggers its case in onClick().
	 */
	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		all.setOnClickListener(this);
		movie.setOnClickListener(this);
		music.setOnClickListener(this);
		talk.setOnClickListener(this);

		ball.setOnClickListener(this);
		park.setOnClickListener(this);
		drive.setOnClickListener(this);
		egame.setOnClickListener(this);
		run.setOnClickListener(this);
		golf.setOnClickListener(this);
		tennis.setOnClickListener(this);
		ski.setOnClickListener(this);
		horse.setOnClickListener(this);
		fitness.setOnClickListener(this);

		secretary.setOnClickListener(this);
		shopping.setOnClickListener(this);
		tourGuide.setOnClickListener(this);
		guide.setOnClickListener(this);

		lol.setOnClickListener(this);
		wow.setOnClickListener(this);
		dahuaxiyou2.setOnClickListener(this);

		walk.setOnClickListener(this);
		eat.setOnClickListener(this);
		card.setOnClickListener(this);
		drink.setOnClickListener(this);
		trip.setOnClickListener(this);
		hill.setOnClickListener(this);
		outing.setOnClickListener(this);
		swim.setOnClickListener(this);
		tableTennis.setOnClickListener(this);
		badminton.setOnClickListener(this);
		bike.setOnClickListener(this);

		speak.setOnClickListener(this);
		bowling.setOnClickListener(this);
		kart.setOnClickListener(this);
		model.setOnClickListener(this);
		doctor.setOnClickListener(this);
		reading.setOnClickListener(this);
		hairdressing.setOnClickListener(this);
		anhei3.setOnClickListener(this);
		dota2.setOnClickListener(this);
		cf.setOnClickListener(this);
		jianling.setOnClickListener(this);
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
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
		// Only GET_SERVICE_TYPE_COUNT_TASK is handled; replies to any other task type fall to
		// default and change nothing.
		switch (netTask.getType()) {
		// 得到各个活动类型的总人数
		case NetTaskType.GET_SERVICE_TYPE_COUNT_TASK:
			// Unchecked cast that matches what the task's parse() returns; a task of this type
			// that returned anything else would throw ClassCastException here.
			MResult<ServiceCountEntity> serviceCountEntityResult = (MResult<ServiceCountEntity>) result;
			// A status other than 1 skips the whole block, so the labels keep their layout text
			// and the stored subtype counts stay as they were (null on first load).
			if (serviceCountEntityResult.getStatus() == 1) {
				// All counts come from the first entity in the result. Status 1 is taken to mean
				// the list has at least one element; an empty list makes get(0) throw
				// IndexOutOfBoundsException.
				ServiceCountEntity serviceCountEntity = serviceCountEntityResult
						.getObjects().get(0);
				// Each count arrives as a string and is compared with "0" as text, so only the
				// exact string "0" hides the label. A reply of "12" shows as "12人", the 人 suffix
				// marking people.
				if (!"0".equals(serviceCountEntity.getAllCount())) {
					allCount.setText(serviceCountEntity.getAllCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getMovieCount())) {
					movieCount
							.setText(serviceCountEntity.getMovieCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getMusicCount())) {
					musicCount
							.setText(serviceCountEntity.getMusicCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getBallCount())) {
					ballCount.setText(serviceCountEntity.getBallCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getParkCount())) {
					parkCount.setText(serviceCountEntity.getParkCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getDriveCount())) {
					driveCount
							.setText(serviceCountEntity.getDriveCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getEgameCount())) {
					egameCount
							.setText(serviceCountEntity.getEgameCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getRunCount())) {
					runCount.setText(serviceCountEntity.getRunCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getGolfCount())) {
					golfCount.setText(serviceCountEntity.getGolfCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getTennisCount())) {
					tennisCount.setText(serviceCountEntity.getTennisCount()
							+ "人");
				}
				if (!"0".equals(serviceCountEntity.getSkiCount())) {
					skiCount.setText(serviceCountEntity.getSkiCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getHorseCount())) {
					horseCount
							.setText(serviceCountEntity.getHorseCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getFitnessCount())) {
					fitnessCount.setText(serviceCountEntity.getFitnessCount()
							+ "人");
				}
				if (!"0".equals(serviceCountEntity.getSecretaryCount())) {
					secretaryCount.setText(serviceCountEntity
							.getSecretaryCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getShoppingCount())) {
					shoppingCount.setText(serviceCountEntity.getShoppingCount()
							+ "人");
				}
				if (!"0".equals(serviceCountEntity.getTourGuideCount())) {
					tourGuideCount.setText(serviceCountEntity
							.getTourGuideCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getGuideCount())) {
					guideCount.setText(serviceCountEntity.getGuideCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getLolCount())) {
					lolCount.setText(serviceCountEntity.getLolCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getWowCount())) {
					wowCount.setText(serviceCountEntity.getWowCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getDahuaxiyou2Count())) {
					dahuaxiyou2Count.setText(serviceCountEntity
							.getDahuaxiyou2Count() + "人");
				}
				if (!"0".equals(serviceCountEntity.getWalkCount())) {
					walkCount.setText(serviceCountEntity.getWalkCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getEatCount())) {
					eatCount.setText(serviceCountEntity.getEatCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getCardCount())) {
					cardCount.setText(serviceCountEntity.getCardCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getDrinkCount())) {
					drinkCount
							.setText(serviceCountEntity.getDrinkCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getTripCount())) {
					tripCount.setText(serviceCountEntity.getTripCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getHillCount())) {
					hillCount.setText(serviceCountEntity.getHillCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getOutingCount())) {
					outingCount
							.setText(serviceCountEntity.getOutingCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getSwimCount())) {
					swimCount.setText(serviceCountEntity.getSwimCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getTableTennisCount())) {
					tableTennisCount.setText(serviceCountEntity
							.getTableTennisCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getBadmintonCount())) {
					badmintonCount.setText(serviceCountEntity
							.getBadmintonCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getBikeCount())) {
					bikeCount.setText(serviceCountEntity.getBikeCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getBowlingCount())) {
					bowlingCount.setText(serviceCountEntity.getBowlingCount()
							+ "人");
				}
				if (!"0".equals(serviceCountEntity.getKartCount())) {
					kartCount.setText(serviceCountEntity.getKartCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getModelCount())) {
					modelCount
							.setText(serviceCountEntity.getModelCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getDoctorCount())) {
					doctorCount
							.setText(serviceCountEntity.getDoctorCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getReadingCount())) {
					readingCount.setText(serviceCountEntity.getReadingCount()
							+ "人");
				}
				if (!"0".equals(serviceCountEntity.getHairdressingCount())) {
					hairdressingCount
							.setText(serviceCountEntity.getHairdressingCount()
									+ "人");
				}
				if (!"0".equals(serviceCountEntity.getAnhei3Count())) {
					anhei3Count
							.setText(serviceCountEntity.getAnhei3Count() + "人");
				}
				if (!"0".equals(serviceCountEntity.getDota2Count())) {
					dota2Count
							.setText(serviceCountEntity.getDota2Count() + "人");
				}
				if (!"0".equals(serviceCountEntity.getCfCount())) {
					cfCount.setText(serviceCountEntity.getCfCount() + "人");
				}
				if (!"0".equals(serviceCountEntity.getJianlingCount())) {
					jianlingCount.setText(serviceCountEntity.getJianlingCount()
							+ "人");
				}

				// 交流类型人数
				strEconomyCount = serviceCountEntity.getEconomyCount();
				strLoveCount = serviceCountEntity.getLoveCount();
				strMarriageCount = serviceCountEntity.getMarriageCount();
				strPhychologyCount = serviceCountEntity.getPhychologyCount();
				strPoliticalCount = serviceCountEntity.getPoliticalCount();
				strSportsCount = serviceCountEntity.getSportsCount();
				// The six talk strings saved above go unchanged to TalkTypeCountActivity; here
				// they are summed for the talk label. Each must be a decimal integer string, since
				// Integer.parseInt() throws NumberFormatException otherwise. Example: economy "2",
				// love "3" and the other four "0" give talk = 5 and the label "5人".
				int talk = Integer.parseInt(serviceCountEntity
						.getEconomyCount())
						+ Integer.parseInt(serviceCountEntity.getLoveCount())
						+ Integer.parseInt(serviceCountEntity
								.getMarriageCount())
						+ Integer.parseInt(serviceCountEntity
								.getPhychologyCount())
						+ Integer.parseInt(serviceCountEntity
								.getPoliticalCount())
						+ Integer.parseInt(serviceCountEntity.getSportsCount());
				// Unlike the single-type labels, this check is on the parsed sum, so the talk
				// label stays untouched only when all six subtypes add up to 0.
				if (talk != 0) {
					talkCount.setText(talk + "人");
				}

				// 语言类型人数
				strChineseCount = serviceCountEntity.getChineseCount();
				strEnglishCount = serviceCountEntity.getEnglishCount();
				strFrenchCount = serviceCountEntity.getFrenchCount();
				strGermanCount = serviceCountEntity.getGermanCount();
				strItalianCount = serviceCountEntity.getItalianCount();
				strJapaneseCount = serviceCountEntity.getJapaneseCount();
				strKoreanCount = serviceCountEntity.getKoreanCount();
				strRussianCount = serviceCountEntity.getRussianCount();
				strSpanishCount = serviceCountEntity.getSpanishCount();
				// Same as the talk sum but over the nine language counts that are saved for
				// SpeakTypeCountActivity. Example: Chinese "4", English "1" and the other seven
				// "0" give speak = 5 and "5人" on the speak label; any non-numeric string makes
				// parseInt() throw.
				int speak = Integer.parseInt(serviceCountEntity
						.getChineseCount())
						+ Integer.parseInt(serviceCountEntity.getEnglishCount())
						+ Integer.parseInt(serviceCountEntity.getFrenchCount())
						+ Integer.parseInt(serviceCountEntity.getGermanCount())
						+ Integer.parseInt(serviceCountEntity.getItalianCount())
						+ Integer.parseInt(serviceCountEntity
								.getJapaneseCount())
						+ Integer.parseInt(serviceCountEntity.getKoreanCount())
						+ Integer.parseInt(serviceCountEntity.getRussianCount())
						+ Integer.parseInt(serviceCountEntity
								.getSpanishCount());
				if (speak != 0) {
					speakCount.setText(speak + "人");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		switch (requestCode) {
		case SPEAK:
			// If the subtype screen closes without RESULT_OK, for example through its back
			// control, this screen stays open so the user can pick again. data is only read on the
			// RESULT_OK path.
			if (resultCode == Activity.RESULT_OK) {
				intent = new Intent();
				// The "name" is copied into a new intent rather than forwarding data itself, so
				// only that one extra reaches the caller, just as in the direct picks in
				// onClick().
				intent.putExtra("name", data.getStringExtra("name"));
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			break;
		case TALK:
			if (resultCode == Activity.RESULT_OK) {
				intent = new Intent();
				intent.putExtra("name", data.getStringExtra("name"));
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
}
