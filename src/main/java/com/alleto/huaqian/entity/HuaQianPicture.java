/*
 * Carries one uploaded or listed media item as eight strings, filled from a JSON object, through
 * the setters, or from a Parcel. writeToParcel and the private Parcel constructor work as a pair:
 * the constructor reads the eight strings back in exactly the order they were written. CREATOR is
 * how Android rebuilds instances from that stream, for example when a list of pictures travels in
 * an Intent or saved state.
 */
package com.alleto.huaqian.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片（也用于录音和视频：上传文件的结果、相册、服务图片、首页专题）。Parcelable，以便在
 * Intent和保存的状态里整列传递
 */
public class HuaQianPicture extends EFrameBaseEntity implements Parcelable {
	private String id;// 图片/文件的服务器id
	private String imagePath;// 小图地址
	private String imageLargePath;// 大图地址
	private String a_id;// 首页专题的id
	private String videoAddress;// 录音/视频地址
	private String videoId;// 视频的服务器id
	private String duration;// 录音/视频时长
	private String type;// 文件类型

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public HuaQianPicture() {
	}

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public HuaQianPicture(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				imagePath = getString(obj, "image");
				imageLargePath = getString(obj, "image_large");
				a_id = getString(obj, "a_id");
				videoAddress = getString(obj, "address");
				videoId = getString(obj, "video_id");
				duration = getString(obj, "duration");
				type = getString(obj, "type");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HuaQianPicture json error!");
			}
		}
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. A Parcel has no field names,
	 * so reordering or adding a field on only one side shifts every later value; for example, the
	 * third string read would land in the wrong field.
	 */
	private HuaQianPicture(Parcel in) {
		id = in.readString();
		imagePath = in.readString();
		imageLargePath = in.readString();
		a_id = in.readString();
		videoAddress = in.readString();
		videoId = in.readString();
		duration = in.readString();
		type = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(imagePath);
		dest.writeString(imageLargePath);
		dest.writeString(a_id);
		dest.writeString(videoAddress);
		dest.writeString(videoId);
		dest.writeString(duration);
		dest.writeString(type);
	}

	/**
	 * Android looks up this public static field by name when unparcelling, so its name and
	 * modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<HuaQianPicture> CREATOR =
			new Parcelable.Creator<HuaQianPicture>() {
		@Override
		public HuaQianPicture createFromParcel(Parcel in) {
			return new HuaQianPicture(in);
		}

		@Override
		public HuaQianPicture[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new HuaQianPicture[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageLargePath() {
		return imageLargePath;
	}

	public void setImageLargePath(String imageLargePath) {
		this.imageLargePath = imageLargePath;
	}

	public String getA_id() {
		return a_id;
	}

	public String getVideoAddress() {
		return videoAddress;
	}

	public void setVideoAddress(String videoAddress) {
		this.videoAddress = videoAddress;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setType(String type) {
		this.type = type;
	}
}
