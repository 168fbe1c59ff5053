/*
 * Lists the sub-types of one service category and passes the chosen type and level back up the
 * chain of screens. The caller supplies a title in "name" and a category id in "type"; ids 1 to 7
 * each select a fixed list of names, turned into ServiceType objects through the shared name map.
 * Tapping an entry whose sub-type id is not zero opens another instance of this screen one level
 * deeper. Tapping one whose id is zero remembers its name and opens ServiceLevelListActivity.
 * Whichever child answers with RESULT_OK, this screen copies the level and name into its own
 * result and finishes, so the answer rises through every open list.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceTypeAdapter;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.ServiceType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/***
 * 选择服务类型-子类型界面Activity
 * 
 * 
 */
public class ServiceTypeListActivity extends XtomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 获得服务次级类型
	 */
	private static final int GET_SUB_TYPE = 0;
	/**
	 * 获得服务级别
	 */
	private static final int GET_LEVEL = 1;
	/**
	 * 无次级类型
	 */
	private static final int NO_SUB_TYPE = 0;
	/**
	 * Bound to the layout's transparentHeaderListView.
	 */
	private ListView serviceTypeListView;
	/**
	 * Built by one of the init methods below; its order is the display order and the lookup order
	 * for taps.
	 */
	private List<ServiceType> listServiceType;
	/**
	 * Category id read from the "type" extra; it picks which init method fills the list.
	 */
	private int subTypeId;
	private TextView title, back;
	/**
	 * Name of the leaf type tapped, kept until ServiceLevelListActivity returns, since that screen
	 * reports only a level.
	 */
	private String typeName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_type_list);
		// title is assigned only in findView, so it must already be set when super.onCreate
		// returns; the layout is set first for that reason.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("name"));
		// A missing "type" extra gives 0, the same value as NO_SUB_TYPE.
		subTypeId = intent.getIntExtra("type", 0);
		// The list must be built before the adapter is created in initServiceTypeListView.
		initListServiceType();
		initServiceTypeListView();
	}

	private void initServiceTypeListView() {
		ServiceTypeAdapter adapter = new ServiceTypeAdapter(mContext,
				R.layout.item_image_text_image, listServiceType);
		serviceTypeListView.setAdapter(adapter);
	}

	private void initListServiceType() {
		// Ids 1 to 5 match the five top categories on the previous screen; ids 6 and 7 are reached
		// only through entries whose own sub-type id is 6 or 7.
		if (subTypeId == 1) {
			// 休闲
			initRelaxation();
		} else if (subTypeId == 2) {
			initLoosen();
			// 放松
		} else if (subTypeId == 3) {
			initSports();
			// 运动
		} else if (subTypeId == 4) {
			initLife();
			// 生活
		} else if (subTypeId == 5) {
			initOnLine();
			// 上网
		} else if (subTypeId == 6) {
			initTalk();
			// 文化
		} else if (subTypeId == 7) {
			initSpeak();
			// 口语
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Example: on the sports list, an entry whose sub-type id is 7 opens this screen again
		// with the spoken-language list, while an entry with id 0 opens the level screen.
		ServiceType serviceType = listServiceType.get(position);
		// 跳转到子类型
		if (serviceType.getSubTypeId() != NO_SUB_TYPE) {
			Intent intent = new Intent(mContext, ServiceTypeListActivity.class);
			intent.putExtra("name", serviceType.getServiceTypeName());
			intent.putExtra("type", serviceType.getSubTypeId());
			startActivityForResult(intent, GET_SUB_TYPE);
		} else {
			// 跳转到取得级别
			typeName = serviceType.getServiceTypeName();
			// No extras are sent; the level screen is expected to return only "level".
			Intent intent = new Intent(mContext,
					ServiceLevelListActivity.class);
			startActivityForResult(intent, GET_LEVEL);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A deeper list already attached its leaf name, so both values are forwarded unchanged,
		// and each list in the chain finishes in turn.
		case GET_SUB_TYPE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("level",
						data.getIntExtra("level", R.drawable.lvl_a));
				intent.putExtra("name", data.getStringExtra("name"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case GET_LEVEL:
			// Only RESULT_OK is passed up; a cancelled child leaves this list open for another
			// choice.
			if (resultCode == RESULT_OK) {
				// With no "level" extra, the lvl_a drawable id stands in as the level.
				int level = data.getIntExtra("level", R.drawable.lvl_a);
				Intent intent = new Intent();
				intent.putExtra("level", level);
				intent.putExtra("name", typeName);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back finishes without setResult, so the caller receives no result.
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);
		serviceTypeListView = (ListView) findViewById(R.id.transparentHeaderListView);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		serviceTypeListView.setOnItemClickListener(this);
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask task) {

	}

	@Override
	protected void callAfterDataBack(XtomNetTask task) {

	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask task, Object rd) {

	}

	/**
	 * 口语 7
	 */
	private void initSpeak() {
		// Each name is resolved through the shared map; the entry added is whatever the map holds
		// for that key, and its sub-type id decides whether tapping it opens a deeper list.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("汉语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("英语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("法语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("西班牙语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("德语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("日语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("韩语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("俄语"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("意大利语"));
	}

	/**
	 * 文化 6
	 */
	private void initTalk() {
		// Six entries, shown in the order they are added.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("心理学"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("婚姻"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("爱情"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("政治"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("经济"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("体育"));

	}

	/**
	 * 线上 5
	 */
	private void initOnLine() {
		// Seven entries, shown in the order they are added.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("英雄联盟"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("dota2"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("暗黑3"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("魔兽"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("CF"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("大话西游2"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("剑灵"));
	}

	/**
	 * 生活 4
	 */
	private void initLife() {
		// Eight entries; a tap maps its position straight back to this order.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("文秘"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("模特"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("就医"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("购物"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("陪读"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("导游"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("向导"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("美容美发"));
	}

	/**
	 * 运动 3
	 */
	private void initSports() {
		// Thirteen entries; the last one, looked up under the spoken-language name, opens a deeper
		// list only if its mapped sub-type id is non-zero.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("慢跑"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("游泳"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("台球"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("高尔夫"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("羽毛球"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("网球"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("滑雪"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("骑车"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("骑马"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("健身"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("卡丁车"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("保龄球"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("口语"));
	}

	/**
	 * 放松 2
	 */
	private void initLoosen() {
		// Six entries, shown in the order they are added.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("逛公园"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("旅行"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("爬山"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("驾驶"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("郊游"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("电玩"));
	}

	/**
	 * 休闲 1
	 */
	private void initRelaxation() {
		// Eight entries, shown in the order they are added.
		listServiceType = new ArrayList<ServiceType>();
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("看电影"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("逛街"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("听音乐"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("吃饭"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("棋牌"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("神侃"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("看球"));
		listServiceType.add(ServiceTypeConstant.serviceNameToClassDic.get("酒吧"));
	}

}
