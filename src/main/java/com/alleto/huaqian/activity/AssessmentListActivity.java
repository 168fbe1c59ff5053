/*
 * Shows a paged list of evaluations for the user id passed in the intent, and lets that user reply
 * to evaluations still in state "0". onCreate attaches a load-more footer, binds RespondAdapter to
 * respondList and requests page currentPage. callBackForSuccess sends list results to
 * doWhenGetAssessmentListFinish, which appends items and advances the page, and sends save results
 * to doWhenSaveAssessmentFinish, which opens the service detail. isLoading stops overlapping page
 * requests, and currentRespond carries the tapped item through the reply editor and back into
 * onActivityResult and the save callback.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.RespondAdapter;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.intf.IFRespondClickListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * 评价列表
 */

public class AssessmentListActivity extends TitleActivity implements View.OnClickListener {

	private ListView listView;
	private Activity activity;
	/**
	 * The empty default means no one is logged in; the comparison with userId in the click
	 * listener then fails unless userId is also empty.
	 */
	private String currentLoginId="";     //当前登录用户id
	private String userId;
	private List<Respond> respondList=new ArrayList<Respond>();
	private RespondAdapter respondAdapter;
	
	private TextView footText;
	private ProgressBar progressBar;
	private View listFootView;
	private Button loadMore;
	private int currentPage = 0;
	private boolean isLoading=false;        //是否正在加载数据
	
	/**
	 * Set by the click listener and read later in onActivityResult and doWhenSaveAssessmentFinish,
	 * so those paths expect a tap to have happened first.
	 */
	private Respond currentRespond=null;
	
	private String token = "";
	
	/**
	 * Request code passed to EditTextActivity and matched again in onActivityResult.
	 */
	private static final int RESPOND = 0;
	
	//回应点击事件监听器
	private IFRespondClickListener respondClickListener=new IFRespondClickListener() {
		public void onClick(Respond respond) {
			currentRespond=respond;
			// A reply editor opens only when the viewer is the evaluated user and the item's state
			// is "0"; every other case opens the service detail page.
			if (!currentLoginId.equals(userId)) {      //当没有登录或被评用户与当前登录用户不同时，跳到——>服务详情页面
				ServiceDetailActivity.actionStart(activity, respond.getServiceId());
			} else {
				if(respond.getState().equals("0")){
					EditTextActivity.actionStartForResult(activity, "回复", "", RESPOND);
				}else{
					ServiceDetailActivity.actionStart(activity, respond.getServiceId());
				}
			}
		}
	};
	
	public static void actionStart(Fragment fragment, String userId) {
		Intent intent = new Intent(fragment.getActivity(), AssessmentListActivity.class);
		intent.putExtra("userId", userId);
		fragment.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assessment_list);
		super.onCreate(savedInstanceState);
		textCenter.setText("评价");
		// The footer is attached before setAdapter, which older ListView versions require.
		listView.addFooterView(listFootView);
		respondAdapter=new RespondAdapter(this,R.layout.item_respond,respondList);
		respondAdapter.setItemActionListener(new ItemActionListener(this));
		respondAdapter.setRespondClickListener(respondClickListener);
		listView.setAdapter(respondAdapter);
		refreshRespondList();
	}
	
	private void refreshRespondList(){
		// Only userId and currentPage change between calls; the page starts at 0 and advances only
		// after a full page arrives, so a retry after a short or failed result asks for the same
		// page again.
		netRequestFactory.getAssessmentList("3", "", "", userId, String.valueOf(currentPage));
	}

	@Override
	protected void initParameter() {
		activity=this;
		// getStringExtra gives null when the caller omitted the extra; currentLoginId.equals(null)
		// is then false, so every tap opens the service detail.
		userId=inIntent.getStringExtra("userId");
		HuaQianApplication huaQian=(HuaQianApplication) getApplication();		
		// With no logged-in person, currentLoginId and token stay empty strings.
		if (huaQian.getPersonInfo() != null) {
			currentLoginId=huaQian.getPersonInfo().getuId();
			token = huaQian.getPersonInfo().getToken();
		}
	}

	@Override
	protected void findView() {
		listView=(ListView) findViewById(R.id.listView); 
		listFootView=LayoutInflater.from(this).inflate(R.layout.common_load_more_foot, null,false);
		footText=(TextView) listFootView.findViewById(R.id.footText);
		progressBar=(ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore=(Button) listFootView.findViewById(R.id.loadMore);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.SAVE_ASSESSMENT:
			doWhenSaveAssessmentFinish(result);
			break;
		case NetTaskType.GET_ASSESSMENT_LIST:
			doWhenGetAssessmentListFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenSaveAssessmentFinish(Object result) {
		BaseResult baseResult=(BaseResult) result;
		if(baseResult.getStatus()==1){
			ServiceDetailActivity.actionStart(activity, currentRespond.getServiceId());
		}
	}
	
	private void doWhenGetAssessmentListFinish(Object result) {
		// Cleared here on success and again in callBackForFinish, so a failed request also lets
		// the load-more button work again.
		isLoading=false;
		MResult<Respond> respondResult=(MResult<Respond>) result;
		if(respondResult.getStatus()==1){
			// A page of exactly 10 is treated as possibly having more. For example, 10 items move
			// currentPage from 0 to 1 and reset the footer text, while 7 items mark the last page
			// and the footer is removed.
			if(respondResult.getObjects().size()==10){
        		currentPage++;
        		footText.setText("查看更多");
                progressBar.setVisibility(View.GONE);
        	}else{
        		listView.removeFooterView(listFootView);
        	}
			// Results are appended, so earlier pages stay in the list.
			respondList.addAll(respondResult.getObjects());
			respondAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		if (netTask.getType() == NetTaskType.GET_ASSESSMENT_LIST) {
			isLoading=false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void dealWithLoadMoreClick(){
		// Taps while a request is in flight are ignored, so the same page is not fetched twice.
		if(!isLoading){
	        isLoading=true;
		    footText.setText("正在加载");
            progressBar.setVisibility(View.VISIBLE);
            refreshRespondList();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch (requestCode) {
		case RESPOND:
			if(resultCode==RESULT_OK){
				// Sends the text typed in the editor as a reply linked to the tapped item's user,
				// service and evaluation ids; when the save succeeds, doWhenSaveAssessmentFinish
				// opens that service's detail page.
				netRequestFactory.saveAssessment(token, "1", data.getStringExtra("text"), currentRespond.getUid(), currentRespond.getServiceId(), "0", "", currentRespond.getEvaluationId(),"1","0");
			}
			break;
		default:
			break;
		}    
        super.onActivityResult(requestCode, resultCode, data);    
	}
}
