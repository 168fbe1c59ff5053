/*
 * Shows the signed-in user's purchase orders in a swipeable list and drives the order actions from
 * it. Server replies come through callBackForSuccess, which routes each network task type to a
 * handler. Successful changes trigger a fresh list fetch, and failures show the server message as
 * a toast. Row actions from the adapter or the swipe menu first store the target order id in
 * currentOperateIndentId. They then open the shared ConfirmWindow with a type, and the confirm
 * click sends the request that matches that type. The evaluation popups and the evidence upload
 * screen report back through listeners and onActivityResult.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.MineBuyIndentAdapter;
import com.alleto.huaqian.entity.MineIndentBuy;
import com.alleto.huaqian.entity.OrderEvaluate;
import com.alleto.huaqian.intf.ChangeIndentStateListener;
import com.alleto.huaqian.intf.SaveEvaluationListener;
import com.alleto.huaqian.intf.ShowGoThereActionListenter;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.ConfirmWindow;
import com.alleto.huaqian.uicustomviews.EvaluationWindow;
import com.alleto.huaqian.uicustomviews.LookEvaluationWindow;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class IndentListBuyActivity extends TitleActivity implements
		View.OnClickListener {
	/**
	 * Assigned in findView, and it must be set before onCreate attaches the swipe menu and the
	 * adapter to it.
	 */
	private SwipeMenuListView indentListView;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same instance, and swipe positions index straight
	 * into it.
	 */
	private ArrayList<MineIndentBuy> indentList = new ArrayList<MineIndentBuy>();
	private MineBuyIndentAdapter mineBuyIndentAdapter;
	/**
	 * Session token read once from the application's person info in initParameter and sent with
	 * each request.
	 */
	private String token;
	private Context mContext;
	private Activity mActivity;
	private EvaluationWindow mEvaluationWindow;
	private LookEvaluationWindow mLookEvaluationWindow;

	/**
	 * Request code for the evidence upload screen; onActivityResult matches it to finish the
	 * appeal.
	 */
	private static final int APPEAL = 0; // 申诉

	// 确认弹窗的类型
	private static final int CONFIRM_FAILED = 0;
	private static final int CONFIRM_SUCCESS = 1;
	private static final int CONFIRM_REFUND = 2;
	private static final int CONFIRM_DELETE = 3;
	private static final int CONFIRM_CANCEL = 4;

	/**
	 * Uses the fragment's host activity as the Intent context but starts the screen through the
	 * fragment itself.
	 */
	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(),
				IndentListBuyActivity.class);
		fragment.startActivity(intent);
	}

	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, IndentListBuyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the list view, adapter and confirm window
		// are wired only after it.
		setContentView(R.layout.activity_indent_list_buy);
		super.onCreate(savedInstanceState);
		textCenter.setText(getResources().getString(R.string.indent_i_served));

		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		indentListView.setMenuCreator(creator);
		indentListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// Index 0 is the only menu item, the delete button. It goes through the
						// same listener the adapter uses, so a swipe delete still asks for
						// confirmation instead of removing the order at once.
						switch (index) {
						case 0:
							MineIndentBuy mineIndent = indentList.get(position);
							changeIndentStateListener
									.changeIndentStateDelete(mineIndent
											.getIndentId());
							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});
		// The adapter gets the shared list and the listeners, so row buttons reach
		// changeIndentStateListener and goThereListener below.
		mineBuyIndentAdapter = new MineBuyIndentAdapter(this,
				R.layout.item_indent_list_buy, indentList, imageWorker, this);
		mineBuyIndentAdapter.setItemActionListener(new ItemActionListener(this));
		mineBuyIndentAdapter.setGoThereListener(goThereListener);
		mineBuyIndentAdapter.setChangeIndentStateListener(changeIndentStateListener);
		indentListView.setAdapter(mineBuyIndentAdapter);
		// initConfirmWindow must run before any confirm* method, since they all assume
		// confirmWindow is non-null.
		getIndentListBuyFromServer();
		saveIndentViewedState();
		initConfirmWindow();
	}

	/**
	 * applyDimension returns a float that the cast truncates, e.g. 90 dp at density 1.5 gives 135
	 * px for the delete button.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initConfirmWindow() {
		// The null guard keeps one ConfirmWindow for the activity. Its right button reports to
		// onClick, where the dialogConfirm case dispatches by the window's type.
		if (confirmWindow == null) {
			confirmWindow = new ConfirmWindow(this);
			confirmWindow.setRightBtnOnClickListener(this);
		}
	}

	/** 保存订单列表的查看状态 */
	private void saveIndentViewedState() {
		netRequestFactory.saveIndentViewState(token, "2");
	}

	private void getIndentListBuyFromServer() {
		netRequestFactory.getIndentListBuy(token);
	}

	@Override
	protected void initParameter() {
		mActivity = this;
		mContext = this;
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		indentListView = (SwipeMenuListView) findViewById(R.id.indentListView);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Each finished request lands here by task type. Types not listed fall to default and are
		// ignored, so their responses have no visible effect.
		switch (netTask.getType()) {
		case NetTaskType.SAVE_INDENT_STATE:
			doWhenSaveIndentStateFinish(result);
			break;
		case NetTaskType.GET_MY_INDENT_BUY_LIST:
			doWhenGetMyIndentBuyListFinish(result);
			break;
		case NetTaskType.REMOVE_ORDER:
			doWhenRemoveOrderFinish(result);
			break;
		case NetTaskType.GET_ORDER_EVALUATE:
			doWhenGetOrderEvaluateFinish(result);
			break;
		case NetTaskType.CANCEL_ORDER:
			doWhenCancelOrderFinish(result);
			break;

		default:
			break;
		}
	}

	private void doWhenCancelOrderFinish(Object result) {
		BaseResult bresult = (BaseResult) result;
		// Status 1 means success, and the list is refetched so the cancelled order shows its new
		// state. Any other status shows the server's message.
		if (bresult.getStatus() == 1) {
			getIndentListBuyFromServer();
		} else {
			Toast.makeText(this, bresult.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	private void doWhenGetOrderEvaluateFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<OrderEvaluate> orderEvaluate = (MResult<OrderEvaluate>) result;
		// Only the first evaluation in the result is read, so a successful result must carry at
		// least one object.
		if (orderEvaluate.getStatus() == 1) {
			// 弹出查看评价的PopuWindow
			String evaluation = orderEvaluate.getObjects().get(0)
					.getEvaluation();
			String content = orderEvaluate.getObjects().get(0).getContent();
			/** 获取屏幕高度 */
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			/** 获取Rect对象 */
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

			// 每次按本次返回的评价新建，避免显示上一个订单的评价
			mLookEvaluationWindow = new LookEvaluationWindow(mContext, 1,
					heightPixels - outRect.top, evaluation, content);
			mLookEvaluationWindow.show(outRect.top);
		} else {
			Toast.makeText(this, orderEvaluate.getMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void doWhenRemoveOrderFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Same pattern as cancel: a successful removal refetches the list so the deleted row
		// disappears.
		if (baseResult.getStatus() == 1) {
			getIndentListBuyFromServer();
		} else {
			Toast.makeText(this, baseResult.getMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void doWhenSaveIndentStateFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// A failed save is silent here, unlike cancel and remove, and leaves the list as it was.
		if (baseResult.getStatus() == 1) {
			getIndentListBuyFromServer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each return to the screen, so changes made in other screens show up. On
		// first launch this repeats the request already sent from onCreate.
		getIndentListBuyFromServer();
	}

	private void doWhenGetMyIndentBuyListFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<MineIndentBuy> mineIndentBuyResult = (MResult<MineIndentBuy>) result;
		// On a non-success status the previous rows stay. Clearing before addAll replaces the rows
		// rather than appending duplicates.
		if (mineIndentBuyResult.getStatus() == 1) {
			indentList.clear();
			indentList.addAll(mineIndentBuyResult.getObjects());
			mineBuyIndentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class can handle its own views before this switch.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.textLeft:
			finish();
			break;
		case R.id.dialogConfirm:
			dealWithDialogConfirmBtnClick();
			break;
		case R.id.button1:
			// The reason code is stored before confirmFailed opens the confirm window, because the
			// CONFIRM_FAILED branch sends it with the request. The menu is dismissed first so only
			// the confirm window stays visible.
			failedResonType = "1";
			chooseReasonMenu.dismiss();
			confirmFailed("协商取消");
			break;
		case R.id.button2:
			failedResonType = "2";
			chooseReasonMenu.dismiss();
			confirmFailed("对方放鸽子");
			break;
		default:
			break;
		}
	}

	private void dealWithDialogConfirmBtnClick() {
		// The type set by the last confirm* call picks the request, and the listener must already
		// have set currentOperateIndentId. Each branch dismisses the window after sending, while
		// default leaves it open.
		switch (confirmWindow.getType()) {
		case CONFIRM_FAILED:
			// 服务失败:7，附带失败原因
			netRequestFactory.saveIndentState(token, currentOperateIndentId,
					"7", "", failedResonType, "0");
			confirmWindow.dismiss();
			break;
		case CONFIRM_SUCCESS:
			// 确认服务成功:5
			netRequestFactory.saveIndentState(token, currentOperateIndentId,
					"5", "", "0", "0");
			confirmWindow.dismiss();
			break;
		case CONFIRM_REFUND:
			// 申请退款
			netRequestFactory.saveIndentState(token, currentOperateIndentId,
					"9", "", "0", "0");
			confirmWindow.dismiss();
			break;
		case CONFIRM_DELETE:
			// 删除
			netRequestFactory.removeOrder(token, currentOperateIndentId);
			confirmWindow.dismiss();
			break;

		case CONFIRM_CANCEL:
			// 取消
			netRequestFactory.cancelOrder(token, currentOperateIndentId);
			confirmWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/** 查看评价 */
	public void lookEvaluation(String orderId) {
		// The response arrives as GET_ORDER_EVALUATE and opens a read-only window in
		// doWhenGetOrderEvaluateFinish.
		netRequestFactory.getOrderEvaluate(token, orderId);
	}

	/** 点击评价按钮，弹出评价PopuWindow */
	public void evaluation(final String serviceId, final String sellerId,
			final String orderId) {
		/** 获取屏幕高度 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		/** 获取Rect对象 */
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The window is built once, with the height from the first call. Later calls reuse it but
		// replace the listener, so a saved evaluation uses this call's serviceId, sellerId and
		// orderId.
		if (mEvaluationWindow == null) {
			mEvaluationWindow = new EvaluationWindow(mContext, 1, heightPixels
					- outRect.top);
		}
		mEvaluationWindow.setSaveEvaluationListener(new SaveEvaluationListener() {

			@Override
			public void saveEvaluation(String num, String content) {
				// Saving sends two separate requests, the star count and then the text assessment,
				// and nothing here ties their responses together.
				netRequestFactory.saveEvaluationStarNum(token, serviceId, sellerId,
						num);
				netRequestFactory.saveAssessment(token, "1", content,sellerId,
						serviceId, orderId, "", "", "0", "1");

			}
		});
		mEvaluationWindow.show(outRect.top);
	}

	/**
	 * All confirm* methods share one window and change only its type, button text and hint. A
	 * second call before confirming overwrites the pending action.
	 */
	private void confirmCancel() {
		confirmWindow.setType(CONFIRM_CANCEL);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("确定取消订单？");
		confirmWindow.show();
	}

	private void confirmDelete() {
		confirmWindow.setType(CONFIRM_DELETE);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("删除后将无法恢复");
		confirmWindow.show();
	}

	protected void confirmSuccess() {
		confirmWindow.setType(CONFIRM_SUCCESS);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("确定服务成功？");
		confirmWindow.show();
	}

	protected void confirmRefund() {
		confirmWindow.setType(CONFIRM_REFUND);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("确定申请退款？");
		confirmWindow.show();
	}

	protected void confirmFailed(String reason) {
		confirmWindow.setType(CONFIRM_FAILED);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("您确定因为" + reason + "服务失败？");
		confirmWindow.show();
	}

	private void chooseFailedReason() {
		// Built once with only buttons 1 and 2 visible; their clicks come back to onClick as
		// button1 and button2.
		if (chooseReasonMenu == null) {
			chooseReasonMenu = new PopupMenuWindow(this);
			chooseReasonMenu.setButton1Text("协商取消");
			chooseReasonMenu.setButton2Text("对方放鸽子");
			chooseReasonMenu.setButton1Listener(this);
			chooseReasonMenu.setButton2Listener(this);
			chooseReasonMenu.setButton1Visable(View.VISIBLE);
			chooseReasonMenu.setButton2Visable(View.VISIBLE);
			chooseReasonMenu.setButton3Visable(View.GONE);
			chooseReasonMenu.setButton4Visable(View.GONE);
			chooseReasonMenu.setButton5Visable(View.GONE);
		}
		chooseReasonMenu.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case APPEAL:
			doWhenAppealFinish(resultCode);
			break;

		default:
			break;
		}
		// The appeal is handled before the superclass sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doWhenAppealFinish(int resultCode) {
		// Any other result code, such as leaving the upload screen without success, sends nothing.
		// currentOperateIndentId still holds the id stored when the upload started.
		if (resultCode == RESULT_OK) {
			// 上传证据后提交申诉:12
			netRequestFactory.saveIndentState(token, currentOperateIndentId,
					"12", "", "0", "0");
		}
	}

	protected ConfirmWindow confirmWindow = null;
	private PopupMenuWindow chooseReasonMenu;
	/**
	 * Order id that the pending confirm or appeal applies to; it stays empty until a row action
	 * sets it.
	 */
	private String currentOperateIndentId = "";
	/**
	 * Set to "1" or "2" by the reason menu. It starts at "1" and keeps the last choice between
	 * orders.
	 */
	private String failedResonType = "1";
	private String currentOperateIndentServiceId = "";
	private String currentOperateIndentSellerId = "";

	// 定位listener
	ShowGoThereActionListenter goThereListener = new ShowGoThereActionListenter() {

		@Override
		public void showGoThere(String name, String lat, String lon) {
			// The location is passed on as strings under the keys name, lat and lon.
			Intent intent = new Intent(mContext, GoThereActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
		}
	};

	// 操作订单State的listener（查看详情没有在这里）
	ChangeIndentStateListener changeIndentStateListener = new ChangeIndentStateListener() {

		@Override
		public void evaluate(String indentId, String serviceId, String userId) {

		}

		@Override
		public void changeIndentStateCancel(String indentId) {
			currentOperateIndentId = indentId;
			confirmCancel();
		}

		@Override
		public void changeIndentStateRefuse(String indentId) {

		}

		@Override
		public void changeIndentStateRefund(String indentId) {
			currentOperateIndentId = indentId;
			confirmRefund();
		}

		@Override
		public void changeIndentStateUploadProof(String indentId) {
			// The id is stored now because the result comes back later in onActivityResult, which
			// needs it to submit the appeal.
			currentOperateIndentId = indentId;
			UploadEvidenceActivity.actionStartForResult(mActivity,
					indentId, APPEAL);
		}

		@Override
		public void changeIndentStateSuccess(String indentId, String serviceId,
				String userId) {
			currentOperateIndentId = indentId;
			currentOperateIndentServiceId = serviceId;
			currentOperateIndentSellerId = userId;
			confirmSuccess();
		}

		@Override
		public void changeIndentStateFailed(String indentId) {
			currentOperateIndentId = indentId;
			chooseFailedReason();
		}

		@Override
		public void changeIndentStateAgree(String indentId) {

		}

		@Override
		public void changeIndentStateAgreeRefund(String indentId) {

		}

		@Override
		public void changeIndentStateRefusedRefund(String indentId) {

		}

		@Override
		public void changeIndentStateDelete(String indentId) {
			// Reached both from the swipe menu and from the adapter's row actions.
			currentOperateIndentId = indentId;
			confirmDelete();
		}
	};
}
