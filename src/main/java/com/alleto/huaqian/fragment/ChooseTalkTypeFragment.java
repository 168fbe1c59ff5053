/*
 * Shows six topic options, each with a button, a check mark and a text for the number of people.
 * onCreate inflates the layout, lets the base class set up and requests the service counts. A
 * successful GET_SERVICE_COUNT reply fills the six topic count texts from the first returned
 * entity. Tapping a topic hides all check marks, shows the one for that topic and sends the
 * topic's Chinese name to the listener given through setChooseServiceTypeListener. That listener
 * must be set before the first tap.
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

public class ChooseTalkTypeFragment extends EFrameFragment implements View.OnClickListener {

	/**
	 * Count labels, one per topic. Each keeps the text from the layout when the server reports
	 * "0".
	 */
	private TextView phychologyCount;
	private TextView loveCount;
	private TextView sportsCount;
	private TextView marriageCount;
	private TextView politicalCount;
	private TextView economyCount;

	private ImageButton phychology;
	private ImageButton love;
	private ImageButton sports;
	private ImageButton marriage;
	private ImageButton political;
	private ImageButton economy;
	
	/**
	 * Check marks; clearSelected keeps at most one of them visible after a tap.
	 */
	private ImageView phychologySelected;
	private ImageView loveSelected;
	private ImageView sportsSelected;
	private ImageView marriageSelected;
	private ImageView politicalSelected;
	private ImageView economySelected;

	/**
	 * Set from outside through setChooseServiceTypeListener. onClick uses it without a null check.
	 */
	private IFChooseServiceTypeListener chooseServiceTypeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Inflated before super.onCreate so that findView has a layout to search. The count
		// request follows super.onCreate, and the count texts it later fills are assigned in
		// findView.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_talk_type_count, null, false);
		super.onCreate(savedInstanceState);
		getServiceCountFromServer();
	}

	/**
	 * Only sends the request. The result arrives in callBackForSuccess tagged GET_SERVICE_COUNT.
	 */
	private void getServiceCountFromServer() {
		netRequestFactory.getServiceCount();
	}

	@Override
	protected void initParameter() {
	}

	@Override
	protected void findView() {
		phychologyCount = (TextView) this.fragmentView.findViewById(R.id.phychologyCount);
		loveCount = (TextView) this.fragmentView.findViewById(R.id.loveCount);
		sportsCount = (TextView) this.fragmentView.findViewById(R.id.sportsCount);
		marriageCount = (TextView) this.fragmentView.findViewById(R.id.marriageCount);
		politicalCount = (TextView) this.fragmentView.findViewById(R.id.politicalCount);
		economyCount = (TextView) this.fragmentView.findViewById(R.id.economyCount);
		
		phychology = (ImageButton) this.fragmentView.findViewById(R.id.phychology);
		love = (ImageButton) this.fragmentView.findViewById(R.id.love);
		sports = (ImageButton) this.fragmentView.findViewById(R.id.sports);
		marriage = (ImageButton) this.fragmentView.findViewById(R.id.marriage);
		political = (ImageButton) this.fragmentView.findViewById(R.id.political);
		economy = (ImageButton) this.fragmentView.findViewById(R.id.economy);
	
		phychologySelected = (ImageView)this.fragmentView.findViewById(R.id.phychologySelected);
		loveSelected = (ImageView)this.fragmentView.findViewById(R.id.loveSelected);
		sportsSelected = (ImageView)this.fragmentView.findViewById(R.id.sportsSelected);
		marriageSelected = (ImageView)this.fragmentView.findViewById(R.id.marriageSelected);
		politicalSelected = (ImageView)this.fragmentView.findViewById(R.id.politicalSelected);
		economySelected = (ImageView)this.fragmentView.findViewById(R.id.economySelected);
	}

	@Override
	protected void setListener() {
		phychology.setOnClickListener(this);
		love.setOnClickListener(this);
		sports.setOnClickListener(this);
		marriage.setOnClickListener(this);
		political.setOnClickListener(this);
		economy.setOnClickListener(this);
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
		// Reacts only to the count task; any other task type falls through the switch.
		switch(netTask.getType()){
		case NetTaskType.GET_SERVICE_COUNT:
			doWhenGetServiceCountFinish(result);
			break;
		}
	}

	/**
	 * Needs a status of 1 and at least one entity, and reads only the first entity. Each count is
	 * a string. A value of "0" keeps the layout's text, and any other value is shown with 人
	 * appended, so "3" becomes "3人". The labels are written in a different order from the one
	 * findView uses. This has no effect, because each label is updated on its own.
	 */
	private void doWhenGetServiceCountFinish(Object result) {
		MResult<ServiceCountEntity> serviceCountEntityResult = (MResult<ServiceCountEntity>)result;
		if(serviceCountEntityResult.getStatus() == 1 && !serviceCountEntityResult.getObjects().isEmpty()){
			ServiceCountEntity serviceCountEntity = serviceCountEntityResult.getObjects().get(0);
			if(!"0".equals(serviceCountEntity.getEconomyCount())){
				economyCount.setText(serviceCountEntity.getEconomyCount()+"人");
			}
			
			if(!"0".equals(serviceCountEntity.getLoveCount())){
				loveCount.setText(serviceCountEntity.getLoveCount()+"人");
			}
			
			if(!"0".equals(serviceCountEntity.getMarriageCount())){
				marriageCount.setText(serviceCountEntity.getMarriageCount()+"人");
			}
			
			if(!"0".equals(serviceCountEntity.getPhychologyCount())){
				phychologyCount.setText(serviceCountEntity.getPhychologyCount()+"人");
			}
			
			if(!"0".equals(serviceCountEntity.getPoliticalCount())){
				politicalCount.setText(serviceCountEntity.getPoliticalCount()+"人");
			}
			
			if(!"0".equals(serviceCountEntity.getSportsCount())){
				sportsCount.setText(serviceCountEntity.getSportsCount()+"人");
			}
		}
		
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Cases match the six button ids. Each one clears the markers first, shows its own marker
		// and then passes the topic name in Chinese to the listener. Any other id is ignored.
		switch (v.getId()) {
		case R.id.marriage:
			clearSelected();
			marriageSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("婚姻");
			break;
		case R.id.phychology:
			clearSelected();
			phychologySelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("心理学");
			break;
		case R.id.love:
			clearSelected();
			loveSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("爱情");
			break;
		case R.id.sports:
			clearSelected();
			sportsSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("体育");
			break;
		case R.id.political:
			clearSelected();
			politicalSelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("政治");
			break;
		case R.id.economy:
			clearSelected();
			economySelected.setVisibility(View.VISIBLE);
			chooseServiceTypeListener.onClickFinalType("经济");
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all six markers, so that the marker shown next is the only visible choice.
	 */
	private void clearSelected(){
		phychologySelected.setVisibility(View.GONE);
		loveSelected.setVisibility(View.GONE);
		sportsSelected.setVisibility(View.GONE);
		marriageSelected.setVisibility(View.GONE);
		politicalSelected.setVisibility(View.GONE);
		economySelected.setVisibility(View.GONE);
	}

	/**
	 * Replaces any earlier listener; only the latest one set receives topic names.
	 */
	public void setChooseServiceTypeListener(
			IFChooseServiceTypeListener chooseServiceTypeListener) {
		this.chooseServiceTypeListener = chooseServiceTypeListener;
	}
}
