/*
 * Shows service types in two columns, parents on the left and the children of the tapped parent on
 * the right, and reports the chosen name to the listener set by setChooseSerTypeCountListener.
 * Data come from a JSON string, passed as the "type_data" argument or through setTypeDate, which
 * is parsed once into both levels so child lists are filtered locally. When that yields no
 * parents, service type count requests are used instead: the first successful response fills the
 * parent column and later ones fill the child column. selectItemId and both list views are shared
 * with subclasses, which override the adapter setup, the request and the success callback.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ChooseServiceTypeAdapter;
import com.alleto.huaqian.entity.SerType;
import com.alleto.huaqian.intf.IFChooseSerTypeListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;

public class ChooseServiceTypeCountFragment extends EFrameFragment {
	protected ListView parentListView;
	protected ListView detailServcieListView;
	private ChooseServiceTypeAdapter parentAdapter;
	private ChooseServiceTypeAdapter detailAdapter;
	private List<SerType> parentListCont = new ArrayList<SerType>();
	private List<SerType> detailListCont = new ArrayList<SerType>();
	private List<SerType> allDetailListCont = new ArrayList<SerType>();

	private IFChooseSerTypeListener chooseSerTypeListener;

	/**
	 * Position of the highlighted parent row; starts on the first row.
	 */
	protected int selectItemId = 0;
	/**
	 * Raw JSON; while non-null, child lists come from allDetailListCont instead of requests.
	 */
	private String typedata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_service_type_choose, null, false);

		super.onCreate(savedInstanceState);

		setListAdapter();
		parentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (getArguments() != null) {
			typedata = getArguments().getString("type_data");
		}

		parseTypedata();

		// No parents means the JSON was missing or unusable. typedata is dropped so clicks use
		// requests, and the top level is asked for with an empty parent id.
		if (parentListCont.isEmpty()) {
			typedata = null;
			getServiceCountFromServer("");
		}
	}

	public void setTypeDate(String data) {
		this.typedata = data;
		// Parsed right away only while resumed; otherwise the string is just kept, and the only
		// other parse in this class happens in onCreate.
		if (isResumed()) {
			parseTypedata();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(parentListView!=null){
			// Posted so the height is read after layout; the child column is sized to match the
			// parent column.
			parentListView.post(new Runnable(){

				@Override
				public void run() {
					ViewGroup.LayoutParams params = detailServcieListView.getLayoutParams();
					params.height = parentListView.getHeight();
					detailServcieListView.setLayoutParams(params);		
				}});
		}
	}

	private void parseTypedata() {
		if (typedata != null) {
			Log.d("ttagsda", typedata);
			try {
				// Expected shape: an array whose first object holds "sum", "level_1" with the
				// parent types and "level_2" with all child types. Example: a level_2 entry with
				// parent_id "3" is shown when the level_1 row with id "3" is tapped.
				JSONArray allData = new JSONArray(typedata);
				JSONObject typeContent = allData.getJSONObject(0);
				parentListCont.clear();
				setListAdapter();
				// Leading row that carries the total count. No id is set on it, and the parent
				// click handler sends rows with a null or empty id straight to the listener.
				SerType allType = new SerType();
				allType.setCount(typeContent.getString("sum"));
				allType.setName("全部服务");
				parentListCont.add(allType);

				JSONArray parentTypes = typeContent.getJSONArray("level_1");
				for (int i = 0; i < parentTypes.length(); i++) {
					JSONObject detailType = parentTypes.getJSONObject(i);
					parentListCont.add(new SerType(detailType));
				}
				parentAdapter.notifyDataSetChanged();

				allDetailListCont.clear();
				JSONArray childTypes = typeContent.getJSONArray("level_2");
				for (int i = 0; i < childTypes.length(); i++) {
					JSONObject detailType = childTypes.getJSONObject(i);
					allDetailListCont.add(new SerType(detailType));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public void setListAdapter() {
		parentAdapter = new ChooseServiceTypeAdapter(getActivity(),
				R.layout.item_service_type_choose, parentListCont){
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView != null) {
					View serName = convertView.findViewById(R.id.service_name);
					serName.setSelected(position == ChooseServiceTypeCountFragment.this.selectItemId);
				}
				return super.getView(position, convertView, parent);
			};
		};
		parentListView.setAdapter(parentAdapter);
	}

	public void getServiceCountFromServer(String parentId) {
		netRequestFactory.getServiceTypeCount(parentId);

	}

	@Override
	protected void initParameter() {

	}

	@Override
	protected void findView() {
		parentListView = (ListView) fragmentView.findViewById(R.id.parentList);
		detailServcieListView = (ListView) fragmentView
				.findViewById(R.id.detailService);
	}

	@Override
	protected void setListener() {
		detailServcieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SerType selectType = detailListCont.get(position);
				chooseSerTypeListener.onChooseSerType(selectType.getName());
			}
		});

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItemId = position;
				SerType selectType = parentListCont.get(position);
				// Rows without an id, such as the leading total row, are a final choice and empty
				// the child column.
				if (TextUtils.isEmpty(selectType.getId())) {
					chooseSerTypeListener.onChooseSerType(selectType.getName());
					parentAdapter.notifyDataSetChanged();
					if (detailAdapter != null) {
						detailListCont.clear();
						detailAdapter.notifyDataSetChanged();
					}
				} else {
					parentAdapter.notifyDataSetChanged();
					if (typedata == null) {
						getServiceCountFromServer(selectType.getId());
					}else{
						getServiceChildData(selectType.getId());
					}
				}
			}
		});
	}

	private void getServiceChildData(String id) {
		detailListCont.clear();
		// Children with a null parent id never match.
		for (SerType childType : allDetailListCont) {
			if (childType.getParent_id() != null
					&& childType.getParent_id().equals(id)) {
				detailListCont.add(childType);
			}
		}
		detailAdapter = new ChooseServiceTypeAdapter(getActivity(),
				R.layout.item_service_type_choose, detailListCont);
		detailServcieListView.setAdapter(detailAdapter);

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		if (netTask.getType() == NetTaskType.GET_SERVICE_TYPE_COUNT) {
			@SuppressWarnings("unchecked")
			MResult<SerType> serResult = (MResult<SerType>) result;
			if (serResult.getStatus() == 1) {
				// An empty parent list marks this as the top-level response; any later success
				// replaces the child column with a fresh adapter.
				if (parentListCont.isEmpty()) {
					parentListCont.addAll(serResult.getObjects());
					refreshAdapter();
				} else {

					detailListCont.clear();
					detailListCont.addAll(serResult.getObjects());
					detailAdapter = new ChooseServiceTypeAdapter(getActivity(),
							R.layout.item_service_type_choose, detailListCont);
					detailServcieListView.setAdapter(detailAdapter);
				}
			}

		}
	}

	private void refreshAdapter() {
		parentAdapter.notifyDataSetChanged();
		parentListView.post(new Runnable(){

			@Override
			public void run() {
				ViewGroup.LayoutParams params = detailServcieListView.getLayoutParams();
				params.height = parentListView.getHeight();
				detailServcieListView.setLayoutParams(params);		
			}});
	
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	public void onClick(View view) {

	}

	public void setChooseSerTypeCountListener(
			IFChooseSerTypeListener chooseSerTypeListener) {
		this.chooseSerTypeListener = chooseSerTypeListener;
	}
}
