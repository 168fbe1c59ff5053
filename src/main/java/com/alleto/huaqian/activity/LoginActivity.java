/*
 * Drives the sign-in screen, which offers a phone-number-and-password login and a QQ or Sina Weibo
 * login through ShareSDK; both paths end in loginTurn. The password path validates the input,
 * calls netRequestFactory.login and handles the reply in doWhenLoginFinish. The third-party path
 * authorizes through ShareSDK, and the platform's callbacks are routed through
 * thirdPartyLoginHandler to handleMessage. It then writes an avatar file to outputImage and calls
 * the platform login, and a user without an avatar has it uploaded and the profile saved before
 * loginTurn. Server replies all arrive in callBackForSuccess, dispatched by task type, while
 * fields such as token, nickname, sex and outputImage carry state between these steps.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alleto.eframe.EFrameActivity;
import com.alleto.eframe.EFrameFile;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.util.EFrameCheckerUtil;
import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.LocallyRestoredUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.baidupush.Utils;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomDeviceUuidFactory;
import xtom.frame.util.XtomToastUtil;

/**
 * @ClassName: LoginActivity
 * @Description:登录窗口
 */

public class LoginActivity extends EFrameActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	private EditText phoneNo;
	private EditText password;
	private Button forgetPassword;
	private Button registBtn;
	private Button loginBtn;

	private EFrameFile eFrameFile;
	private File outputImage;

	// 第三方登录：
	private Button tencentBtn;
	private Button sinaBtn;
	private String lng;
	private String lat;
	/**
	 * Built up in initParameter from province and city joined by a space; it is appended to, so it
	 * starts empty.
	 */
	private String location = "";
 	/**
 	 * Request code for RegistActivity; onActivityResult matches on it to log in a newly registered
 	 * user.
 	 */
 	private final static int REGIST = 0;
	private Activity mActivity;
	private String inputPhoneNo;
	private String inputPswd;
	/**
	 * Profile values copied from the ShareSDK platform database in doWhenAuthComplete and reused
	 * by thirdPartyLogin and doWhenUploadPicFinish.
	 */
	private String thirdPartyId = "";
	private String nickname = "";
	private String sex = "";
	private String icronUrl = "";
	/**
	 * Holds the intent's type extra, which is null when absent, until a third-party button sets
	 * QQ.NAME or SinaWeibo.NAME; thirdPartyLogin and loginTurn read it.
	 */
	private String currentPlatformName = "";
	/**
	 * Values of what for thirdPartyLoginHandler messages, dispatched in handleMessage;
	 * LOAD_USER_ICON is sent by loadIcon once the avatar file has been handled.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int LOAD_USER_ICON = 5;
	/**
	 * Session token from the third-party login reply, needed by the later upload and profile-save
	 * requests.
	 */
	private String token = "";
 	private String currentVersion = "";
 	/**
 	 * Created with this activity as its Callback on the thread running onCreate, so ShareSDK
 	 * callbacks reach handleMessage on that thread whatever thread they arrive on.
 	 */
 	private Handler thirdPartyLoginHandler ;
 	public  static void actionStart(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
 	
 	/**
 	 * The needstart extra makes loginTurn open FrontPageActivity instead of returning a result.
 	 */
 	public  static void actionStart(Context context,boolean needStart) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("needstart", needStart);
		context.startActivity(intent);
	}
 	

 	/**
 	 * The type extra is read into currentPlatformName; a QQ or Sina Weibo platform name makes
 	 * onCreate begin that authorization at once.
 	 */
 	public  static void actionStart(Context context,String loginType) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("type",loginType);
		context.startActivity(intent);
	}
 	/**
	 * 登录
	 * @param activity
	 * @param requestCode 回馈请求码
	 */
	public static void actionStartForResult(Activity activity,int requestCode) {
		// Without needstart, loginTurn returns RESULT_OK with token and currentUserId extras to
		// the caller.
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 登录
	 * @param fragment
	 * @param requestCode 回馈请求码
	 */
	public static void actionStartForResult(Fragment fragment,int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thirdPartyLoginHandler = new Handler(this);
		setContentView(R.layout.activity_login);
		// The layout is set before super.onCreate. The calls below use phoneNo, the two platform
		// buttons and currentPlatformName, which only findView and initParameter assign, so those
		// must have run by here.
		super.onCreate(savedInstanceState);
		initPhoneNo();
		// ShareSDK is started here and stopped in onDestroy; authorize needs it initialised before
		// getPlatform.
		ShareSDK.initSDK(this);
		tencentBtn.setClickable(true);
		sinaBtn.setClickable(true);
		// A null type skips auto-login, and any value naming neither platform also does nothing.
		if(currentPlatformName!=null){
			if (currentPlatformName.equals(QQ.NAME)) {
				dealWithQQLoginClick();
			} else if (currentPlatformName.equals(SinaWeibo.NAME)) {
				dealWithSinaLoginClick();
			}
		}
	}
	
	/**
	 * @Title: initPhoneNo
	 * @Description: 获取手机号码
	 * @return void 返回类型
	 */
	private void initPhoneNo() {
		// 获取手机号码
		inputPhoneNo = EFrameSharedPreferencesUtil.getString(this, "userName");

		// Prefills the identifier saved after the last successful login, so the user only has to
		// type the password.
		phoneNo.setText(inputPhoneNo);
	}
	
	@Override
	protected void initParameter() {
		currentVersion =  EFrameSharedPreferencesUtil.getString(this, "currentVersion");
		// When no version is stored, the login requests fall back to a fixed default.
		if(currentVersion.equals("")){
			currentVersion = "3.1.0";
		}
	 	currentPlatformName = inIntent.getStringExtra("type");
		mActivity = this;
		eFrameFile = new EFrameFile();
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		String province = "山东省";
		String city = "济南市";
		// Coordinates stay null unless the application's position has both a province and a city;
		// otherwise a fixed default province and city are used.
		if(huaQian.getPosition().getProvince()!=null&&huaQian.getPosition().getCity()!=null){
			lat = huaQian.getPosition().getLat();
			lng = huaQian.getPosition().getLng();
			province = huaQian.getPosition().getProvince();
			city = huaQian.getPosition().getCity();
		}
		
		// One trailing province or city suffix is cut, so "山东省" and "济南市" give "山东 济南".
		if(province.endsWith("省")||province.endsWith("市")){
			location +=(province.substring(0, province.length()-1));
		}else{
			location +=(province);
			
		}
		
		location +=(" ");
		if(city.endsWith("市")){
			location +=(city.substring(0, city.length()-1));
		}else{
			location +=(city);
		}
	}

	@Override
	protected void findView() {
		phoneNo = (EditText) findViewById(R.id.phoneNo);
		password = (EditText) findViewById(R.id.password);
		forgetPassword = (Button) findViewById(R.id.forgetPassword);
		loginBtn = (Button) findViewById(R.id.login);
		registBtn = (Button) findViewById(R.id.regist);
		tencentBtn = (Button) findViewById(R.id.loginQQ);
		sinaBtn = (Button) findViewById(R.id.loginSina);
	}

	@Override
	protected void setListener() {
		registBtn.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		tencentBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
	}

	/**
	* @Title: findPswd
	* @Description: 找回密码
	* @return void 返回类型
	*/
	private void findPswd() {
		 
		Intent intent = new Intent(this, FindPswdStep1Activity.class);
		startActivity(intent);
	}

	/**
	* @Title: regist
	* @Description: 注册
	* @return void 返回类型
	*/
	private void regist() {
		
		RegistActivity.actionStartForResult(this, REGIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REGIST is handled; other request codes pass straight to the superclass.
		switch (requestCode) {
		case REGIST:
			doWhenRegistFinish(resultCode,data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Relies on the application's person info already holding the registered user, since nothing
	 * on this path sets it; any result other than RESULT_OK leaves the screen open.
	 */
	private void doWhenRegistFinish(int resultCode, Intent data){
		if(resultCode==Activity.RESULT_OK){
			HuaQianApplication huaQian = (HuaQianApplication)getApplication();
			loginTurn(huaQian.getPersonInfo());
		}
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Every successful server reply funnels here, and the task type decides which step of the
		// password or third-party flow runs next.
		switch (netTask.getType()) {
		
		case NetTaskType.LOGIN:
			doWhenLoginFinish(result);
			break;
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPicFinish(result);
			break;
		case NetTaskType.SAVE_USER_REGIST_INFO:
			doWhenSaveUserRegistInfoFinish(result);
			break;
		case NetTaskType.LOGIN_QQ:
			doWhenQQLoginFinish(result);
			break;
		case NetTaskType.LOGIN_SINA_WEIBO:
			 doWhenSinaWeiboLoginFinish(result);
			break;
		default:
			break;
		}
		
	}
	
	
 	/**
 	 * Handles the password-login reply. Success needs status 1 and at least one user, and only
 	 * then are the typed number and password saved for next time; otherwise a failure toast shows.
 	 * The progress dialog opened in dealWithLoginClick is closed first either way.
 	 */
 	private void doWhenLoginFinish(Object result){
		EFrameProcessDialog.cancel();
		MResult<CurrentUser> personInfoResult = (MResult<CurrentUser>) result;

		if (personInfoResult.getStatus() == 1
				&& !personInfoResult.getObjects().isEmpty()) {
			CurrentUser personInfo = personInfoResult
					.getObjects().get(0);
			EFrameSharedPreferencesUtil.save(this, "userName", inputPhoneNo);
			EFrameSharedPreferencesUtil.save(this, "password", inputPswd);
			if (personInfo != null) {
				HuaQianApplication huaQian = (HuaQianApplication) getApplication();
				huaQian.setPersonInfo(personInfo);
				Log.d("logtag", "start FrontActivity");
				loginTurn(personInfo);
			}
		} else {
			XtomToastUtil.showShortToast(this, com.alleto.huaqian.R.string.login_fail);
		}
	}
	
	/**
	 * Common exit for every login path. It persists the user and records currentPlatformName as
	 * the login style, which stays the intent's type unless a third-party button changed it. It
	 * then calls Logineasemob, either opens the front page or hands back the token and user id,
	 * and finishes.
	 */
	private void loginTurn(CurrentUser personInfo){
		LocallyRestoredUtil.saveCurrentUserLocally(this,personInfo);
		EFrameSharedPreferencesUtil.save(this, "loginstyle", currentPlatformName);
 		HuaQianApplication huaQian = (HuaQianApplication)getApplication();
 		huaQian.Logineasemob();
	 
		if(inIntent.getBooleanExtra("needstart", false)){
			Log.d("logtag", "start FrontPageActivity.actionStart(this) FrontActivity");
			FrontPageActivity.actionStart(this);
		}else{
			Log.d("logtag", "refresh FrontActivity");
			Intent intent = new Intent();
			intent.putExtra("token", personInfo.getToken());
			intent.putExtra("currentUserId", personInfo.getuId());
			setResult(RESULT_OK, intent);
		}
		
		Log.d("qqtag", "finish();");
		finish();
	}

	/**
	 * Follows the same pattern as doWhenQQLoginFinish but stores the Weibo id; a reply without
	 * status 1 or without users is ignored without a message.
	 */
	private void doWhenSinaWeiboLoginFinish(Object result) {
		MResult<CurrentUser> currentUserResult = (MResult<CurrentUser>) result;

		if (currentUserResult.getStatus() == 1 && !currentUserResult.getObjects().isEmpty()) {
			CurrentUser currentUser = currentUserResult.getObjects().get(0);
			HuaQianApplication huaQian = (HuaQianApplication)getApplication();
			huaQian.setPersonInfo(currentUser);
			token = currentUser.getToken();
			EFrameSharedPreferencesUtil.save(this, "userName", currentUser.getXinlangId());
			EFrameSharedPreferencesUtil.save(this, "password", currentUser.getNickName());
			// An empty avatar sends the file prepared in doWhenAuthComplete to uploadPicture, so
			// loginTurn waits until both the upload and the profile save succeed.
			if (TextUtils.isEmpty(currentUser.getAvatar())) {
				// 第一次使用第三方登录，将头像上传到服务器
				netRequestFactory.uploadPicture(token, "1", outputImage.getAbsolutePath());
			} else {
				loginTurn(currentUser);
			}
		}
	}
	
	/**
	 * Last step of a first third-party login; it uses the user stored by the QQ or Weibo handler.
	 */
	private void doWhenSaveUserRegistInfoFinish(Object result){
		BaseResult baseResult = (BaseResult) result;

		if (baseResult.getStatus() == 1) {
			// 个人信息保存成功，与登录一样保存用户、登录聊天后进入首页
			loginTurn(((HuaQianApplication) getApplication()).getPersonInfo());
		}
	}
	
	
	/**
	 * Passes nickname, sex and both image paths from the upload reply to saveUserRegistInfo, using
	 * the token from the third-party login; a failed upload stops the chain without a message.
	 */
	private void doWhenUploadPicFinish(Object result){
		MResult<HuaQianPicture> huaQianPictureResult = (MResult<HuaQianPicture>) result;
		if (huaQianPictureResult.getStatus() == 1 && !huaQianPictureResult.getObjects().isEmpty()) {
			HuaQianPicture huaQianPicture = huaQianPictureResult.getObjects().get(0);
			netRequestFactory.saveUserRegistInfo(token, nickname, sex, huaQianPicture.getImagePath(), huaQianPicture.getImageLargePath(), "0");
		}
	}
	
	/**
	 * Stores the user, then saves the QQ id and nickname under the userName and password keys, so
	 * initPhoneNo later prefills the QQ id.
	 */
	private void doWhenQQLoginFinish(Object result){
		MResult<CurrentUser> currentUserResult = (MResult<CurrentUser>) result;
		if (currentUserResult.getStatus() == 1 && !currentUserResult.getObjects().isEmpty()) {
			CurrentUser currentUser = currentUserResult.getObjects().get(0);
			HuaQianApplication huaQian = (HuaQianApplication)getApplication();
			huaQian.setPersonInfo(currentUser);
			EFrameSharedPreferencesUtil.save(this, "userName", currentUser.getQqId());
			EFrameSharedPreferencesUtil.save(this, "password", currentUser.getNickName());
			token = currentUser.getToken();
			if (TextUtils.isEmpty(currentUser.getAvatar())) {
				// 第一次使用第三方登录，将头像上传到服务器
				Log.d("qqtag", "upload QQ avatar"+outputImage.getAbsolutePath());
				netRequestFactory.uploadPicture(token, "1",outputImage.getAbsolutePath());
			} else {
				Log.d("qqtag", "alread has avatar");
				loginTurn(currentUser);
			}
		}
	}

	@Override
	public void onClick(View v) {

		 
		switch (v.getId()) {
		case R.id.closeButton:
			finish();
			break;
		case R.id.login:		
			dealWithLoginClick();		
			break;
		case R.id.regist:
	 		regist();
			break;
		case R.id.forgetPassword:
	 		findPswd();
			break;
		case R.id.loginQQ:
			dealWithQQLoginClick();
			break;
		case R.id.loginSina:
			dealWithSinaLoginClick();
			break;
		default:
			break;
		}

	}

	/**
	* @Title: dealWithSinaLoginClick
	* @Description: 第三方新浪微博登录
	* @return void 返回类型
	*/
	 
	private void dealWithSinaLoginClick() {
		// Remembering the platform lets doWhenAuthComplete and thirdPartyLogin pick the right
		// account and endpoint later.
		currentPlatformName = SinaWeibo.NAME;
		Platform platform = ShareSDK.getPlatform(currentPlatformName);
		authorize(platform);
	}

	/**
	* @Title: dealWithQQLoginClick
	* @Description: 第三方QQ登陆
	* @return void 返回类型
	*/
	 
	private void dealWithQQLoginClick() {
		currentPlatformName = QQ.NAME;
		Platform platform = ShareSDK.getPlatform(currentPlatformName);
		authorize(platform);
	}
	
	/**
	* @Title: dealWithLoginClick
	* @Description: 处理登录按钮点击
 	* @return void 返回类型
	*/
	private void dealWithLoginClick() {
	 
	 
		// 检验用户名
		inputPhoneNo = phoneNo.getText().toString().trim();
		// A failing number check stops here; the password is read only once the number passes.
		if (!EFrameCheckerUtil.isMobileNO(inputPhoneNo)) {
			Toast.makeText(this, "电话号码不合法", Toast.LENGTH_SHORT).show();
		} else {
			// 检验密码
			inputPswd = password.getText().toString().trim();
			if (TextUtils.isEmpty(inputPswd)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// 调用登录接口
				EFrameProcessDialog.show(this, null);
				// The progress dialog is cancelled in doWhenLoginFinish; lng and lat are null when
				// no position was known.
				netRequestFactory.login(inputPhoneNo, inputPswd, "2",
						XtomDeviceUuidFactory.get(this), currentVersion, Build.MODEL, Utils.getuid(this), Utils.getcid(this), lng, lat,location);
			}
		}
	}

	// 授权认证
	private void authorize(Platform plat) {
		// A null platform makes the click do nothing.
		if (plat != null) {
			// 移除授权状态和本地缓存，下次授权会重新授权
			plat.removeAccount();
			// 移除授权
			ShareSDK.removeCookieOnAuthorize(true);
			// Registering this activity routes the result to onComplete, onCancel or onError.
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	protected void onDestroy() { 
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void onCancel(Platform platform, int action) {
		// Only the user-info action started by showUser in authorize is reported; other actions
		// are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			thirdPartyLoginHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and the raw result map ride in obj, though doWhenAuthComplete
			// re-reads the platform's stored profile instead.
			msg.obj = new Object[] { platform.getName(), res };
			thirdPartyLoginHandler.sendMessage(msg);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			thirdPartyLoginHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only the user-info one.
		t.printStackTrace();
	}
 

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(mActivity, "授权操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			Toast.makeText(mActivity, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(mActivity, "授权成功，正在跳转登录操作…",
					Toast.LENGTH_SHORT).show();
			doWhenAuthComplete();
		}
			break;
		case LOAD_USER_ICON: {
			thirdPartyLogin();
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run afterwards.
		return false;
	}

	private void doWhenAuthComplete() {
		Platform plat = ShareSDK.getPlatform(currentPlatformName);

		// Reads the profile ShareSDK stored for the platform after showUser.
		thirdPartyId = plat.getDb().getUserId();
		nickname = plat.getDb().getUserName();
		// Any gender other than "m", including empty, is stored as female.
		if (plat.getDb().getUserGender().equals("m")) {
			sex = "男";
		} else {
			sex = "女";
		}
		icronUrl = plat.getDb().getUserIcon();
		// The target file is chosen before branching, so loadIcon and createDefaultPortrait both
		// write to the path that is later uploaded.
		outputImage = eFrameFile.getOutputFile(this, "photo", null, ".jpg");
		if (!TextUtils.isEmpty(icronUrl)) {
			// The download runs off the UI thread, and thirdPartyLogin follows through
			// LOAD_USER_ICON when it ends.
			loadIcon();
		} else {
			createDefaultPortrait();
			thirdPartyLogin();// 调用第三方登录接口，验证是否需要创建账号
		}
	}

	private void thirdPartyLogin() {
		// A platform name matching neither sends no request.
		if (currentPlatformName.equals(SinaWeibo.NAME)) {
			netRequestFactory.loginSinaWeibo(thirdPartyId, nickname, "2",
					XtomDeviceUuidFactory.get(this), currentVersion, Build.MODEL, Utils.getuid(this), Utils.getcid(this), lng, lat,location);
		} else if (currentPlatformName.equals(QQ.NAME)) {
			netRequestFactory.loginQQ(thirdPartyId, nickname, "2",
					XtomDeviceUuidFactory.get(this), currentVersion, Build.MODEL, Utils.getuid(this), Utils.getcid(this), lng, lat,location);
		}
	}

	public void loadIcon() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL picUrl = new URL(icronUrl);
					InputStream is = picUrl.openStream();
					Bitmap userIcon;
					try {
						userIcon = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(outputImage);
						// If the stream did not decode to a bitmap, userIcon is null and compress
						// throws, so the outer catch writes the default portrait instead.
						userIcon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.flush();
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 把Bitmap变成文件存储在本地

					Message msg = new Message();
					// Posted with this activity as callback, so thirdPartyLogin runs through
					// handleMessage.
					msg.what = LOAD_USER_ICON;
					UIHandler.sendMessage(msg, LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					createDefaultPortrait();
					// The failure path posts the same message, so login still proceeds with the
					// default portrait.
					Message msg = new Message();
					msg.what = LOAD_USER_ICON;
					UIHandler.sendMessage(msg, LoginActivity.this);
				}
			}
		}).start();
	}

	/**
	 * Writes the bundled default portrait to outputImage at JPEG quality 50; errors are only
	 * logged.
	 */
	private void createDefaultPortrait() {
		Bitmap userIcon = BitmapFactory.decodeResource(
				getResources(),
				com.alleto.huaqian.R.drawable.default_portrait);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputImage);
			userIcon.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
