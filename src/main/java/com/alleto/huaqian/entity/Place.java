/*
 * Holds one service location, either parsed from a JSON object or built empty and filled through
 * setters. The JSON constructor reads six keys, and the setters cover every field except id, so a
 * Place made with the empty constructor keeps a null id. As a Parcelable, it writes and reads the
 * six strings in the same fixed order, which lets a Place survive in saved state.
 */
package com.alleto.huaqian.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务地点。Parcelable，以便放进保存的状态里
 */
public class Place extends EFrameBaseEntity implements Parcelable {
	/**
	 * There is no setter, so the id only comes from the JSON "id" key or from a Parcel.
	 */
	private String id;// 地点id，十进制串
	private String placeName;// 地点名称
	private String lat;// 纬度
	private String lng;// 经度
	private String cityName;// 所在城市
	private String keyid;// 所属店铺id，"0"表示不属于店铺

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public Place() {
	}

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public Place(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				placeName = getString(obj, "place_name");
				lat = getString(obj, "lat");
				lng = getString(obj, "lng");
				// The key is "cityname" in one word, so it differs from the field name.
				cityName = getString(obj, "cityname");
				keyid = getString(obj, "keyid");
			} catch (JSONException e) {
				e.printStackTrace();
				// A throw at "lat" keeps id and placeName and leaves lat, lng, cityName and keyid
				// null.
				EFrameLoggerUtil.e(getClass().getName(), "parse Place json error!");
			}
		}
	}

	/**
	 * The order must match writeToParcel: id, placeName, lat, lng, cityName, keyid. Changing one
	 * side without the other moves every later value into the wrong field.
	 */
	private Place(Parcel in) {
		id = in.readString();
		placeName = in.readString();
		lat = in.readString();
		lng = in.readString();
		cityName = in.readString();
		keyid = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(placeName);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(cityName);
		dest.writeString(keyid);
	}

	/**
	 * Android uses this static CREATOR to rebuild Place objects, singly or as arrays, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Place> CREATOR =
			new Parcelable.Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}
}
