/*
 * Shows which phone contacts already use the app. Once READ_CONTACTS is held, contacts are read
 * and sent to the server as a JSON array, and the returned ContactState list fills the adapter.
 * The adapter's listener does one of three things: adds a friend at once, asks through
 * confirmWindow first when cups are charged, or opens an SMS invite. confirmWindow's type decides
 * what its confirm button does, and addFriendId carries the chosen user from the prompt to that
 * confirm click. A failed add with error code 170 reuses the same window to offer recharging.
 */
package com.alleto.huaqian.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.RedWineActivity;
import com.alleto.huaqian.adapter.ContactStateAdapter;
import com.alleto.huaqian.entity.ContactState;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

/**
 * AddressBookFragment
 * 通讯录界面：读出手机通讯录里的联系人（姓名和手机号），发给服务器查哪些已是本应用的用户，
 * 已注册的可以加为好友（需要的红酒杯数不为0时先确认），未注册的可以发短信邀请。
 * 发给服务器的联系人是JSON数组，每项为{"name":姓名,"phone":只含数字的手机号}。
 */
public class AddressBookFragment extends EFrameFragment {

	/**
	 * Types set on confirmWindow and read back in dealWithDialogConfirmClick; they only need to
	 * differ from each other.
	 */
	private static final int CONFIRM_ADD_FRIEND = 0;
	private static final int CONFIRM_RECHARGE = 1;
	/**
	 * Request code for the permission dialog, matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_READ_CONTACTS = 0;

	private ListView contactListView;
	private TextView emptyText;
	private ContactStateAdapter contactStateAdapter;
	private ArrayList<ContactState> contactStateList = new ArrayList<ContactState>();
	private String token;
	// 等待确认添加的好友id
	private String addFriendId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// fragmentView must exist before super.onCreate, since contactListView is already in use
		// right after that call.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_address_book, null, false);
		super.onCreate(savedInstanceState);
		contactStateAdapter = new ContactStateAdapter(getActivity(), R.layout.item_contact_state, contactStateList);
		contactStateAdapter.setInviteFriendListener(inviteFriendListener);
		contactListView.setAdapter(contactStateAdapter);
		// 6.0以上读通讯录要先得到用户的授权，授权后在onRequestPermissionsResult中读取
		if (Build.VERSION.SDK_INT >= 23
				&& getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_READ_CONTACTS);
		} else {
			// Below Android 6.0, or when the permission is already held, contacts are read
			// straight away.
			getContactStateFromServer();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			// An empty grantResults means the request was interrupted, and it is treated like a
			// denial that shows the empty hint.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getContactStateFromServer();
			} else {
				emptyText.setVisibility(TextView.VISIBLE);
			}
		}
	}

	/** 读出通讯录并向服务器查询联系人的状态 **/
	private void getContactStateFromServer() {
		JSONArray contacts = readContacts();
		// With no usable numbers, no request is sent and only the empty hint shows.
		if (contacts.length() == 0) {
			emptyText.setVisibility(TextView.VISIBLE);
			return;
		}
		// The reply comes back in callBackForSuccess as GET_CONTACT_STATE_LIST.
		netRequestFactory.getContactState(token, contacts.toString());
	}

	/**
	 * 通讯录里有手机号的联系人，同一个号码只取一次
	 */
	private JSONArray readContacts() {
		JSONArray contacts = new JSONArray();
		ArrayList<String> phones = new ArrayList<String>();
		// Only name and number are projected, so column 0 is the name and column 1 the number; a
		// contact with several numbers yields several rows.
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty array, which the caller treats as having no contacts.
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				if (phone == null) {
					continue;
				}
				// 去掉空格、横线等，再去掉国家码86，例如"+86 138-0000-0000"成为"13800000000"
				phone = phone.replaceAll("[^0-9]", "");
				// Only a 13-digit number that starts with 86 loses the prefix: "8613800000000"
				// becomes "13800000000", while "861234567" stays as it is.
				if (phone.startsWith("86") && phone.length() == 13) {
					phone = phone.substring(2);
				}
				// phones remembers the numbers already added, so a later row with the same number
				// is dropped and the first row's name is kept; a number with no digits is skipped.
				if (phone.length() == 0 || phones.contains(phone)) {
					continue;
				}
				phones.add(phone);
				JSONObject contact = new JSONObject();
				// A contact without a name is sent with its number as the name.
				contact.put("name", name == null ? phone : name);
				contact.put("phone", phone);
				contacts.put(contact);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop early, but the contacts gathered so far are still
			// returned, and the finally block closes the cursor either way.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return contacts;
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = ((HuaQianApplication) getActivity().getApplication());
		// token is read once here and sent with every server call this fragment makes.
		token = huaQian.getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		contactListView = (ListView) fragmentView.findViewById(R.id.contactListView);
		emptyText = (TextView) fragmentView.findViewById(R.id.emptyText);
	}

	@Override
	protected void setListener() {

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
		case NetTaskType.GET_CONTACT_STATE_LIST:
			doWhenGetContactStateFinish(result);
			break;
		case NetTaskType.ADD_FRIEND:
			doWhenAddFriendFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetContactStateFinish(Object result) {
		MResult<ContactState> contactStateResult = (MResult<ContactState>) result;
		if (contactStateResult.getStatus() == 1) {
			contactStateList.clear();
			contactStateList.addAll(contactStateResult.getObjects());
			contactStateAdapter.notifyDataSetChanged();
			// The hint shows when the server returned an empty list.
			emptyText.setVisibility(contactStateList.isEmpty() ? TextView.VISIBLE : TextView.GONE);
		} else {
			// On a status other than 1, the earlier list stays on screen and only the server
			// message is shown.
			Toast.makeText(getActivity(), contactStateResult.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	private void doWhenAddFriendFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			Toast.makeText(getActivity(), "添加好友成功可以开始聊天", Toast.LENGTH_SHORT).show();
		} else if (baseResult.getError_code() == 170) {// 红酒杯数量不足
			// CONFIRM_RECHARGE makes the next confirm click open RedWineActivity instead of adding
			// a friend.
			confirmWindow.setType(CONFIRM_RECHARGE);
			confirmWindow.setRightBtnText("去充值");
			confirmWindow.setHintText("红酒杯数不足是否前去充值？");
			confirmWindow.show();
		} else {
			Toast.makeText(getActivity(), baseResult.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void dealWithDialogConfirmClick() {
		switch (confirmWindow.getType()) {
		case CONFIRM_ADD_FRIEND:
			// Uses the addFriendId saved when the prompt was shown; the reply arrives as
			// ADD_FRIEND and goes through doWhenAddFriendFinish.
			netRequestFactory.addFriend(token, addFriendId);
			confirmWindow.dismiss();
			break;
		case CONFIRM_RECHARGE:
			RedWineActivity.actionStart(getActivity());
			confirmWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private ContactStateAdapter.IFInviteFriendListener inviteFriendListener = new ContactStateAdapter.IFInviteFriendListener() {

		@Override
		public void addFriend(String userId, String cupNO) {
			// 需要的杯数为"0"时直接添加，否则提示花费，例如"您将花费3杯红酒添加该好友"
			if ("0".equals(cupNO)) {
				// Any cup count other than exactly "0", null included, goes to the confirm prompt
				// instead.
				netRequestFactory.addFriend(token, userId);
			} else {
				// Saved because the request is only sent later, from dealWithDialogConfirmClick.
				addFriendId = userId;
				confirmWindow.setType(CONFIRM_ADD_FRIEND);
				confirmWindow.setRightBtnText("确定");
				confirmWindow.setHintText("您将花费" + cupNO + "杯红酒添加该好友");
				confirmWindow.show();
			}
		}

		@Override
		public void inviteFriend(String phoneNO) {
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with
			// sms_body prefilled.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNO));
			intent.putExtra("sms_body", "我在用" + getString(R.string.app_name) + "，一起来玩吧！");
			startActivity(intent);
		}
	};
}
