/*
 * Shows nine language options, each with a button, a check mark and a text for the number of
 * people. onCreate inflates the layout, lets the base class set up and then asks netRequestFactory
 * for the service counts. When a GET_SERVICE_COUNT task succeeds, the first returned entity fills
 * the nine count texts. A tap on a language hides all check marks, shows the one for that language
 * and passes the language's Chinese name to the listener set through setChooseServiceTypeListener.
 * That listener must be set before the first tap.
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

public class ChooseSpeakTypeFragment extends EFrameFragment implements View.OnClickListener {

	/**
	 * Count labels, one per language. A label changes only when the server reports a count other
	 * than "0".
	 */
	private TextView chineseCount;
	private TextView englishCount;
	private TextView frenchCount;
	private TextView germanCount;
	private TextView italianCount;
	private TextView japaneseCount;
	private TextView koreanCount;
	private TextView russianCount;
	private TextView spanishCount;

	/**
	 * Buttons the user taps; onClick tells them apart by view id.
	 */
	private ImageButton chinese;
	private ImageButton english;
	private ImageButton french;
	private ImageButton german;
	private ImageButton italian;
	private ImageButton japanese;
	private ImageButton korean;
	private ImageButton russian;
	private ImageButton spanish;
	
	/**
	 * Check marks beside each language; clearSelected keeps at most one of them visible after a
	 * tap.
	 */
	private ImageView chineseSelected;
	private ImageView englishSelected;
	private ImageView frenchSelected;
	private ImageView germanSelected;
	private ImageView italianSelected;
	private ImageView japaneseSelected;
	private ImageView koreanSelected;
	private ImageView russianSelected;
	private ImageView spanishSelected;
	
	/**
	 * Receives the chosen language name. It stays null until setChooseServiceTypeListener is
	 * called.
	 */
	private IFChooseServiceTypeListener chooseServiceTypeListener;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is inflated before super.onCreate so that findView has a view to search. The
		// count request goes out after super.onCreate, and the later count updates rely on the
		// text fields that findView assigns.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_speak_type_count, null, false);
		super.onCreate(savedInstanceState);
		getServiceCountFromServer();
	}

	/**
	 * Only starts the request. The reply comes back through callBackForSuccess with the task type
	 * GET_SERVICE_COUNT.
	 */
	private void getServiceCountFromServer() {
		this.netRequestFactory.getServiceCount();
	}
	
	@Override
	protected void initParameter()
	{

	}

	@Override
	protected void findView()
	{
		chineseCount = (TextView) this.fragmentView.findViewById(R.id.chineseCount);
		englishCount = (TextView) this.fragmentView.findViewById(R.id.englishCount);
		frenchCount = (TextView) this.fragmentView.findViewById(R.id.frenchCount);
		germanCount = (TextView) this.fragmentView.findViewById(R.id.germanCount);
		italianCount = (TextView) this.fragmentView.findViewById(R.id.italianCount);
		japaneseCount = (TextView) this.fragmentView.findViewById(R.id.japaneseCount);
		koreanCount = (TextView) this.fragmentView.findViewById(R.id.koreanCount);
		russianCount = (TextView) this.fragmentView.findViewById(R.id.russianCount);
		spanishCount = (TextView) this.fragmentView.findViewById(R.id.spanishCount);
		
		chinese = (ImageButton) this.fragmentView.findViewById(R.id.chinese);
		english = (ImageButton) this.fragmentView.findViewById(R.id.english);
		french = (ImageButton) this.fragmentView.findViewById(R.id.french);
		german = (ImageButton) this.fragmentView.findViewById(R.id.german);
		italian = (ImageButton) this.fragmentView.findViewById(R.id.italian);
		japanese = (ImageButton) this.fragmentView.findViewById(R.id.japanese);
		korean = (ImageButton) this.fragmentView.findViewById(R.id.korean);
		russian = (ImageButton) this.fragmentView.findViewById(R.id.russian);
		spanish = (ImageButton) this.fragmentView.findViewById(R.id.spanish);
		
		chineseSelected = (ImageView)this.fragmentView.findViewById(R.id.chineseSelected);
		englishSelected = (ImageView)this.fragmentView.findViewById(R.id.englishSelected);
		frenchSelected = (ImageView)this.fragmentView.findViewById(R.id.frenchSelected);
		germanSelected = (ImageView)this.fragmentView.findViewById(R.id.germanSelected);
		italianSelected = (ImageView)this.fragmentView.findViewById(R.id.italianSelected);
		japaneseSelected = (ImageView)this.fragmentView.findViewById(R.id.japaneseSelected);
		koreanSelected = (ImageView)this.fragmentView.findViewById(R.id.koreanSelected);
		russianSelected = (ImageView)this.fragmentView.findViewById(R.id.russianSelected);
		spanishSelected = (ImageView)this.fragmentView.findViewById(R.id.spanishSelected);
		
	}

	@Override
	protected void setListener()
	{
		this.chinese.setOnClickListener(this);
		this.english.setOnClickListener(this);
		this.french.setOnClickListener(this);
		this.german.setOnClickListener(this);
		this.italian.setOnClickListener(this);
		this.japanese.setOnClickListener(this);
		this.korean.setOnClickListener(this);
		this.russian.setOnClickListener(this);
		this.spanish.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask)
	{
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask)
	{
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result)
	{
		// Only the count task is handled here; any other task type falls through the switch
		// untouched.
		switch(netTask.getType()){
		case NetTaskType.GET_SERVICE_COUNT:
			doWhenGetServiceCountFinish(result);
			break;
		}
	}

	/**
	 * Applies counts only when the status is 1 and the object list is non-empty, and then reads
	 * only the first entity. Each count arrives as a string. A value of "0" leaves the label as
	 * the layout set it, and any other value is shown with 人 appended, so "12" becomes "12人". The
	 * nine checks are independent, so one zero count does not stop the others.
	 */
	private void doWhenGetServiceCountFinish(Object result) {
		// The cast holds only if the success result for this task is an MResult of
		// ServiceCountEntity. Any other object throws a ClassCastException here.
		MResult<ServiceCountEntity> serviceCountEntityResult = (MResult<ServiceCountEntity>)result;
		if(serviceCountEntityResult.getStatus() == 1 && !serviceCountEntityResult.getObjects().isEmpty()){
			ServiceCountEntity serviceCountEntity = serviceCountEntityResult.getObjects().get(0);
			if(!"0".equals(serviceCountEntity.getChineseCount())){
				chineseCount.setText(serviceCountEntity.getChineseCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getEnglishCount())){
				englishCount.setText(serviceCountEntity.getEnglishCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getFrenchCount())){
				frenchCount.setText(serviceCountEntity.getFrenchCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getGermanCount())){
				germanCount.setText(serviceCountEntity.getGermanCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getItalianCount())){
				italianCount.setText(serviceCountEntity.getItalianCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getJapaneseCount())){
				japaneseCount.setText(serviceCountEntity.getJapaneseCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getKoreanCount())){
				koreanCount.setText(serviceCountEntity.getKoreanCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getRussianCount())){
				russianCount.setText(serviceCountEntity.getRussianCount()+"人");
			}
			if(!"0".equals(serviceCountEntity.getSpanishCount())){
				spanishCount.setText(serviceCountEntity.getSpanishCount()+"人");
			}
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Every case runs in the same order: clear all markers, show the pressed one, then notify
		// the listener with the language name in Chinese. The marker is therefore already updated
		// when the listener runs. Tapping the same language again sends the same name again.
		switch (v.getId()) {
		case R.id.chinese:
			clearSelected();
			chineseSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("汉语");
			break;
		case R.id.english:
			clearSelected();
			englishSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("英语");
			break;
		case R.id.french:
			clearSelected();
			frenchSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("法语");
			break;
		case R.id.german:
			clearSelected();
			germanSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("德语");
			break;
		case R.id.italian:
			clearSelected();
			italianSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("意大利语");
			break;
		case R.id.japanese:
			clearSelected();
			japaneseSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("日语");
			break;
		case R.id.korean:
			clearSelected();
			koreanSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("韩语");
			break;
		case R.id.russian:
			clearSelected();
			russianSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("俄语");
			break;
		case R.id.spanish:
			clearSelected();
			spanishSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("西班牙语");
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all nine markers, so that the marker shown next is the only one visible.
	 */
	private void clearSelected() {
		chineseSelected.setVisibility(View.GONE);
		englishSelected.setVisibility(View.GONE);
		frenchSelected.setVisibility(View.GONE);
		germanSelected.setVisibility(View.GONE);
		italianSelected.setVisibility(View.GONE);
		japaneseSelected.setVisibility(View.GONE);
		koreanSelected.setVisibility(View.GONE);
		russianSelected.setVisibility(View.GONE);
		spanishSelected.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces any earlier listener. onClick calls it without checking for null.
	 */
	public void setChooseServiceTypeListener(
			IFChooseServiceTypeListener chooseServiceTypeListener) {
		this.chooseServiceTypeListener = chooseServiceTypeListener;
	}
}
