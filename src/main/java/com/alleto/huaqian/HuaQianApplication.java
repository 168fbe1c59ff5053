/*
 * Application subclass that holds state shared across screens. onCreate initializes the chat SDK
 * and the service type constants, seeds a fallback city, and restores saved init info and the user
 * through LocallyRestoredUtil. The other members are getters and setters over in-memory fields,
 * and this class writes none of them back to storage. Two methods log in to and out of the chat
 * server.
 */
package com.alleto.huaqian;

import android.app.Application;
import android.util.Log;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.Position;
import com.alleto.huaqian.entity.SysInitInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 应用全局状态：系统初始化信息、登录用户（未登录时为null）、当前位置、地图页选的城市，
 * 以及本次运行中的提示标记。启动时恢复本地保存的初始化信息和用户，进程重启后各页面照常可用。
 */
public class HuaQianApplication extends Application {

	/** 本次进程中启动页已经走完登录流程 */
	public boolean hasStart = false;

	private SysInitInfo sysInitInfo;
	private CurrentUser personInfo;
	private Position position;
	private Position tmpCityInfo;
	/**
	 * Both flags are reset to false on every process start, and nothing here persists them.
	 */
	private boolean hasShowRedWine = false;
	private boolean hasShowUpdate = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The chat SDK is initialized before anything else in onCreate.
		EMChat.getInstance().init(this);
		ServiceTypeConstant.init(this);
		// Until location reports, the city is the one chosen last time, else the default city of
		// the login screen: screens compare city names and need one. The province is "", as
		// LocationUtil leaves an unknown one; coordinates stay null until located.
		position = new Position();
		position.setProvince("");
		String lastCity = EFrameSharedPreferencesUtil.getString(this, "lastCity");
		// EFrameSharedPreferencesUtil returns "" when "lastCity" was never saved, which selects
		// the default.
		position.setCity("".equals(lastCity) ? "济南市" : lastCity);
		sysInitInfo = LocallyRestoredUtil.restoreSysInitInfo(this);
		personInfo = LocallyRestoredUtil.restoreCurrentUser(this);
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	/**
	 * 当前登录用户，未登录时为null
	 */
	public CurrentUser getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(CurrentUser personInfo) {
		this.personInfo = personInfo;
	}

	/**
	 * There is no setter, so this is always the object created in onCreate.
	 */
	public Position getPosition() {
		return position;
	}

	/**
	 * 地图页选的城市，没有选过时为null
	 */
	public Position getTmpCityInfo() {
		return tmpCityInfo;
	}

	public void setTmpCityInfo(Position tmpCityInfo) {
		this.tmpCityInfo = tmpCityInfo;
	}

	public boolean isHasShowRedWine() {
		return hasShowRedWine;
	}

	public void setHasShowRedWine(boolean hasShowRedWine) {
		this.hasShowRedWine = hasShowRedWine;
	}

	public boolean isHasShowUpdate() {
		return hasShowUpdate;
	}

	public void setHasShowUpdate(boolean hasShowUpdate) {
		this.hasShowUpdate = hasShowUpdate;
	}

	/**
	 * 以当前用户的id登录聊天服务器，令牌作密码
	 */
	public void Logineasemob() {
		// Does nothing when nobody is logged in.
		if (personInfo == null) {
			return;
		}
		// The login runs asynchronously and the callback only logs, so callers get no success or
		// failure signal.
		EMChatManager.getInstance().login(personInfo.getuId(), personInfo.getToken(),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.d("HuaQianApplication", "easemob login success");
					}

					@Override
					public void onError(int code, String message) {
						Log.e("HuaQianApplication", "easemob login failed: " + code + " "
								+ message);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	/**
	 * 退出聊天服务器
	 */
	public void logout(EMCallBack callBack) {
		// The caller's callback receives the outcome.
		EMChatManager.getInstance().logout(callBack);
	}
}
