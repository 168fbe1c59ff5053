/*
 * Builds the static serviceNameToClassDic once from a JSON array in a raw resource, reading the
 * whole resource as UTF-8 text and turning each element into a ServiceType keyed by its name. The
 * map is empty until init has run.
 */
package com.alleto.huaqian.common;

import android.content.Context;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务类型表：类型名到ServiceType（子类型编号、图标、价格单位）的对应。
 * 表的内容在res/raw/service_types.json里，应用启动时由init读入一次。
 * 类型编号为N的图标是drawable "serviceN"，灰色图标是"serviceN_gray"；没有的图标为0。
 */
public class ServiceTypeConstant {

	public static Map<String, ServiceType> serviceNameToClassDic = new HashMap<String, ServiceType>();

	private static boolean loaded = false;

	/**
	 * 读入服务类型表
	 */
	public static synchronized void init(Context context) {
		if (loaded) {
			return;
		}
		// loaded is set before reading, so a later call returns at once even when this read throws
		// midway; entries already put stay in the map.
		loaded = true;
		try {
			JSONArray types = new JSONArray(readRaw(context, R.raw.service_types));
			String packageName = context.getPackageName();
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				String name = type.getString("name");
				int code = type.getInt("code");
				// getIdentifier returns 0 when no such drawable exists; for code 3 it looks up
				// service3 and service3_gray.
				int imageId = context.getResources().getIdentifier("service" + code,
						"drawable", packageName);
				int imageGrayId = context.getResources().getIdentifier(
						"service" + code + "_gray", "drawable", packageName);
				// A later element with the same name replaces the earlier one.
				serviceNameToClassDic.put(name, new ServiceType(name, type.getInt("sub_type"),
						imageId, imageGrayId, type.getString("price_unit")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String readRaw(Context context, int resId) throws IOException {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
