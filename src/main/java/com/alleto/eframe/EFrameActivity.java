/*
 * Base activity that connects every screen to shared helpers and routes network and dialog events
 * to subclass hooks. onCreate builds the request factory with this activity as both context and
 * task processor. It binds the confirm window's right and left buttons to the confirm and cancel
 * hooks, creates an image worker and registers with EFrameActivityManager. Only then does it run
 * the three setup hooks, so they can use every protected field. The XtomNetTaskProcessor methods
 * forward to the abstract callbacks, except on failure, where only the global progress dialog is
 * closed. onDestroy drops pending requests and undoes the registration.
 */
package com.alleto.eframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.uicustomviews.ConfirmWindow;

import xtom.frame.file.XtomFileTask;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

/**
 * title:框架基础Activity
 * describe:子类在super.onCreate之前调用setContentView；super.onCreate设置公共字段后
 * 依次调用initParameter、findView、setListener。网络回调在主线程到达。
 */
public abstract class EFrameActivity extends Activity implements
		View.OnClickListener, XtomNetTaskProcessor {

	/**
	 * The same object as this, so anonymous listeners in subclasses can reach the activity without
	 * the Outer.this form.
	 */
	protected Activity mActivity;
	// 启动本页面的intent
	protected Intent inIntent;
	// 网络请求
	protected NetRequestFactory netRequestFactory;
	// 确认提示窗，按钮点击分别交给dealWithDialogConfirmClick和dealWithDialogCancelClick
	protected ConfirmWindow confirmWindow;
	// 图片加载
	protected XtomImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		inIntent = getIntent();
		netRequestFactory = new NetRequestFactory(this, this);
		confirmWindow = new ConfirmWindow(this);
		confirmWindow.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealWithDialogConfirmClick();
			}
		});
		confirmWindow.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealWithDialogCancelClick();
			}
		});
		imageWorker = new XtomImageWorker(this);
		// Paired with removeActivity in onDestroy; EFrameActivityManager.exit finishes every
		// activity still in its list.
		EFrameActivityManager.getInstance().addActivity(this);

		// These run after every field above is set, so a subclass that reads inIntent or
		// netRequestFactory inside these hooks depends on this order.
		initParameter();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// 页面销毁时取消未完成的网络请求
		netRequestFactory.clearNetTask();
		// Unregistered before super.onDestroy, so a later exit() will not call finish on this
		// destroyed activity.
		EFrameActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化参数（读取inIntent等）
	 */
	protected abstract void initParameter();

	/**
	 * 绑定视图
	 */
	protected abstract void findView();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	/**
	 * 网络请求开始前
	 */
	protected abstract void callBackForBeforeExecute(XtomNetTask netTask);

	/**
	 * 网络请求结束后
	 */
	protected abstract void callBackForFinish(XtomNetTask netTask);

	/**
	 * 网络请求成功，result为任务parse的返回值
	 */
	protected abstract void callBackForSuccess(XtomNetTask netTask, Object result);

	/**
	 * An empty default, so subclasses can pass this as a click listener and override it only where
	 * needed.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 确认提示窗的确定按钮；子类根据confirmWindow.getType()处理并自行关闭提示窗
	 */
	protected void dealWithDialogConfirmClick() {
	}

	/**
	 * 确认提示窗的取消按钮：关闭提示窗
	 */
	protected void dealWithDialogCancelClick() {
		confirmWindow.dismiss();
	}

	/**
	 * 下载文件；成功后向handler发送what=1，失败发送what=-1
	 */
	public XtomFileTask loadfile(String url, Handler handler) {
		XtomFileTask fileTask = new XtomFileTask(this, url, handler);
		// The task is started before it is returned, so the caller's handler can receive messages
		// at any point after this call.
		fileTask.execute();
		return fileTask;
	}

	@Override
	public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task) {
		callBackForBeforeExecute(task);
	}

	@Override
	public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task) {
		callBackForFinish(task);
	}

	@Override
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task,
			Object result) {
		// result is passed through unchanged, so the subclass casts it to whatever type that task
		// parsed.
		callBackForSuccess(task, result);
	}

	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task,
			int failedType) {
		// 请求失败时没有成功回调去关闭进度框，这里关闭
		EFrameProcessDialog.cancel();
	}

}
