/*
 * Fragment counterpart of EFrameActivity. onCreate builds the request factory with the host
 * activity as context and this fragment as task processor. It binds the confirm window's buttons
 * to the confirm and cancel hooks, creates an image worker, then runs initParameter, findView and
 * setListener. onCreateView inflates nothing; it returns the view the subclass prepared, after
 * detaching it from any earlier parent. Network callbacks forward to the abstract hooks, and a
 * failure only closes the global progress dialog. Unlike the activity base, this class does not
 * register with EFrameActivityManager.
 */
package com.alleto.eframe;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.uicustomviews.ConfirmWindow;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

/**
 * title:框架基础Fragment
 * describe:子类在super.onCreate之前给fragmentView赋值；super.onCreate设置公共字段后
 * 依次调用initParameter、findView、setListener，onCreateView返回fragmentView。
 * 网络回调在主线程到达。
 */
public abstract class EFrameFragment extends Fragment implements
		View.OnClickListener, XtomNetTaskProcessor {

	// 由子类在onCreate中创建的视图
	protected View fragmentView;
	// 网络请求
	protected NetRequestFactory netRequestFactory;
	// 确认提示窗，按钮点击分别交给dealWithDialogConfirmClick和dealWithDialogCancelClick
	protected ConfirmWindow confirmWindow;
	// 图片加载
	protected XtomImageWorker imageWorker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because onCreate runs after the fragment is attached.
		netRequestFactory = new NetRequestFactory(getActivity(), this);
		confirmWindow = new ConfirmWindow(getActivity());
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
		imageWorker = new XtomImageWorker(getActivity());

		// Every shared field is set by this point, and findView can only bind views if
		// fragmentView was assigned before super.onCreate.
		initParameter();
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 同一个fragment可能被重新添加，先从原来的父视图上移除
		if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
		}
		// This is null if the subclass never set fragmentView, and the fragment then has no UI.
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		// 销毁时取消未完成的网络请求
		netRequestFactory.clearNetTask();
		super.onDestroy();
	}

	/**
	 * 初始化参数
	 */
	protected abstract void initParameter();

	/**
	 * 从fragmentView绑定视图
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
	 * An empty default; subclasses override it after setting this fragment as a view's listener.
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
		// Subclasses that override this must call dismiss themselves to keep closing the window.
		confirmWindow.dismiss();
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
		// result is passed through untouched, so the subclass casts it according to the task.
		callBackForSuccess(task, result);
	}

	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task,
			int failedType) {
		// 请求失败时没有成功回调去关闭进度框，这里关闭
		EFrameProcessDialog.cancel();
	}

}
