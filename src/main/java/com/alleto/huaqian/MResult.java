/*
 * Turns a server JSON reply into a typed list. Each constructor walks the "infor" value, builds
 * entries in order and passes every JSONObject to the subclass's parse, appending what it returns
 * to one list. The first constructor handles two shapes: an array of entries with optional
 * "temp_result" groups, or a single object with "totalCount" and "listItems". The second handles
 * an array of objects whose keys name groups. Parsing happens only in the constructors; getObjects
 * and the count getters just read the result.
 */
package com.alleto.huaqian;

import android.text.TextUtils;

import com.alleto.huaqian.tools.JsonComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MResult<T> extends BaseResult {

	/**
	 * Filled only by the constructors, and stays empty when "infor" is missing, null or empty
	 * text.
	 */
	private ArrayList<T> objects = new ArrayList<T>();
	/**
	 * totalCount
	 */
	private String totalCount;

	public MResult(JSONObject json) {
		super(json);
		try {
			if (json != null && (!json.isNull("infor")) && (!TextUtils.isEmpty(json.getString("infor")))) {
				Object obj = json.get("infor");
				if (obj instanceof JSONArray) {
					// 带temp_result的条目先补一条“全部服务”汇总，再展开其中的分类
					JSONArray jsonList = (JSONArray) obj;
					int size = jsonList.length();
					for (int i = 0; i < size; ++i) {
						JSONObject detailJson = jsonList.getJSONObject(i);
						// An entry with "temp_result" is expanded into a summary row plus its
						// group rows; any other entry is parsed as it is.
						if (!detailJson.isNull("temp_result")) {
							JSONObject newObj = new JSONObject();
							newObj.put("id", "");
							newObj.put("name", "全部服务");
							// The summary row takes its count from "sum". If "temp_result" is not
							// an array, only this summary row is added for the entry.
							newObj.put("count", detailJson.getString("sum"));
							objects.add(parse(newObj));

							if (detailJson.get("temp_result") instanceof JSONArray) {
								JSONArray typeCountJS = detailJson.getJSONArray("temp_result");
								for (int j = 0; j < typeCountJS.length(); j++) {
									
									objects.add(parse(typeCountJS.getJSONObject(j)));
								}
							}
						}else {
							objects.add(parse(detailJson));
						}
					}
				} else {
					JSONObject jsoninfor = json.getJSONObject("infor");
					// 没有totalCount的也只支持infor下的一级内容
					if (!jsoninfor.isNull("totalCount") && !TextUtils.isEmpty(jsoninfor.getString("totalCount"))) {
						totalCount = getString(jsoninfor, "totalCount");
					}
					// A missing totalCount leaves the field null, which is not "0", so parsing
					// still runs; only an explicit "0" gives an empty list.
					if (!"0".equals(totalCount)) {
						if (!jsoninfor.isNull("listItems") && !TextUtils.isEmpty(jsoninfor.getString("listItems"))) {
							JSONArray jsonList = jsoninfor.getJSONArray("listItems");
							int size = jsonList.length();
							for (int i = 0; i < size; ++i) {
								// todo, 这里只支持两级自动解析，特殊情况需要子类自己做
								objects.add(parse(jsonList.getJSONObject(i)));
							}
						} else {
							// Without "listItems", the whole "infor" object is parsed as a single
							// entry.
							objects.add(parse(jsoninfor));
						}
					}
				}

			}
		} catch (JSONException e) {
			// On a JSON error, the list keeps the entries added before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * 按排序后的键分组解析：每个键先生成一条分组项，再解析其下的数组
	 */
	public MResult(JSONObject json, String type) {
		super(json);
		try {
			if (json != null && (!json.isNull("infor")) && (!TextUtils.isEmpty(json.getString("infor")))) {
				Object obj = json.get("infor");
				if (obj instanceof JSONArray) {
					JSONArray jsonList = (JSONArray) obj;
					int size = jsonList.length();
					for (int i = 0; i < size; ++i) {
						JSONArray keysName = jsonList.getJSONObject(i).names();
						ArrayList <String> list = new ArrayList<String>();
						for (int j = 0; j < keysName.length(); j++) {
							list.add(keysName.getString(j));
						}
						JsonComparator com1 = new JsonComparator();
						// Keys are ordered by JsonComparator before use, so group rows follow that
						// order rather than the order the server sent them in.
						Collections.sort(list, com1);				
						for (int j = 0; j < keysName.length(); j++) {
							JSONObject keyJson = new JSONObject();
							// Each key becomes a header row with id "city_key" and the key as its
							// name, followed by the parsed elements of the array under that key.
							// For example, {"B":[x],"A":[y,z]} gives A, y, z, B, x when the
							// comparator puts A first.
							keyJson.put("id", "city_key");
							keyJson.put("name", list.get( j ));
							objects.add( parse(keyJson));	
							JSONArray detailCities = jsonList.getJSONObject(i).getJSONArray(list.get( j));
							for (int k = 0; k < detailCities.length(); k++) {
								objects.add(parse(detailCities.getJSONObject(k)));
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<T> getObjects() {
		return objects;
	}

	/**
	 * 总条数
	 * 
	 * @return
	 */
	public String getTotalCount() {
		return totalCount;
	}

	/**
	 * Returns 0 when totalCount is null or not a whole number, because parseInt throws in both
	 * cases; "12" gives 12.
	 */
	public int getTotalCount_int() {
		int i = 0;
		try {
			i = Integer.parseInt(totalCount);
		} catch (NumberFormatException e) {
		}
		return i;
	}

	/**
	 * Called once per entry, in list order, including the synthetic summary and header rows.
	 */
	public abstract T parse(JSONObject json);

}
