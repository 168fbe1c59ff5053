/*
 * Shows the signed-in user's trend messages as a paged list that grows when the user taps a "load
 * more" footer. onCreate attaches the footer and an adapter backed by messageList, then requests
 * page currentPage using the token set in initParameter. When a page arrives, the success callback
 * appends it to messageList, and a full page of 5 items moves the page counter forward. A shorter
 * page removes the footer. The isLoading flag keeps footer taps from starting a second request
 * while one is still in flight.
 */
package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.TrendMessageListAdapter;
import com.alleto.huaqian.entity.TrendMessage;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * 消息界面
 * 
 */
public class MessageActivity extends TitleActivity implements View.OnClickListener {

	private ListView trendMessageList;

	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	private View listFootView;

	/**
	 * Backs the adapter directly: pages are appended here in place and never cleared, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<TrendMessage> messageList = new ArrayList<TrendMessage>();
	private TrendMessageListAdapter trendMessageListAdapter;

	/**
	 * Set when a footer tap starts a request; cleared both in the finish callback and on success,
	 * so a failed request still frees the button.
	 */
	private boolean isLoading = false;

	/**
	 * Tracks whether the footer has been made visible, so setVisibility runs only on the first
	 * full page.
	 */
	private boolean showFoot = false;

	/**
	 * Zero-based page index sent as a string; it advances only after a full page arrives, so a
	 * short page leaves it unchanged.
	 */
	private int currentPage = 0;

	/**
	 * Stays "" when the application has no person info, and the request is still sent with it.
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.message);

		// trendMessageList and listFootView are assigned only in findView, so they must be set by
		// this point; the footer is added before setAdapter because older ListView versions reject
		// footers added afterwards.
		trendMessageList.addFooterView(listFootView);
		trendMessageListAdapter = new TrendMessageListAdapter(this,
				R.layout.item_message, messageList);
		trendMessageListAdapter.setItemActionListener(new ItemActionListener(
				this));
		trendMessageList.setAdapter(trendMessageListAdapter);

		getTrendMessageListFromServer();

	}

	/**
	 * 获取消息列表
	 */
	private void getTrendMessageListFromServer() {
		netRequestFactory.getTrendMessageList(token,
				String.valueOf(currentPage));
	}

	/* 配置参数 */
	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}

	}

	/* 查找View */
	@Override
	protected void findView() {
		trendMessageList = (ListView) findViewById(R.id.trendMessageList);
		listFootView = LayoutInflater.from(this).inflate(
				R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		super.findView();
	}

	/* 设置监听 */
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		// Runs for this task type whether the request succeeded or failed, so the load-more guard
		// is always released.
		if (netTask.getType() == NetTaskType.GET_TREND_MESSAGE_LIST) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_TREND_MESSAGE_LIST:
			doWhenGetTrendMessageListFinish(result);
			break;
		default:
			break;
		}

	}

	private void doWhenGetTrendMessageListFinish(Object result) {
		isLoading = false;
		@SuppressWarnings("unchecked")
		MResult<TrendMessage> trendMessageResult = (MResult<TrendMessage>) result;
		// Any status other than 1 leaves the list, page counter and footer untouched.
		if (trendMessageResult.getStatus() == 1) {
			// 一页满 5 条时认为还有更多
			if (trendMessageResult.getObjects().size() == 5) {
				if (!showFoot) {
					listFootView.setVisibility(View.VISIBLE);
					showFoot = true;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				trendMessageList.removeFooterView(listFootView);
				showFoot = false;
			}
			// Rows are appended only after the footer decision, so the last page's items still
			// show when the footer is removed.
			messageList.addAll(trendMessageResult.getObjects());
			trendMessageListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			// A tap is ignored while a request is pending; otherwise the footer switches to its
			// loading text and spinner until the response arrives.
			if (!isLoading) {
				isLoading = true;
				footText.setText("正在加载");
				progressBar.setVisibility(View.VISIBLE);
				getTrendMessageListFromServer();
			}
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}

	}

}
