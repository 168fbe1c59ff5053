/*
 * Shows a grid of service categories with how many people offer each, and reports the user's
 * choice to a listener. Creating the fragment inflates the layout and sends one count request. The
 * success callback routes the reply by task type into doWhenGetServiceCountFinish, which writes
 * non-zero counts into the labels and sums several sub-counts for the talk and speak groups. Each
 * click first hides every selection marker through clearSelected, then either shows the clicked
 * entry's marker and passes a label string to onClickFinalType, or, for talk and speak, passes a
 * group key to onClickFatherType without showing a marker. The view fields are filled once by
 * findView and shared by the response handler, the click handler and clearSelected.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceCountEntity;
import com.alleto.huaqian.intf.IFChooseServiceTypeListener;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

/**
 * Acts as its own click listener for every category button, so a single onClick switch on the view
 * id handles all of them.
 */
public class ChooseServiceTypeFragment extends EFrameFragment implements View.OnClickListener {
	/**
	 * Receives the chosen type. onClick dereferences it without a null check, so a click that
	 * arrives before setChooseServiceTypeListener has run throws NullPointerException.
	 */
	private IFChooseServiceTypeListener chooseServiceTypeListener;
	// Count
	private TextView allCount;
	/**
	 * One label per category. findView fills each from the view id of the same name, and it is
	 * overwritten with the count followed by 人 only when the server reports a value other than
	 * "0".
	 */
	private TextView movieCount;
	private TextView musicCount;
	/**
	 * Unlike most labels, talkCount is not fed by a single server field; it shows the sum of six
	 * sub-counts computed in doWhenGetServiceCountFinish.
	 */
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
	/**
	 * Shows the total of nine language sub-counts rather than one server field, in the same way
	 * talkCount shows its group total.
	 */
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
	// Button
	private ImageButton all;
	/**
	 * Buttons that setListener registers with this fragment as the click listener; onClick tells
	 * them apart by view id, not by these fields.
	 */
	private ImageButton movie;
	private ImageButton music;
	/**
	 * A group button: onClick reports it through onClickFatherType, and there is no marker field
	 * for it, so pressing it leaves no marker shown.
	 */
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
	/**
	 * Like talk, a group button with no marker; onClick sends the key "speak" to onClickFatherType
	 * instead of a display label.
	 */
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
	// Selected
	private ImageView allSelected;
	/**
	 * Markers that flag the current choice. clearSelected hides all of them and onClick then shows
	 * at most one, so no more than one is visible after any click.
	 */
	private ImageView movieSelected;
	private ImageView musicSelected;
	private ImageView ballSelected;
	private ImageView parkSelected;
	private ImageView driveSelected;
	private ImageView egameSelected;
	private ImageView runSelected;
	private ImageView golfSelected;
	private ImageView tennisSelected;
	private ImageView skiSelected;
	private ImageView horseSelected;
	private ImageView fitnessSelected;
	private ImageView secretarySelected;
	private ImageView shoppingSelected;
	private ImageView tourGuideSelected;
	private ImageView guideSelected;
	private ImageView lolSelected;
	private ImageView wowSelected;
	private ImageView dahuaxiyou2Selected;
	private ImageView walkSelected;
	private ImageView eatSelected;
	private ImageView cardSelected;
	private ImageView drinkSelected;
	private ImageView tripSelected;
	private ImageView hillSelected;
	private ImageView outingSelected;
	private ImageView swimSelected;
	private ImageView tableTennisSelected;
	private ImageView badmintonSelected;
	private ImageView bikeSelected;
	private ImageView bowlingSelected;
	private ImageView kartSelected;
	private ImageView modelSelected;
	private ImageView doctorSelected;
	private ImageView readingSelected;
	private ImageView hairdressingSelected;
	private ImageView anhei3Selected;
	private ImageView dota2Selected;
	private ImageView cfSelected;
	private ImageView jianlingSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated into fragmentView before super.onCreate is called. findView reads
		// every view from fragmentView, so it cannot work until this assignment has been made. A
		// null root with attachToRoot false returns the inflated tree without attaching it to a
		// parent.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_type_count, null, false);
		super.onCreate(savedInstanceState);
		// The count request is sent on each creation of the fragment. The reply arrives later
		// through callBackForSuccess, so until then the labels keep whatever text they already
		// have.
		getServiceCountFromServer();
	}

	/**
	 * Issues the count request through the inherited netRequestFactory. The result is delivered
	 * asynchronously to callBackForSuccess; nothing is returned here.
	 */
	private void getServiceCountFromServer() {
		netRequestFactory.getServiceTypeCount("");
	}

	/**
	 * Nothing is read here; all state comes from the layout and from the server reply.
	 */
	@Override
	protected void initParameter() {
	}

	/**
	 * Looks up every label, button and marker in fragmentView and caches it in its field.
	 * setListener, onClick, clearSelected and the response handler all use these fields, so this
	 * must run before any of them. findViewById returns null for an id absent from the layout, and
	 * the first call made on that field would then throw.
	 */
	@Override
	protected void findView() {
		// Get __Count
		allCount = (TextView) fragmentView.findViewById(R.id.allCount);
		movieCount = (TextView) fragmentView.findViewById(R.id.movieCount);
		musicCount = (TextView) fragmentView.findViewById(R.id.musicCount);
		talkCount = (TextView) fragmentView.findViewById(R.id.talkCount);
		ballCount = (TextView) fragmentView.findViewById(R.id.ballCount);
		parkCount = (TextView) fragmentView.findViewById(R.id.parkCount);
		driveCount = (TextView) fragmentView.findViewById(R.id.driveCount);
		egameCount = (TextView) fragmentView.findViewById(R.id.egameCount);
		runCount = (TextView) fragmentView.findViewById(R.id.runCount);
		golfCount = (TextView) fragmentView.findViewById(R.id.golfCount);
		tennisCount = (TextView) fragmentView.findViewById(R.id.tennisCount);
		skiCount = (TextView) fragmentView.findViewById(R.id.skiCount);
		horseCount = (TextView) fragmentView.findViewById(R.id.horseCount);
		fitnessCount = (TextView) fragmentView.findViewById(R.id.fitnessCount);
		secretaryCount = (TextView) fragmentView.findViewById(R.id.secretaryCount);
		shoppingCount = (TextView) fragmentView.findViewById(R.id.shoppingCount);
		tourGuideCount = (TextView) fragmentView.findViewById(R.id.tourGuideCount);
		guideCount = (TextView) fragmentView.findViewById(R.id.guideCount);
		lolCount = (TextView) fragmentView.findViewById(R.id.lolCount);
		wowCount = (TextView) fragmentView.findViewById(R.id.wowCount);
		dahuaxiyou2Count = (TextView) fragmentView.findViewById(R.id.dahuaxiyou2Count);
		walkCount = (TextView) fragmentView.findViewById(R.id.walkCount);
		eatCount = (TextView) fragmentView.findViewById(R.id.eatCount);
		cardCount = (TextView) fragmentView.findViewById(R.id.cardCount);
		drinkCount = (TextView) fragmentView.findViewById(R.id.drinkCount);
		tripCount = (TextView) fragmentView.findViewById(R.id.tripCount);
		hillCount = (TextView) fragmentView.findViewById(R.id.hillCount);
		outingCount = (TextView) fragmentView.findViewById(R.id.outingCount);
		swimCount = (TextView) fragmentView.findViewById(R.id.swimCount);
		tableTennisCount = (TextView) fragmentView.findViewById(R.id.tableTennisCount);
		badmintonCount = (TextView) fragmentView.findViewById(R.id.badmintonCount);
		bikeCount = (TextView) fragmentView.findViewById(R.id.bikeCount);
		speakCount = (TextView) fragmentView.findViewById(R.id.speakCount);
		bowlingCount = (TextView) fragmentView.findViewById(R.id.bowlingCount);
		kartCount = (TextView) fragmentView.findViewById(R.id.kartCount);
		modelCount = (TextView) fragmentView.findViewById(R.id.modelCount);
		doctorCount = (TextView) fragmentView.findViewById(R.id.doctorCount);
		readingCount = (TextView) fragmentView.findViewById(R.id.readingCount);
		hairdressingCount = (TextView) fragmentView.findViewById(R.id.hairdressingCount);
		anhei3Count = (TextView) fragmentView.findViewById(R.id.anhei3Count);
		dota2Count = (TextView) fragmentView.findViewById(R.id.dota2Count);
		cfCount = (TextView) fragmentView.findViewById(R.id.cfCount);
		jianlingCount = (TextView) fragmentView.findViewById(R.id.jianlingCount);
		// Get __Button
		all = (ImageButton) fragmentView.findViewById(R.id.all);
		movie = (ImageButton) fragmentView.findViewById(R.id.movie);
		music = (ImageButton) fragmentView.findViewById(R.id.music);
		talk = (ImageButton) fragmentView.findViewById(R.id.talk);
		ball = (ImageButton) fragmentView.findViewById(R.id.ball);
		park = (ImageButton) fragmentView.findViewById(R.id.park);
		drive = (ImageButton) fragmentView.findViewById(R.id.drive);
		egame = (ImageButton) fragmentView.findViewById(R.id.egame);
		run = (ImageButton) fragmentView.findViewById(R.id.run);
		golf = (ImageButton) fragmentView.findViewById(R.id.golf);
		tennis = (ImageButton) fragmentView.findViewById(R.id.tennis);
		ski = (ImageButton) fragmentView.findViewById(R.id.ski);
		horse = (ImageButton) fragmentView.findViewById(R.id.horse);
		fitness = (ImageButton) fragmentView.findViewById(R.id.fitness);
		secretary = (ImageButton) fragmentView.findViewById(R.id.secretary);
		shopping = (ImageButton) fragmentView.findViewById(R.id.shopping);
		tourGuide = (ImageButton) fragmentView.findViewById(R.id.tourGuide);
		guide = (ImageButton) fragmentView.findViewById(R.id.guide);
		lol = (ImageButton) fragmentView.findViewById(R.id.lol);
		wow = (ImageButton) fragmentView.findViewById(R.id.wow);
		dahuaxiyou2 = (ImageButton) fragmentView.findViewById(R.id.dahuaxiyou2);
		walk = (ImageButton) fragmentView.findViewById(R.id.walk);
		eat = (ImageButton) fragmentView.findViewById(R.id.eat);
		card = (ImageButton) fragmentView.findViewById(R.id.card);
		drink = (ImageButton) fragmentView.findViewById(R.id.drink);
		trip = (ImageButton) fragmentView.findViewById(R.id.trip);
		hill = (ImageButton) fragmentView.findViewById(R.id.hill);
		outing = (ImageButton) fragmentView.findViewById(R.id.outing);
		swim = (ImageButton) fragmentView.findViewById(R.id.swim);
		tableTennis = (ImageButton) fragmentView.findViewById(R.id.tableTennis);
		badminton = (ImageButton) fragmentView.findViewById(R.id.badminton);
		bike = (ImageButton) fragmentView.findViewById(R.id.bike);
		speak = (ImageButton) fragmentView.findViewById(R.id.speak);
		bowling = (ImageButton) fragmentView.findViewById(R.id.bowling);
		kart = (ImageButton) fragmentView.findViewById(R.id.kart);
		model = (ImageButton) fragmentView.findViewById(R.id.model);
		doctor = (ImageButton) fragmentView.findViewById(R.id.doctor);
		reading = (ImageButton) fragmentView.findViewById(R.id.reading);
		hairdressing = (ImageButton) fragmentView.findViewById(R.id.hairdressing);
		anhei3 = (ImageButton) fragmentView.findViewById(R.id.anhei3);
		dota2 = (ImageButton) fragmentView.findViewById(R.id.dota2);
		cf = (ImageButton) fragmentView.findViewById(R.id.cf);
		jianling = (ImageButton) fragmentView.findViewById(R.id.jianling);
		// Get __Selected
		allSelected = (ImageView) fragmentView.findViewById(R.id.allSelected);
		movieSelected = (ImageView) fragmentView.findViewById(R.id.movieSelected);
		musicSelected = (ImageView) fragmentView.findViewById(R.id.musicSelected);
		ballSelected = (ImageView) fragmentView.findViewById(R.id.ballSelected);
		parkSelected = (ImageView) fragmentView.findViewById(R.id.parkSelected);
		driveSelected = (ImageView) fragmentView.findViewById(R.id.driveSelected);
		egameSelected = (ImageView) fragmentView.findViewById(R.id.egameSelected);
		runSelected = (ImageView) fragmentView.findViewById(R.id.runSelected);
		golfSelected = (ImageView) fragmentView.findViewById(R.id.golfSelected);
		tennisSelected = (ImageView) fragmentView.findViewById(R.id.tennisSelected);
		skiSelected = (ImageView) fragmentView.findViewById(R.id.skiSelected);
		horseSelected = (ImageView) fragmentView.findViewById(R.id.horseSelected);
		fitnessSelected = (ImageView) fragmentView.findViewById(R.id.fitnessSelected);
		secretarySelected = (ImageView) fragmentView.findViewById(R.id.secretarySelected);
		shoppingSelected = (ImageView) fragmentView.findViewById(R.id.shoppingSelected);
		tourGuideSelected = (ImageView) fragmentView.findViewById(R.id.tourGuideSelected);
		guideSelected = (ImageView) fragmentView.findViewById(R.id.guideSelected);
		lolSelected = (ImageView) fragmentView.findViewById(R.id.lolSelected);
		wowSelected = (ImageView) fragmentView.findViewById(R.id.wowSelected);
		dahuaxiyou2Selected = (ImageView) fragmentView.findViewById(R.id.dahuaxiyou2Selected);
		walkSelected = (ImageView) fragmentView.findViewById(R.id.walkSelected);
		eatSelected = (ImageView) fragmentView.findViewById(R.id.eatSelected);
		cardSelected = (ImageView) fragmentView.findViewById(R.id.cardSelected);
		drinkSelected = (ImageView) fragmentView.findViewById(R.id.drinkSelected);
		tripSelected = (ImageView) fragmentView.findViewById(R.id.tripSelected);
		hillSelected = (ImageView) fragmentView.findViewById(R.id.hillSelected);
		outingSelected = (ImageView) fragmentView.findViewById(R.id.outingSelected);
		swimSelected = (ImageView) fragmentView.findViewById(R.id.swimSelected);
		tableTennisSelected = (ImageView) fragmentView.findViewById(R.id.tableTennisSelected);
		badmintonSelected = (ImageView) fragmentView.findViewById(R.id.badmintonSelected);
		bikeSelected = (ImageView) fragmentView.findViewById(R.id.bikeSelected);
		bowlingSelected = (ImageView) fragmentView.findViewById(R.id.bowlingSelected);
		kartSelected = (ImageView) fragmentView.findViewById(R.id.kartSelected);
		modelSelected = (ImageView) fragmentView.findViewById(R.id.modelSelected);
		doctorSelected = (ImageView) fragmentView.findViewById(R.id.doctorSelected);
		readingSelected = (ImageView) fragmentView.findViewById(R.id.readingSelected);
		hairdressingSelected = (ImageView) fragmentView.findViewById(R.id.hairdressingSelected);
		anhei3Selected = (ImageView) fragmentView.findViewById(R.id.anhei3Selected);
		dota2Selected = (ImageView) fragmentView.findViewById(R.id.dota2Selected);
		cfSelected = (ImageView) fragmentView.findViewById(R.id.cfSelected);
		jianlingSelected = (ImageView) fragmentView.findViewById(R.id.jianlingSelected);
	}

	/**
	 * Registers this fragment as the click handler of every category button, including talk and
	 * speak. It dereferences the button fields, so findView must already have filled them.
	 */
	@Override
	protected void setListener() {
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

	/**
	 * No progress feedback is shown before the request starts.
	 */
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	/**
	 * Dispatches a successful reply by its task type. Only GET_SERVICE_COUNT is handled; replies
	 * of any other type fall into the default branch and are ignored.
	 */
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object object) {
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_COUNT:
			// The reply object is passed on unchanged; the handler casts it to its concrete type.
			doWhenGetServiceCountFinish(object);
			break;
		default:
			break;
		}
	}

	/**
	 * No work is done when a request finishes.
	 */
	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	/**
	 * Casts the reply to MResult<ServiceCountEntity> without a check, which is why the unchecked
	 * warning is suppressed. Because of erasure the generic part is not verified at run time; a
	 * reply that is not an MResult at all throws ClassCastException on the cast.
	 */
	@SuppressWarnings("unchecked")
	private void doWhenGetServiceCountFinish(Object object) {
		MResult<ServiceCountEntity> serviceCountEntityResult = (MResult<ServiceCountEntity>) object;
		// Labels are updated only when the status is 1 and at least one entity came back;
		// otherwise every label keeps its current text. Only the first entity is read, and any
		// further entities are ignored.
		if ((serviceCountEntityResult.getStatus() == 1) && (!serviceCountEntityResult.getObjects().isEmpty())) {
			ServiceCountEntity serviceCountEntity = serviceCountEntityResult.getObjects().get(0);
			// Counts are compared as strings, so only the exact text "0" is skipped. A label whose
			// count is zero is not touched at all, so it keeps the text it already had rather than
			// being cleared.
			if (!"0".equals(serviceCountEntity.getAllCount())) {
				// The label text is the count string followed by 人, so "7" becomes "7人". The
				// string is not parsed, so the server's text is shown exactly as sent.
				allCount.setText(serviceCountEntity.getAllCount() + "人");
			}
			// The same rule repeats for each category down to jianling. Each label field must be
			// paired with the getter of the same category, because nothing else ties a count to
			// its label.
			if (!"0".equals(serviceCountEntity.getMovieCount())) {
				movieCount.setText(serviceCountEntity.getMovieCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getMusicCount())) {
				musicCount.setText(serviceCountEntity.getMusicCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getBallCount())) {
				ballCount.setText(serviceCountEntity.getBallCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getParkCount())) {
				parkCount.setText(serviceCountEntity.getParkCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getDriveCount())) {
				driveCount.setText(serviceCountEntity.getDriveCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getEgameCount())) {
				egameCount.setText(serviceCountEntity.getEgameCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getRunCount())) {
				runCount.setText(serviceCountEntity.getRunCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getGolfCount())) {
				golfCount.setText(serviceCountEntity.getGolfCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getTennisCount())) {
				tennisCount.setText(serviceCountEntity.getTennisCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getSkiCount())) {
				skiCount.setText(serviceCountEntity.getSkiCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getHorseCount())) {
				horseCount.setText(serviceCountEntity.getHorseCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getFitnessCount())) {
				fitnessCount.setText(serviceCountEntity.getFitnessCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getSecretaryCount())) {
				secretaryCount.setText(serviceCountEntity.getSecretaryCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getShoppingCount())) {
				shoppingCount.setText(serviceCountEntity.getShoppingCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getTourGuideCount())) {
				tourGuideCount.setText(serviceCountEntity.getTourGuideCount() + "人");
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
				dahuaxiyou2Count.setText(serviceCountEntity.getDahuaxiyou2Count() + "人");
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
				drinkCount.setText(serviceCountEntity.getDrinkCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getTripCount())) {
				tripCount.setText(serviceCountEntity.getTripCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getHillCount())) {
				hillCount.setText(serviceCountEntity.getHillCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getOutingCount())) {
				outingCount.setText(serviceCountEntity.getOutingCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getSwimCount())) {
				swimCount.setText(serviceCountEntity.getSwimCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getTableTennisCount())) {
				tableTennisCount.setText(serviceCountEntity.getTableTennisCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getBadmintonCount())) {
				badmintonCount.setText(serviceCountEntity.getBadmintonCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getBikeCount())) {
				bikeCount.setText(serviceCountEntity.getBikeCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getBowlingCount())) {
				bowlingCount.setText(serviceCountEntity.getBowlingCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getKartCount())) {
				kartCount.setText(serviceCountEntity.getKartCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getModelCount())) {
				modelCount.setText(serviceCountEntity.getModelCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getDoctorCount())) {
				doctorCount.setText(serviceCountEntity.getDoctorCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getReadingCount())) {
				readingCount.setText(serviceCountEntity.getReadingCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getHairdressingCount())) {
				hairdressingCount.setText(serviceCountEntity.getHairdressingCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getAnhei3Count())) {
				anhei3Count.setText(serviceCountEntity.getAnhei3Count() + "人");
			}
			if (!"0".equals(serviceCountEntity.getDota2Count())) {
				dota2Count.setText(serviceCountEntity.getDota2Count() + "人");
			}
			if (!"0".equals(serviceCountEntity.getCfCount())) {
				cfCount.setText(serviceCountEntity.getCfCount() + "人");
			}
			if (!"0".equals(serviceCountEntity.getJianlingCount())) {
				jianlingCount.setText(serviceCountEntity.getJianlingCount() + "人");
			}
			// The talk group has no count of its own in the entity; its label shows the sum of six
			// sub-counts parsed as integers. Integer.parseInt throws NumberFormatException for
			// null, empty or non-numeric text, which ends the method here and leaves both
			// talkCount and speakCount unset. Example: sub-counts 2, 0, 3, 0, 1 and 0 give 6,
			// shown as "6人".
			int tempCount = 0;
			tempCount += Integer.parseInt(serviceCountEntity.getEconomyCount());
			tempCount += Integer.parseInt(serviceCountEntity.getLoveCount());
			tempCount += Integer.parseInt(serviceCountEntity.getMarriageCount());
			tempCount += Integer.parseInt(serviceCountEntity.getPhychologyCount());
			tempCount += Integer.parseInt(serviceCountEntity.getPoliticalCount());
			tempCount += Integer.parseInt(serviceCountEntity.getSportsCount());
			// The total is tested as an int. A zero total leaves the label's text as it was,
			// matching the "0" string check used for the single counts.
			if (0 != tempCount) {
				talkCount.setText(tempCount + "人");
			}
			// The accumulator must be reset before the language sum. Without the reset the talk
			// total would be carried into the speak total: a talk sum of 6 plus language counts 1
			// and 4 would show "11人" instead of "5人".
			tempCount = 0;
			tempCount += Integer.parseInt(serviceCountEntity.getChineseCount());
			tempCount += Integer.parseInt(serviceCountEntity.getEnglishCount());
			tempCount += Integer.parseInt(serviceCountEntity.getFrenchCount());
			tempCount += Integer.parseInt(serviceCountEntity.getGermanCount());
			tempCount += Integer.parseInt(serviceCountEntity.getItalianCount());
			tempCount += Integer.parseInt(serviceCountEntity.getJapaneseCount());
			tempCount += Integer.parseInt(serviceCountEntity.getKoreanCount());
			tempCount += Integer.parseInt(serviceCountEntity.getRussianCount());
			tempCount += Integer.parseInt(serviceCountEntity.getSpanishCount());
			// Set only for a non-zero total of the nine language counts; for example 1, 4 and
			// seven zeros give "5人".
			if (0 != tempCount) {
				speakCount.setText(tempCount + "人");
			}
		}
	}

	/**
	 * Handles every category button. Each leaf case calls clearSelected first so the previous
	 * marker disappears, then shows its own marker and passes its display label to
	 * onClickFinalType. The string passed is the value the listener receives, so editing it
	 * changes what the listener gets, not only what the user sees.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			clearSelected();
			// Showing the marker after clearSelected has run makes this entry the only one marked.
			allSelected.setVisibility(View.VISIBLE);
			// The all entry is handled like any single choice: its marker is shown and its label
			// is sent through onClickFinalType, not through onClickFatherType.
			chooseServiceTypeListener.onClickFinalType("所有服务");
			break;
		case R.id.movie:
			clearSelected();
			movieSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("看电影");
			break;
		case R.id.music:
			clearSelected();
			musicSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("听音乐");
			break;
		// Clears any marker but shows none, and sends the group key "talk" to onClickFatherType
		// instead of a label, so after this click no marker is visible.
		case R.id.talk:
			clearSelected();
			chooseServiceTypeListener.onClickFatherType("talk");
			break;
		case R.id.ball:
			clearSelected();
			ballSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("看球");
			break;
		case R.id.park:
			clearSelected();
			parkSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("逛公园");
			break;
		case R.id.drive:
			clearSelected();
			driveSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("驾驶");
			break;
		case R.id.egame:
			clearSelected();
			egameSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("电玩");
			break;
		case R.id.run:
			clearSelected();
			runSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("慢跑");
			break;
		case R.id.golf:
			clearSelected();
			golfSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("高尔夫");
			break;
		case R.id.tennis:
			clearSelected();
			tennisSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("网球");
			break;
		case R.id.ski:
			clearSelected();
			skiSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("滑雪");
			break;
		case R.id.horse:
			clearSelected();
			horseSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("骑马");
			break;
		case R.id.fitness:
			clearSelected();
			fitnessSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("健身");
			break;
		case R.id.secretary:
			clearSelected();
			secretarySelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("文秘");
			break;
		case R.id.shopping:
			clearSelected();
			shoppingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("购物");
			break;
		case R.id.tourGuide:
			clearSelected();
			tourGuideSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("导游");
			break;
		case R.id.guide:
			clearSelected();
			guideSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("向导");
			break;
		case R.id.lol:
			clearSelected();
			lolSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("英雄联盟");
			break;
		case R.id.wow:
			clearSelected();
			wowSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("魔兽");
			break;
		case R.id.dahuaxiyou2:
			clearSelected();
			dahuaxiyou2Selected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("大话西游2");
			break;
		case R.id.walk:
			clearSelected();
			walkSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("逛街");
			break;
		case R.id.eat:
			clearSelected();
			eatSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("吃饭");
			break;
		case R.id.card:
			clearSelected();
			cardSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("棋牌");
			break;
		case R.id.drink:
			clearSelected();
			drinkSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("酒吧");
			break;
		case R.id.trip:
			clearSelected();
			tripSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("旅行");
			break;
		case R.id.hill:
			clearSelected();
			hillSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("爬山");
			break;
		case R.id.outing:
			clearSelected();
			outingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("郊游");
			break;
		case R.id.swim:
			clearSelected();
			swimSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("游泳");
			break;
		case R.id.tableTennis:
			clearSelected();
			tableTennisSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("台球");
			break;
		case R.id.badminton:
			clearSelected();
			badmintonSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("羽毛球");
			break;
		case R.id.bike:
			clearSelected();
			bikeSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("骑车");
			break;
		// Same group handling as talk, with the key "speak".
		case R.id.speak:
			clearSelected();
			chooseServiceTypeListener.onClickFatherType("speak");
			break;
		case R.id.bowling:
			clearSelected();
			bowlingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("保龄球");
			break;
		case R.id.kart:
			clearSelected();
			kartSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("卡丁车");
			break;
		case R.id.model:
			clearSelected();
			modelSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("模特");
			break;
		case R.id.doctor:
			clearSelected();
			doctorSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("就医");
			break;
		case R.id.reading:
			clearSelected();
			readingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("陪读");
			break;
		case R.id.hairdressing:
			clearSelected();
			hairdressingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("美容美发");
			break;
		case R.id.anhei3:
			clearSelected();
			anhei3Selected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("暗黑3");
			break;
		case R.id.dota2:
			clearSelected();
			dota2Selected.setVisibility(View.VISIBLE);
			// Some labels, such as those for dota2 and cf, are plain lowercase text; they are
			// passed exactly as written.
			chooseServiceTypeListener.onClickFinalType("dota2");
			break;
		case R.id.cf:
			clearSelected();
			cfSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("cf");
			break;
		case R.id.jianling:
			clearSelected();
			jianlingSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("剑灵");
			break;
		// Every button registered in setListener has its own case, so this branch only catches
		// clicks from other views and does nothing with them.
		default:
			break;
		}
	}

	/**
	 * Hides every selection marker with GONE, which also gives up the marker's layout space,
	 * unlike INVISIBLE. onClick calls this before showing a new marker, which keeps the choice
	 * single. A marker that is added elsewhere must also be hidden here, or two markers could end
	 * up visible at once.
	 */
	private void clearSelected() {
		allSelected.setVisibility(View.GONE);
		movieSelected.setVisibility(View.GONE);
		musicSelected.setVisibility(View.GONE);
		ballSelected.setVisibility(View.GONE);
		parkSelected.setVisibility(View.GONE);
		driveSelected.setVisibility(View.GONE);
		egameSelected.setVisibility(View.GONE);
		runSelected.setVisibility(View.GONE);
		golfSelected.setVisibility(View.GONE);
		tennisSelected.setVisibility(View.GONE);
		skiSelected.setVisibility(View.GONE);
		horseSelected.setVisibility(View.GONE);
		fitnessSelected.setVisibility(View.GONE);
		secretarySelected.setVisibility(View.GONE);
		shoppingSelected.setVisibility(View.GONE);
		tourGuideSelected.setVisibility(View.GONE);
		guideSelected.setVisibility(View.GONE);
		lolSelected.setVisibility(View.GONE);
		wowSelected.setVisibility(View.GONE);
		dahuaxiyou2Selected.setVisibility(View.GONE);
		walkSelected.setVisibility(View.GONE);
		eatSelected.setVisibility(View.GONE);
		cardSelected.setVisibility(View.GONE);
		drinkSelected.setVisibility(View.GONE);
		tripSelected.setVisibility(View.GONE);
		hillSelected.setVisibility(View.GONE);
		outingSelected.setVisibility(View.GONE);
		swimSelected.setVisibility(View.GONE);
		tableTennisSelected.setVisibility(View.GONE);
		badmintonSelected.setVisibility(View.GONE);
		bikeSelected.setVisibility(View.GONE);
		bowlingSelected.setVisibility(View.GONE);
		kartSelected.setVisibility(View.GONE);
		modelSelected.setVisibility(View.GONE);
		doctorSelected.setVisibility(View.GONE);
		readingSelected.setVisibility(View.GONE);
		hairdressingSelected.setVisibility(View.GONE);
		anhei3Selected.setVisibility(View.GONE);
		dota2Selected.setVisibility(View.GONE);
		cfSelected.setVisibility(View.GONE);
		jianlingSelected.setVisibility(View.GONE);
	}

	/**
	 * Stores the receiver of click results and replaces any listener set earlier. It must be
	 * called before the first button click, because the click handler uses the field directly.
	 */
	public void setChooseServiceTypeListener(IFChooseServiceTypeListener chooseServiceTypeListener) {
		this.chooseServiceTypeListener = chooseServiceTypeListener;
	}
}
