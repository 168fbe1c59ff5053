package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类型（新）：一组大类，每个大类下有细分类型
 */
public class SerTypeNew extends EFrameBaseEntity {
	private ArrayList<ListType> typesList = new ArrayList<ListType>();// 大类

	/**
	 * A null obj leaves the list empty. A JSONException keeps the groups read before it.
	 */
	public SerTypeNew(JSONObject obj) {
		if (obj != null) {
			try {
				if (!getString(obj, "types_list").equals("")) {
					JSONArray typesArray = obj.getJSONArray("types_list");
					for (int i = 0; i < typesArray.length(); i++) {
						typesList.add(new ListType(typesArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SerTypeNew json error!");
			}
		}
	}

	public ArrayList<ListType> getTypesList() {
		return typesList;
	}

	/**
	 * 一个大类：名称和细分类型
	 */
	public static class ListType extends EFrameBaseEntity {
		private String name;// 大类名称
		private String list;// 细分类型数组的JSON文本，每项有name和keytype

		/**
		 * A null obj leaves both fields null. list is kept as the raw text getString gives.
		 */
		public ListType(JSONObject obj) {
			if (obj != null) {
				try {
					name = getString(obj, "name");
					list = getString(obj, "list");
				} catch (JSONException e) {
					e.printStackTrace();
					EFrameLoggerUtil.e(getClass().getName(), "parse ListType json error!");
				}
			}
		}

		public String getName() {
			return name;
		}

		public String getList() {
			return list;
		}
	}
}
