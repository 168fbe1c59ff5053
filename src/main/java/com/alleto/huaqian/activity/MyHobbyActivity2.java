/*
 * Hosts a specialty picker fragment and turns its chosen ids and names into either a server save
 * or an activity result. The launching intent must carry the extras "hobbyIDs" and "registe". In
 * the registration flow the done button joins the fragment's ids and sends a save request, and its
 * success callback shows a toast and closes. Otherwise the fragment's ids are compared with the
 * ids passed in, and the joined ids and names are returned to the caller only when they differ.
 * The skip text closes the screen without a result.
 */
package com.alleto.huaqian.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alleto.eframe.EFrameActivity;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineIndentBuy;
import com.alleto.huaqian.fragment.FirstFragmentDropTypeChooseFragment2;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

public class MyHobbyActivity2 extends EFrameActivity implements
		View.OnClickListener {
	private Intent resultIntent;
	private TextView textLeft;
	private TextView textRight;
	private TextView textCenter;
	public Button nextType;
	public boolean registe = false;
	public String hobbyIDs = "";
	private FirstFragmentDropTypeChooseFragment2 fg2;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title views are used right after super.onCreate and are only assigned in findView,
		// so that call must already have run findView against this layout.
		setContentView(R.layout.activity_myhobby2);
		super.onCreate(savedInstanceState);
		textRight.setText("跳过");
		textRight.setVisibility(View.VISIBLE);
		textLeft.setVisibility(View.GONE);
		textCenter.setText("专长");
		textCenter.setVisibility(View.VISIBLE);
		// getExtras returns null when the intent carries no extras, which throws here; without a
		// "hobbyIDs" extra the later split throws instead.
		hobbyIDs = this.getIntent().getExtras().getString("hobbyIDs");
		registe = this.getIntent().getExtras().getBoolean("registe");
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		fg2 = new FirstFragmentDropTypeChooseFragment2();
		// The fragment owns the selection lists strhobbyIDs and strhobbyNames that onClick reads.
		transaction.replace(R.id.fl_myhobby2, fg2);
		transaction.commit();
		resultIntent = new Intent();
	}

	@Override
	protected void initParameter() {

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findView() {
		textRight = (TextView) findViewById(R.id.textRight);
		textLeft = (TextView) findViewById(R.id.textLeft);
		textCenter = (TextView) findViewById(R.id.textCenter);
		nextType = (Button) findViewById(R.id.nextType);
	}

	@Override
	protected void setListener() {
		textRight.setOnClickListener(this);
		textLeft.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object responseObject) {
		switch (netTask.getType()) {
		case NetTaskType.SAVE_HOBBY:
			doWhenSaveHobbyFinish(responseObject);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存爱好类型
	 * 
	 * @param responseObject
	 */
	private void doWhenSaveHobbyFinish(Object responseObject) {
		MResult<MineIndentBuy> myresult = (MResult<MineIndentBuy>) responseObject;
		// Only status 1 closes the screen; any other status keeps it open with no message.
		if (myresult.getStatus() == 1) {
			XtomToastUtil.showShortToast(this,"设置成功");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textRight:
			// Skip closes without calling setResult, so the caller sees the default cancelled
			// result.
			finish();
			break;
		case R.id.nextType:
			// During registration the choice is saved straight to the server; otherwise it goes
			// back to the caller.
			if (registe) {
				String allhobbyIDs = "";
				// The joined ids look like "2,5". At least one id must be chosen, otherwise the user
				// is warned.
				for (String str : fg2.strhobbyIDs) {
					allhobbyIDs = allhobbyIDs + str + ",";
				}
				if (allhobbyIDs.length() == 0) {
					XtomToastUtil.showShortToast(this, "请选择专长");
					break;
				}
				allhobbyIDs = allhobbyIDs.substring(0, allhobbyIDs.length() - 1);
				// Requires a logged-in person in the application; without person info the getToken
				// call throws.
				token = ((HuaQianApplication) getApplication()).getPersonInfo()
						.getToken();
				netRequestFactory.saveHobby(token, allhobbyIDs);
			}else{
				boolean ischanged = false;
				// "2,5" splits into ["2","5"]; an empty hobbyIDs splits into one empty string, so
				// its length is 1.
				String[] arrhobbyIDs = hobbyIDs.split(",");
				System.out.println("fg2.strhobbyIDs.size()"+fg2.strhobbyIDs.size());
				System.out.println("arrhobbyIDs.lengt"+arrhobbyIDs.length);
				// Change is judged by size first, then by whether each original id is still
				// chosen; e.g. original "2,5" and chosen {5,2} count as unchanged, while {2,7}
				// counts as changed.
				if (fg2.strhobbyIDs.size() == arrhobbyIDs.length) {
					for (String str : arrhobbyIDs) {
						if (!fg2.strhobbyIDs.contains(str)) {
							ischanged = true;
						}
					}
				}else {
					ischanged = true;
				}
				for (String str : arrhobbyIDs) {
					System.out.println("arrhobbyIDs"+str);
				}
				for (String str : fg2.strhobbyIDs) {
					System.out.println("fg2.strhobbyIDs"+str);
				}
				// With no change setResult is skipped, so the caller gets no extras even though
				// finish still runs.
				if (ischanged) {
					String allhobbyIDs = "";
					for (String str : fg2.strhobbyIDs) {
						allhobbyIDs = allhobbyIDs + str + ",";
					}
					allhobbyIDs = allhobbyIDs.length() > 0 ? allhobbyIDs.substring(0, allhobbyIDs.length() - 1) : "";
					
					String allhobbyNames = "";
					// Names are joined in the fragment's order and may be empty, like the
					// ids.
					for (String str : fg2.strhobbyNames) {
						allhobbyNames = allhobbyNames + str + ",";
					}
					allhobbyNames = allhobbyNames.length() > 0 ? allhobbyNames.substring(0, allhobbyNames.length() - 1) : "";
					
					resultIntent.putExtra("allhobbyIDs", allhobbyIDs);
					resultIntent.putExtra("allhobbyNames", allhobbyNames);
					setResult(RESULT_OK, resultIntent);
				
				}
				System.out.println("ischanged::" + ischanged);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void saveHobbyToServer() {
	}
}
