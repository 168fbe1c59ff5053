/*
 * Lets a seller act on the orders they serve. The list is fetched on each resume and shown through
 * MineServedIndentAdapter, which reports row actions through changeIndentStateListener. An action
 * first stores its order id in currentOperateIndentId and then opens the inherited confirm window,
 * typed with a CONFIRM_ value. Reporting a failure goes through a reason menu first, and uploading
 * proof goes through another screen and comes back in onActivityResult. Confirming sends the
 * matching seller state or a delete, and a successful state change or delete reloads the list.
 * Only one order id is held, so each confirmation acts on the order of the latest row action.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.MineServedIndentAdapter;
import com.alleto.huaqian.entity.MineIndentServed;
import com.alleto.huaqian.entity.OrderEvaluate;
import com.alleto.huaqian.intf.ChangeIndentStateListener;
import com.alleto.huaqian.intf.ShowGoThereActionListenter;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.LookEvaluationWindow;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

/**
 * 我服务的订单（卖家）：同意/拒绝订单，确认服务成功或失败，同意/拒绝退款，上传证据，删除，查看评价。
 * 买家一侧见IndentListBuyActivity。
 */
public class IndentListServedActivity extends TitleActivity implements View.OnClickListener {

	private ListView indentListView;
	/**
	 * The adapter is given this same list object, so the rows are cleared and refilled in place
	 * and the list is never replaced.
	 */
	private ArrayList<MineIndentServed> indentList = new ArrayList<MineIndentServed>();
	private MineServedIndentAdapter mineServedIndentAdapter;
	private String token;
	private LookEvaluationWindow mLookEvaluationWindow;
	/**
	 * Created the first time a failure is reported and reused after that.
	 */
	private PopupMenuWindow chooseReasonMenu;

	/**
	 * Request code for the evidence upload screen, checked in onActivityResult. It is separate
	 * from the CONFIRM_ values, which only travel through confirmWindow.
	 */
	private static final int APPEAL = 0; // 上传证据

	// 确认弹窗的类型
	private static final int CONFIRM_AGREE = 0;
	/**
	 * Stored with confirmWindow.setType and read back in dealWithDialogConfirmClick to choose
	 * which request to send.
	 */
	private static final int CONFIRM_REFUSE = 1;
	private static final int CONFIRM_SUCCESS = 2;
	private static final int CONFIRM_FAILED = 3;
	private static final int CONFIRM_AGREE_REFUND = 4;
	private static final int CONFIRM_REFUSE_REFUND = 5;
	private static final int CONFIRM_DELETE = 6;

	/**
	 * The order the pending action is for. Each acting listener callback writes it, and it is read
	 * when the confirmation is accepted or the upload returns.
	 */
	private String currentOperateIndentId = "";
	/**
	 * Reason sent with state 7, set to "1" or "2" by the reason menu. It keeps the last choice
	 * made.
	 */
	private String failedResonType = "1";

	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), IndentListServedActivity.class);
		fragment.startActivity(intent);
	}

	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, IndentListServedActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_indent_list_served);
		super.onCreate(savedInstanceState);
		textCenter.setText("我服务的订单");
		mineServedIndentAdapter = new MineServedIndentAdapter(this,
				R.layout.item_indent_list_served, indentList, this);
		mineServedIndentAdapter.setItemActionListener(new ItemActionListener(this));
		mineServedIndentAdapter.setGoThereListener(goThereListener);
		mineServedIndentAdapter.setChangeIndentStateListener(changeIndentStateListener);
		indentListView.setAdapter(mineServedIndentAdapter);
		// Sent once per creation, not on every resume.
		saveIndentViewedState();
	}

	@Override
	protected void onResume() {
		// The first load of the list also comes from here, because onCreate does not request it.
		super.onResume();
		// 每次回到本页都刷新，例如上传证据之后
		getIndentListServedFromServer();
	}

	/** 保存订单列表的查看状态 */
	private void saveIndentViewedState() {
		netRequestFactory.saveIndentViewState(token, "1");
	}

	private void getIndentListServedFromServer() {
		netRequestFactory.getIndentListServed(token);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		super.findView();
		indentListView = (ListView) findViewById(R.id.indentServedListView);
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
		switch (netTask.getType()) {
		case NetTaskType.GET_MY_INDENT_SERVED_LIST:
			doWhenGetIndentListServedFinish(result);
			break;
		case NetTaskType.SAVE_INDENT_STATE:
		// A state change and a delete are handled the same way: the list is reloaded on success,
		// otherwise the server message is shown.
		case NetTaskType.REMOVE_ORDER:
			doWhenChangeIndentFinish(result);
			break;
		case NetTaskType.GET_ORDER_EVALUATE:
			doWhenGetOrderEvaluateFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetIndentListServedFinish(Object result) {
		MResult<MineIndentServed> mResult = (MResult<MineIndentServed>) result;
		// Only status 1 replaces the rows; any other status keeps the old list and shows nothing.
		if (mResult.getStatus() == 1) {
			indentList.clear();
			indentList.addAll(mResult.getObjects());
			mineServedIndentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 改变订单状态或删除订单之后重新获取列表
	 */
	private void doWhenChangeIndentFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			getIndentListServedFromServer();
		} else {
			Toast.makeText(this, baseResult.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetOrderEvaluateFinish(Object result) {
		MResult<OrderEvaluate> orderEvaluate = (MResult<OrderEvaluate>) result;
		// Only the first evaluation is shown. An empty result is handled like a failure and shows
		// the server message.
		if (orderEvaluate.getStatus() == 1 && !orderEvaluate.getObjects().isEmpty()) {
			String evaluation = orderEvaluate.getObjects().get(0).getEvaluation();
			String content = orderEvaluate.getObjects().get(0).getContent();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			// The window height is the screen height below the top of the visible frame, e.g. 1920
			// - 72 = 1848 pixels, and the window is shown at offset 72.
			mLookEvaluationWindow = new LookEvaluationWindow(this, 1,
					dm.heightPixels - outRect.top, evaluation, content);
			mLookEvaluationWindow.show(outRect.top);
		} else {
			Toast.makeText(this, orderEvaluate.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/** 查看评价（由MineServedIndentAdapter调用） */
	public void lookEvaluation(String orderId) {
		// The reply arrives as GET_ORDER_EVALUATE and opens the evaluation window.
		netRequestFactory.getOrderEvaluate(token, orderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 卖家改变订单状态
	 */
	private void saveSellerState(String sellerState, String sellerFailedReason) {
		// Acts on currentOperateIndentId, so that id has to be stored before this call.
		netRequestFactory.saveIndentState(token, currentOperateIndentId, "", sellerState,
				"0", sellerFailedReason);
	}

	@Override
	protected void dealWithDialogConfirmClick() {
		// confirmWindow is shared by every confirmation on this screen, so its type is the only
		// record of which action the user was asked about.
		switch (confirmWindow.getType()) {
		case CONFIRM_AGREE:
			// 同意订单，进入服务中:2
			saveSellerState("2", "0");
			break;
		case CONFIRM_REFUSE:
			// 拒绝订单:1
			saveSellerState("1", "0");
			break;
		case CONFIRM_SUCCESS:
			// 服务成功:5
			saveSellerState("5", "0");
			break;
		case CONFIRM_FAILED:
			// 服务失败:7，附带失败原因
			saveSellerState("7", failedResonType);
			break;
		case CONFIRM_AGREE_REFUND:
			// 同意退款，已退款:11
			saveSellerState("11", "0");
			break;
		case CONFIRM_REFUSE_REFUND:
			// 拒绝退款，需上传证据:10
			saveSellerState("10", "0");
			break;
		case CONFIRM_DELETE:
			netRequestFactory.removeOrder(token, currentOperateIndentId);
			break;
		default:
			break;
		}
		// The window is dismissed whatever the type, an unknown one included.
		confirmWindow.dismiss();
	}

	private void confirm(int type, String hint) {
		confirmWindow.setType(type);
		// The button text and hint are set on every call because one window serves all
		// confirmation types.
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText(hint);
		confirmWindow.show();
	}

	private void chooseFailedReason() {
		if (chooseReasonMenu == null) {
			chooseReasonMenu = new PopupMenuWindow(this);
			chooseReasonMenu.setButton1Text("协商取消");
			chooseReasonMenu.setButton2Text("对方放鸽子");
			// Each reason button stores its code before it opens the confirmation, so
			// CONFIRM_FAILED sends the reason picked last.
			chooseReasonMenu.setButton1Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					failedResonType = "1";
					chooseReasonMenu.dismiss();
					confirm(CONFIRM_FAILED, "您确定因为协商取消服务失败？");
				}
			});
			chooseReasonMenu.setButton2Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					failedResonType = "2";
					chooseReasonMenu.dismiss();
					confirm(CONFIRM_FAILED, "您确定因为对方放鸽子服务失败？");
				}
			});
			// Only two reasons are offered; the menu's other three buttons stay hidden.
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
			// 上传证据后等待处理:12
			if (resultCode == RESULT_OK) {
				saveSellerState("12", "0");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 进入目的地
	ShowGoThereActionListenter goThereListener = new ShowGoThereActionListenter() {

		@Override
		public void showGoThere(String name, String lat, String lon) {
			// Opens the order's place on the map screen.
			GoThereActivity.actionStart(IndentListServedActivity.this, name, lat, lon);
		}
	};

	// 操作订单状态的listener，卖家用到的是同意、拒绝、成功、失败、退款处理、上传证据和删除
	ChangeIndentStateListener changeIndentStateListener = new ChangeIndentStateListener() {

		@Override
		public void changeIndentStateAgree(String indentId) {
			// Each acting callback stores the order id first, because the confirm and upload paths
			// read it later.
			currentOperateIndentId = indentId;
			confirm(CONFIRM_AGREE, "确定接受该订单？");
		}

		@Override
		public void changeIndentStateRefuse(String indentId) {
			currentOperateIndentId = indentId;
			confirm(CONFIRM_REFUSE, "确定拒绝该订单？");
		}

		@Override
		public void changeIndentStateSuccess(String indentId, String serviceId, String userId) {
			// The service and user ids are not needed for the seller's success report.
			currentOperateIndentId = indentId;
			confirm(CONFIRM_SUCCESS, "确定服务成功？");
		}

		@Override
		public void changeIndentStateFailed(String indentId) {
			currentOperateIndentId = indentId;
			chooseFailedReason();
		}

		@Override
		public void changeIndentStateAgreeRefund(String indentId) {
			currentOperateIndentId = indentId;
			confirm(CONFIRM_AGREE_REFUND, "确定同意退款？");
		}

		@Override
		public void changeIndentStateRefusedRefund(String indentId) {
			currentOperateIndentId = indentId;
			confirm(CONFIRM_REFUSE_REFUND, "拒绝退款后需上传证据，确定拒绝？");
		}

		@Override
		public void changeIndentStateUploadProof(String indentId) {
			currentOperateIndentId = indentId;
			// The result returns to onActivityResult under APPEAL. The id was stored first, so the
			// follow-up state 12 goes to this order.
			UploadEvidenceActivity.actionStartForResult(IndentListServedActivity.this,
					indentId, APPEAL);
		}

		@Override
		public void changeIndentStateDelete(String indentId) {
			currentOperateIndentId = indentId;
			confirm(CONFIRM_DELETE, "删除后将无法恢复");
		}

		// Cancelling, asking for a refund and evaluating are not seller actions here, so these
		// callbacks do nothing.
		@Override
		public void changeIndentStateCancel(String indentId) {
		}

		@Override
		public void changeIndentStateRefund(String indentId) {
		}

		@Override
		public void evaluate(String indentId, String serviceId, String userId) {
		}
	};
}
