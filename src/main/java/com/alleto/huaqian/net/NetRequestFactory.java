/*
 * Builds HTTP requests for the app's web service and hands them to a network worker. Most public
 * methods cover one server action. Each method reads the base address from the application's
 * SysInitInfo and fills a HashMap of string form fields. It then wraps the fields and the action
 * path in an anonymous XtomNetTask, whose parse override turns the reply JSON into a BaseResult or
 * a typed MResult. Every task goes to the one XtomNetWorker built in the constructor, so results
 * reach the processor the caller supplied there. getInitInfo is the only request that uses a fixed
 * address rather than the base address held in SysInitInfo.
 */
package com.alleto.huaqian.net;

import android.app.Activity;
import android.util.Log;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.entity.AlipayOrderInfo;
import com.alleto.huaqian.entity.AppealState;
import com.alleto.huaqian.entity.BreakAppointment;
import com.alleto.huaqian.entity.ChatItem;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.ContactState;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.EvaluationStar;
import com.alleto.huaqian.entity.GainDetail;
import com.alleto.huaqian.entity.HdDetail;
import com.alleto.huaqian.entity.HomePageClassify;
import com.alleto.huaqian.entity.HomePageImage;
import com.alleto.huaqian.entity.HomeService;
import com.alleto.huaqian.entity.HotSearchUnit;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.LatestSearchCity;
import com.alleto.huaqian.entity.MineAuthenticate;
import com.alleto.huaqian.entity.MineBalance;
import com.alleto.huaqian.entity.MineBill;
import com.alleto.huaqian.entity.MineIndentBuy;
import com.alleto.huaqian.entity.MineIndentServed;
import com.alleto.huaqian.entity.MinePage;
import com.alleto.huaqian.entity.MineRedWine;
import com.alleto.huaqian.entity.MineRedWinePrice;
import com.alleto.huaqian.entity.MixedTrendEntity;
import com.alleto.huaqian.entity.MyCoupons;
import com.alleto.huaqian.entity.MyHobbyInfo;
import com.alleto.huaqian.entity.OrderEvaluate;
import com.alleto.huaqian.entity.OrderRefund;
import com.alleto.huaqian.entity.PagePlace;
import com.alleto.huaqian.entity.PagePlaceImage;
import com.alleto.huaqian.entity.PagePlaceInfo;
import com.alleto.huaqian.entity.PagePlaceType;
import com.alleto.huaqian.entity.PeopleInfo;
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.entity.PersonBrowseService;
import com.alleto.huaqian.entity.PersonInfo;
import com.alleto.huaqian.entity.PersonNearby;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.entity.Portrait;
import com.alleto.huaqian.entity.PureTrendEntity;
import com.alleto.huaqian.entity.RedIcronMark;
import com.alleto.huaqian.entity.Remark;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.entity.SaveOrderInfo;
import com.alleto.huaqian.entity.SerType;
import com.alleto.huaqian.entity.SerTypeNew;
import com.alleto.huaqian.entity.ServiceCountEntity;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.ServiceMessage;
import com.alleto.huaqian.entity.ServicePagePlaceListItem;
import com.alleto.huaqian.entity.ServiceTypeTopTitle;
import com.alleto.huaqian.entity.SpecialServiceDetail;
import com.alleto.huaqian.entity.SummonItem;
import com.alleto.huaqian.entity.SummonPortrait;
import com.alleto.huaqian.entity.SysInitInfo;
import com.alleto.huaqian.entity.TrendAdDetail;
import com.alleto.huaqian.entity.TrendDetail;
import com.alleto.huaqian.entity.TrendMessage;
import com.alleto.huaqian.entity.TrendMessageCount;
import com.alleto.huaqian.entity.TrendRedCount;
import com.alleto.huaqian.entity.TypeListData;
import com.alleto.huaqian.entity.VerifyResult;
import com.alleto.huaqian.entity.WxPayOrderInfo;
import com.alleto.huaqian.common.NetTaskType;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

/**
 * Each instance owns its own worker and keeps no list of tasks. Cancelling or switching the
 * run-newest flag on one factory therefore acts only through that instance's worker, not through
 * workers owned by other factories built for other activities.
 */
public class NetRequestFactory {
	/**
	 * Used only to reach the Application object. Every request casts it to HuaQianApplication to
	 * read the base address. If the activity runs under another Application class, that cast
	 * throws ClassCastException before any task is created.
	 */
	private Activity activity;
	/**
	 * Mirrors the value last handed to the worker's setRunNewst. It starts as false, and the
	 * constructor copies that false to the worker, so the field and the worker agree from the
	 * start.
	 */
	private boolean isRunNewest = false;
	/**
	 * Built once in the constructor and bound to the caller's processor. Every request method and
	 * clearNetTask go through it, and nothing in this class replaces it afterwards.
	 */
	private XtomNetWorker netWorker;

	/**
	 * The processor given here is set on the worker once and never changed. Every task this
	 * factory starts is therefore run by a worker bound to that processor, for the factory's whole
	 * life.
	 */
	public NetRequestFactory(Activity activity,
			XtomNetTaskProcessor netTaskProcessor) {
		this.activity = activity;
		// During construction the field has not yet been assigned, so this test is true for each
		// new factory and a fresh worker tied to this activity is made every time.
		if (netWorker == null) {
			netWorker = new XtomNetWorker(activity);
			// Passes the flag's initial false before any task can be queued, so the first request
			// already runs with the same setting that isRunNewest reports.
			netWorker.setRunNewst(isRunNewest);
			netWorker.setNetTaskProcessor(netTaskProcessor);
		}
	}

	public boolean isRunNewest() {
		return isRunNewest;
	}

	/**
	 * Stores the flag and forwards it to the worker, so tasks executed after this call see the new
	 * value. Tasks already handed over are not revisited here.
	 */
	public void setRunNewest(boolean isRunNewest) {
		this.isRunNewest = isRunNewest;
		if (netWorker != null) {
			netWorker.setRunNewst(isRunNewest);
		}
	}

	/**
	 * This class keeps no record of the tasks it has started. Cancelling them is left entirely to
	 * the worker's cancelTasks, and the null check only guards the call.
	 */
	public void clearNetTask() {
		if (netWorker != null) {
			netWorker.cancelTasks();
		}
	}

	// 添加好友
	public void addFriend(String token, String userId) {
		// The base address is read again on every call rather than cached, so a SysInitInfo
		// replaced in the application applies to the next request. If getSysInitInfo returns null,
		// a NullPointerException is thrown here, before any task exists.
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The friend's id travels under "uid". deleteFriend uses the same key for the friend to
		// remove, and getRemark and saveRemark use it for the friend whose remark is read or
		// written.
		parameterMap.put("uid", userId);
		String path = httpPath + "system_service.php?action=add_friends";
		// The NetTaskType constant tags the task for the processor set in the constructor. The
		// anonymous subclass fixes how this request's reply is parsed.
		XtomNetTask task = new XtomNetTask(NetTaskType.ADD_FRIEND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				// No typed payload is built. The reply is wrapped in BaseResult alone, the same as
				// for the other plain write actions in this class.
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		// The method returns nothing. The parsed BaseResult can only reach the caller through the
		// worker and the processor it was built with.
		netWorker.executeTask(task);
	}

	// 购买红酒
	public void buyRedWine(String token, String id) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The item being bought goes under the generic "id" key. The action save_tips differs by
		// one letter from save_tip in saveSincerity, so the two paths must not be swapped when
		// editing.
		parameterMap.put("id", id);
		String path = httpPath + "system_service.php?action=save_tips";
		XtomNetTask task = new XtomNetTask(NetTaskType.BUY_RED_WINE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 喜欢/取消喜欢
	public void changeLikeState(String token, String type, String serviceId,
			String trendId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		// One action covers both services and trends. Both ids are always put into the map
		// whatever keytype says, so the one that does not apply is sent as whatever the caller
		// passed. HashMap accepts null values.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keytype", type);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("trend_id", trendId);
		String path = httpPath + "system_service.php?action=save_like";
		XtomNetTask task = new XtomNetTask(NetTaskType.CHANGE_LIKE_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 设为活动已完成/未完成
	public void changeServiceUsedState(String token, String serviceId,
			String usedState) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("activity_id", serviceId);
		// usedState is sent under the key "locked", which the save_activity_lock action reads
		// along with the service id in "activity_id".
		parameterMap.put("locked", usedState);
		String path = httpPath + "system_service.php?action=save_activity_lock";
		XtomNetTask task = new XtomNetTask(NetTaskType.CHANGE_SERVICE_USED_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 检测用户名
	public void checkUserName(String userName) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// No token is sent, so this check can run before the user has logged in. Only the
		// candidate name goes to the server.
		parameterMap.put("username", userName);
		String path = httpPath + "system_service.php?action=check_username";
		XtomNetTask task = new XtomNetTask(NetTaskType.CHECK_USER_NAME, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 删除好友
	public void deleteFriend(String token, String friendId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Same "uid" key as addFriend. The two calls differ only in the action name and the task
		// type.
		parameterMap.put("uid", friendId);
		String path = httpPath + "system_service.php?action=del_friends";
		XtomNetTask task = new XtomNetTask(NetTaskType.DELETE_FRIEND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 删除动态
	public void deleteTrend(String token, String trendId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The trend id travels under the generic "id" key, not the "trend_id" key used by
		// changeLikeState, getAssessmentList and reportTrend.
		parameterMap.put("id", trendId);
		String path = httpPath + "system_service.php?action=del_trends";
		XtomNetTask task = new XtomNetTask(NetTaskType.DELETE_TREND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取阿里支付宝的订单信息
	public void getAlipayOrderInfo(String token, String money, String version,
			String type, String id) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Device type is fixed at "2" here instead of coming from the caller. login, regist and
		// getInitInfo take the device type as a parameter.
		parameterMap.put("device_type", "2");
		parameterMap.put("money", money);
		parameterMap.put("version", version);
		parameterMap.put("type", type);
		parameterMap.put("order_id", id);
		// This path names a separate script under the base address, not system_service.php with an
		// action query, so only the form fields identify the request.
		String path = httpPath + "alipay/index.php";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_ALIPAY_ORDER_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				// MResult is generic. The inner parse override tells it how to build an
				// AlipayOrderInfo from a JSON object, the pattern every typed request in this
				// class follows with its own entity type.
				MResult<AlipayOrderInfo> result = new MResult<AlipayOrderInfo>(
						jsonObject) {
					@Override
					public AlipayOrderInfo parse(JSONObject jsonObject) {
						return new AlipayOrderInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 检查申诉处理结果
	public void getAppealState(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_complain_state";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_APPEAL_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<AppealState> result = new MResult<AppealState>(
						jsonObject) {
					@Override
					public AppealState parse(JSONObject jsonObject) {
						return new AppealState(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取评价/回复列表
	public void getAssessmentList(String type, String serviceId,
			String trendId, String userId, String page) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// No token is sent. All three ids and the page go into the map whatever keytype is, so
		// callers pass the ids that apply and may leave the others as they like.
		parameterMap.put("keytype", type);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("trend_id", trendId);
		parameterMap.put("uid", userId);
		// The page is passed through as a string. Any page counting or bounds checking stays with
		// the caller, not with this method.
		parameterMap.put("page", page);
		String path = httpPath
				+ "system_service.php?action=get_evaluation_content";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_ASSESSMENT_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Respond> result = new MResult<Respond>(jsonObject) {
					@Override
					public Respond parse(JSONObject jsonObject) {
						return new Respond(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取认证状态
	public void getAuthenticationState(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_certification_status";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_AUTHENTICATION_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineAuthenticate> result = new MResult<MineAuthenticate>(
						jsonObject) {
					@Override
					public MineAuthenticate parse(JSONObject jsonObject) {
						return new MineAuthenticate(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取余额信息
	public void getBalance(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The get_money action is parsed into MineBalance. submitWithdrawMoney is the write
		// counterpart in this class, sending an amount under "money".
		String path = httpPath + "system_service.php?action=get_money";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_BALANCE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineBalance> result = new MResult<MineBalance>(
						jsonObject) {
					@Override
					public MineBalance parse(JSONObject jsonObject) {
						return new MineBalance(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取失约次数
	public void getBreakAppiontmentCount(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The action get_no_show is read into a BreakAppointment entity. Nothing here counts or
		// checks the value.
		String path = httpPath + "system_service.php?action=get_no_show";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_BREAK_APPOINTMENT_COUNT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<BreakAppointment> result = new MResult<BreakAppointment>(
						jsonObject) {
					@Override
					public BreakAppointment parse(JSONObject jsonObject) {
						return new BreakAppointment(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取聊天历史记录
	public void getChatList(String token, String friendId, String requestType,
			String chatItemId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", friendId);
		// requestType goes under "keyid" and chatItemId under the generic "id". Callers must keep
		// this pairing, because the server reads the fields by key name alone.
		parameterMap.put("keyid", requestType);
		parameterMap.put("id", chatItemId);
		// The reply is parsed into ChatItem objects. saveChatContent is the write side and sends
		// the partner under "to_uid" instead of "uid".
		String path = httpPath + "system_service.php?action=get_chat_content";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_CHAT_ITEM_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ChatItem> result = new MResult<ChatItem>(jsonObject) {
					@Override
					public ChatItem parse(JSONObject jsonObject) {
						return new ChatItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取验证码
	public void getCheckNo(String phoneNoInput) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The phone number is sent as "username", the same key checkUserName and verifyCheckCode
		// use, so a code is asked for the account name itself.
		parameterMap.put("username", phoneNoInput);
		String path = httpPath + "system_service.php?action=get_code";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_CHECK_CODE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取城市列表
	public void getCityList(String parentId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("parentid", parentId);
		String path = httpPath + "system_service.php?action=get_city_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_CITY_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				// Only this request passes a second argument, the key "citylist", to MResult.
				// Every other typed request here uses the one-argument constructor.
				MResult<City> result = new MResult<City>(jsonObject, "citylist") {
					@Override
					public City parse(JSONObject jsonObject) {
						return new City(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取历史搜索地点列表
	public void getHistoryPlaceList(String token) {
		// The map is filled before the base address is read, the reverse of most methods. The
		// order has no effect because neither step depends on the other.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		// httpPath is reused to hold the full address. From this line on it no longer holds the
		// base address, so code added below must not append another action to it.
		httpPath = httpPath
				+ "system_service.php?action=get_latest_place_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_LATEST_PLACE_LIST_TASK, httpPath, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Place> result = new MResult<Place>(jsonObject) {
					@Override
					public Place parse(JSONObject jsonObject) {
						return new Place(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取热门地点列表
	public void getHotPlaceList(String token, String cityName) {
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("cityname", cityName);
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		httpPath = httpPath
				+ "system_service.php?action=get_host_city_place";
		// The reply is parsed into Place, the same type used by getHistoryPlaceList and
		// uploadPlace, so one Place constructor serves all three replies.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOST_PLACE_LSIST_TASK, httpPath, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Place> result = new MResult<Place>(jsonObject) {
					@Override
					public Place parse(JSONObject jsonObject) {
						return new Place(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取通讯录好友状态
	public void getContactState(String token, String contacts) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// contacts is sent as one string under "phone". Any joining of several numbers into that
		// string is done by the caller before this call.
		parameterMap.put("phone", contacts);
		String path = httpPath + "system_service.php?action=get_phone_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_CONTACT_STATE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ContactState> result = new MResult<ContactState>(
						jsonObject) {
					@Override
					public ContactState parse(JSONObject jsonObject) {
						return new ContactState(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取评价星级
	public void getEvaluationStarNum(String userId, String serviceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// No token is sent. The user and the service together select the rating, and
		// saveEvaluationStarNum writes it back through save_evaluate.
		parameterMap.put("uid", userId);
		parameterMap.put("activity_id", serviceId);
		String path = httpPath + "system_service.php?action=get_evaluation";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_EVALUATION_STAR_NUM, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<EvaluationStar> result = new MResult<EvaluationStar>(
						jsonObject) {
					@Override
					public EvaluationStar parse(JSONObject jsonObject) {
						return new EvaluationStar(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 搜索附近5个地点
	public void getFivePagePlaceNearby(String lng, String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Coordinates are sent as strings exactly as given. No formatting, range check or null
		// check happens here, and the same holds for every lng/lat pair in this class.
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		String path = httpPath + "system_service.php?action=get_page_list_five";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_FIVE_PAGE_PLACE_NEARBY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PagePlaceImage> result = new MResult<PagePlaceImage>(
						jsonObject) {
					@Override
					public PagePlaceImage parse(JSONObject jsonObject) {
						return new PagePlaceImage(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 搜索附近5个活动
	public void getFivePortraitNearby(String lng, String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		String path = httpPath
				+ "system_service.php?action=get_activity_list_five";
		// Same coordinate pair as getFivePagePlaceNearby, but it hits get_activity_list_five and
		// parses Portrait instead of PagePlaceImage.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_FIVE_PORTRAIT_NEARBY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Portrait> result = new MResult<Portrait>(jsonObject) {
					@Override
					public Portrait parse(JSONObject jsonObject) {
						return new Portrait(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取系统初始化信息
	public void getInitInfo(String deviceType, String deviceSN, String version) {
		// Unlike every other request, this one does not read SysInitInfo, because its reply is
		// parsed into the SysInitInfo type whose getSysWebService supplies the base address for
		// all other methods.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("device_type", deviceType);
		parameterMap.put("device_sn", deviceSN);
		parameterMap.put("version", version);
		String path = "https://203.0.113.10/haoyue/web/webservice/index.php?action=get_init";
		// The system property huaqian.init.url, when set, replaces the fixed init address.
		path = System.getProperty("huaqian.init.url", path);
		// No token and no base address are needed. This makes it the one request in this class
		// that can run while the application holds no init info yet.
		XtomNetTask task = new XtomNetTask(NetTaskType.INIT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SysInitInfo> result = new MResult<SysInitInfo>(
						jsonObject) {
					@Override
					public SysInitInfo parse(JSONObject jsonObject) {
						return new SysInitInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取我是买家的订单列表
	public void getIndentListBuy(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The buyer's list uses get_buy_order and MineIndentBuy. The seller's list in
		// getIndentListServed uses get_my_order and MineIndentServed.
		String path = httpPath + "system_service.php?action=get_buy_order";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MY_INDENT_BUY_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineIndentBuy> result = new MResult<MineIndentBuy>(
						jsonObject) {
					@Override
					public MineIndentBuy parse(JSONObject jsonObject) {
						return new MineIndentBuy(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	/**
	 * The hobby ids are sent as one string under "enjoy_ids", the same key savePeopleLsit uses.
	 * Any splitting or joining of the ids is left to the caller.
	 */
	public void saveHobby(String token,String hobbyIDs) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("enjoy_ids", hobbyIDs);
		String path = httpPath + "system_service.php?action=save_hobby";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_HOBBY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineIndentBuy> result = new MResult<MineIndentBuy>(
						jsonObject) {
					@Override
					public MineIndentBuy parse(JSONObject jsonObject) {
						return new MineIndentBuy(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取我是卖家的订单列表
	public void getIndentListServed(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Only the token is sent. saveIndentViewState and saveIndentState are the write calls that
		// work on the same orders.
		String path = httpPath + "system_service.php?action=get_my_order";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MY_INDENT_SERVED_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineIndentServed> result = new MResult<MineIndentServed>(
						jsonObject) {
					@Override
					public MineIndentServed parse(JSONObject jsonObject) {
						return new MineIndentServed(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取最近搜索的城市
	public void getLatestSearchCityList(String token, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// type goes under "keytype". The token and this value alone select which recent city list
		// the server returns.
		parameterMap.put("keytype", type);
		String path = httpPath + "system_service.php?action=get_latest_city";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_LATEST_SEARCH_CITY_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<LatestSearchCity> result = new MResult<LatestSearchCity>(
						jsonObject) {
					@Override
					public LatestSearchCity parse(JSONObject jsonObject) {
						return new LatestSearchCity(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取账单列表
	public void getMineBillList(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Only the token is sent. The reply is parsed into MineBill entries with no paging field.
		String path = httpPath + "system_service.php?action=get_bill";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MINE_BILL_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineBill> result = new MResult<MineBill>(jsonObject) {
					@Override
					public MineBill parse(JSONObject jsonObject) {
						return new MineBill(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取个人页
	public void getMinePage(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The action get_mine is parsed into MinePage. getMinePersonInfo reads profile data from a
		// different action, get_personal_page.
		String path = httpPath + "system_service.php?action=get_mine";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MINE_PAGE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MinePage> result = new MResult<MinePage>(jsonObject) {
					@Override
					public MinePage parse(JSONObject jsonObject) {
						return new MinePage(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	// 获取修改个人信息
	public void getMinePersonInfo(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Same action and payload as getMinePersonInfo2. Only the NetTaskType differs,
		// GET_MINE_PERSON_INFO here, so a processor can tell the two replies apart.
		String path = httpPath + "system_service.php?action=get_personal_page";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MINE_PERSON_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonInfo> result = new MResult<PersonInfo>(jsonObject) {
					@Override
					public PersonInfo parse(JSONObject jsonObject) {
						return new PersonInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	// 获取个人信息
	public void getMinePersonInfo2(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath + "system_service.php?action=get_personal_page";
		// Identical request to getMinePersonInfo except for the tag GET_MINE_PERSON_INFO2. Any
		// change to keys or parsing must be made in both methods to keep them alike.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MINE_PERSON_INFO2, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonInfo> result = new MResult<PersonInfo>(jsonObject) {
					@Override
					public PersonInfo parse(JSONObject jsonObject) {
						return new PersonInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取混合动态列表
	public void getMixedTrendList(String token, String lng, String lat,
			String page, String version) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The version argument is not put into the map. Only token, coordinates and page reach the
		// get_trends_list action.
		parameterMap.put("token", token);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("page", page);
		String path = httpPath + "system_service.php?action=get_trends_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MIXED_TREND_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MixedTrendEntity> result = new MResult<MixedTrendEntity>(
						jsonObject) {
					@Override
					public MixedTrendEntity parse(JSONObject jsonObject) {
						return new MixedTrendEntity(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查询我发起的活动列表
	public void getMyPublishServiceList(String token, String page, String lng,
			String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// keytype is fixed at "0" here and at "1" in getMyPreferServiceList. Both calls hit
		// get_my_activity and parse ServiceListItem, differing only in this value and in the task
		// type.
		parameterMap.put("keytype", "0");
		parameterMap.put("page", page);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		String path = httpPath + "system_service.php?action=get_my_activity";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MY_PUBLISH_SERVICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceListItem> result = new MResult<ServiceListItem>(
						jsonObject) {
					@Override
					public ServiceListItem parse(JSONObject jsonObject) {
						return new ServiceListItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取附近的人列表
	public void getNearbyPersonList(String token, String page, String lng,
			String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The page and coordinates go as given. The reply type PersonNearby is used by no other
		// request in this class.
		parameterMap.put("token", token);
		parameterMap.put("page", page);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		String path = httpPath + "system_service.php?action=get_nearby_people";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_NEARBY_PERSON_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonNearby> result = new MResult<PersonNearby>(
						jsonObject) {
					@Override
					public PersonNearby parse(JSONObject jsonObject) {
						return new PersonNearby(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查询我喜欢的活动列表
	public void getMyPreferServiceList(String token, String page, String lng,
			String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The "1" here is the only difference in the form from getMyPublishServiceList. Swapping
		// the two literals would swap which list each method fetches.
		parameterMap.put("keytype", "1");
		parameterMap.put("page", page);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		String path = httpPath + "system_service.php?action=get_my_activity";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_MY_PREFER_SERVICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceListItem> result = new MResult<ServiceListItem>(
						jsonObject) {
					@Override
					public ServiceListItem parse(JSONObject jsonObject) {
						return new ServiceListItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取他人个人页
	public void getOtherPersonInfo(String token, String userId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", userId);
		// Uses get_personal_homepage rather than get_personal_page, yet parses the same PersonInfo
		// type as the two getMinePersonInfo calls. Fields the server leaves out are up to
		// PersonInfo to handle.
		String path = httpPath
				+ "system_service.php?action=get_personal_homepage";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_OTHER_PERSON_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonInfo> result = new MResult<PersonInfo>(jsonObject) {
					@Override
					public PersonInfo parse(JSONObject jsonObject) {
						return new PersonInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取地点详情
	public void getPagePlaceInfo(String lng, String lat, String pagePlaceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		// The place id goes under "keyid". uploadPlace reuses that key for its place id, while
		// getServicePagePlaceList sends a type id under "tid".
		parameterMap.put("keyid", pagePlaceId);
		String path = httpPath + "system_service.php?action=get_page_detail";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PAGE_PLACE_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PagePlaceInfo> result = new MResult<PagePlaceInfo>(
						jsonObject) {
					@Override
					public PagePlaceInfo parse(JSONObject jsonObject) {
						return new PagePlaceInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取地点列表(附近地点)
	public void getPagePlaceListNearby(String token, String lng, String lat) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		// Token and coordinates are sent together. The reply is parsed into PagePlace, not the
		// PagePlaceInfo used for a single place.
		String path = httpPath + "system_service.php?action=get_page_place";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PAGE_PLACE_LIST_NEARBY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PagePlace> result = new MResult<PagePlace>(jsonObject) {
					@Override
					public PagePlace parse(JSONObject jsonObject) {
						return new PagePlace(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取地点类型列表
	public void getPagePlaceTypeList(String parentId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// parentId goes under "parentid", the same key getCityList uses. getServiceTypeCount
		// spells its parent key "parent_id".
		parameterMap.put("parentid", parentId);
		String path = httpPath + "system_service.php?action=get_page_type_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PAGE_PLACE_TYPE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PagePlaceType> result = new MResult<PagePlaceType>(
						jsonObject) {
					@Override
					public PagePlaceType parse(JSONObject jsonObject) {
						return new PagePlaceType(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取最近搜索的地点类型列表
	public void getPagePlaceTypeSearchedLatestList(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Shares the PagePlaceType result with getPagePlaceTypeList, but the list is selected by
		// token alone rather than by a parent id.
		String path = httpPath
				+ "system_service.php?action=get_latest_page_type";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PAGE_PLACE_TYPE_SEARCHED_LATEST_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PagePlaceType> result = new MResult<PagePlaceType>(
						jsonObject) {
					@Override
					public PagePlaceType parse(JSONObject jsonObject) {
						return new PagePlaceType(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取谁看过我（活动）
	public void getPersonBrowseServiceList(String serviceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// No token is sent. The service id alone selects whose viewers are listed.
		parameterMap.put("activity_id", serviceId);
		String path = httpPath + "system_service.php?action=get_look_people";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PERSON_BROWSE_SERVICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonBrowseService> result = new MResult<PersonBrowseService>(
						jsonObject) {
					@Override
					public PersonBrowseService parse(JSONObject jsonObject) {
						return new PersonBrowseService(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取谁看过我（招呼）
	public void getPersonVisitorList(String token, String page) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Token-based and paged, yet it parses into the same PersonBrowseService type as
		// getPersonBrowseServiceList.
		parameterMap.put("page", page);
		String path = httpPath
				+ "system_service.php?action=get_look_activity_people";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PERSON_VISITOR_SERVICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PersonBrowseService> result = new MResult<PersonBrowseService>(
						jsonObject) {
					@Override
					public PersonBrowseService parse(JSONObject jsonObject) {
						return new PersonBrowseService(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取黑名单列表(consumer)
	public void getPersonList(String token, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// type goes under "keyid" and decides which list get_defriends returns. The reply entries
		// are Person objects, the same type getSearchPerson yields.
		parameterMap.put("keyid", type);
		String path = httpPath + "system_service.php?action=get_defriends";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PERSON_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Person> result = new MResult<Person>(jsonObject) {
					@Override
					public Person parse(JSONObject jsonObject) {
						return new Person(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	//获取红点数
	public void getTrendRed(String time) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Only a time string is sent, with no token. Its format is whatever caller and server
		// agree on, because nothing here parses or checks it.
		parameterMap.put("time", time);		
		String path = httpPath + "system_service.php?action=get_trend_red";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TrendRed, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TrendRedCount> result = new MResult<TrendRedCount>(jsonObject) {
					@Override
					public TrendRedCount parse(JSONObject jsonObject) {
						return new TrendRedCount(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	// 获取纯动态列表
	public void getPureTrendList(String userId, String lon, String lat,
			String page) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The method's own parameter lon is sent under "lng", so callers using lon and lat still
		// reach the same keys as the other coordinate requests.
		parameterMap.put("uid", userId);
		parameterMap.put("lng", lon);
		parameterMap.put("lat", lat);
		parameterMap.put("page", page);
		String path = httpPath + "system_service.php?action=get_trend_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PURE_TREND_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<PureTrendEntity> result = new MResult<PureTrendEntity>(
						jsonObject) {
					@Override
					public PureTrendEntity parse(JSONObject jsonObject) {
						return new PureTrendEntity(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取是否有新消息
	public void getRedIcron(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The action get_new_news is parsed into RedIcronMark. getTrendRed and
		// getTrendMessageCount are the other count-style reads in this class.
		String path = httpPath + "system_service.php?action=get_new_news";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_RED_ICRON, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<RedIcronMark> result = new MResult<RedIcronMark>(jsonObject) {
					@Override
					public RedIcronMark parse(JSONObject jsonObject) {
						return new RedIcronMark(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取红酒账户信息
	public void getRedWineAccount(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Only the token is sent. The reply is parsed into MineRedWine, while the price list comes
		// separately from getRedWinePriceList.
		String path = httpPath + "system_service.php?action=get_sum_tip";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_RED_WINE_ACCOUNT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineRedWine> result = new MResult<MineRedWine>(
						jsonObject) {
					@Override
					public MineRedWine parse(JSONObject jsonObject) {
						return new MineRedWine(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取红酒价格表
	public void getRedWinePriceList(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// get_tip_list is read into MineRedWinePrice entries. buyRedWine then sends one chosen
		// item's id back under "id".
		String path = httpPath + "system_service.php?action=get_tip_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_RED_WINE_PRICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MineRedWinePrice> result = new MResult<MineRedWinePrice>(
						jsonObject) {
					@Override
					public MineRedWinePrice parse(JSONObject jsonObject) {
						return new MineRedWinePrice(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取备注
	public void getRemark(String token, String userId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Reads the remark that saveRemark writes. Both calls identify the other person by "uid".
		parameterMap.put("uid", userId);
		String path = httpPath
				+ "system_service.php?action=get_friend_remark";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_REMARK, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Remark> result = new MResult<Remark>(jsonObject) {
					@Override
					public Remark parse(JSONObject jsonObject) {
						return new Remark(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取各个内容类型的服务数
	public void getServiceCount() {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		// The map stays empty but is still passed. Compare getHuodongList, which passes null for a
		// request with no fields.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		String path = httpPath
				+ "system_service.php?action=get_acttype_num";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_COUNT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceCountEntity> result = new MResult<ServiceCountEntity>(
						jsonObject) {
					@Override
					public ServiceCountEntity parse(JSONObject jsonObject) {
						return new ServiceCountEntity(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	
	// 获取各个服务类型的服务数
	public void getServiceTypeCount(String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// type is sent as "parent_id" with an underscore, unlike the "parentid" key in getCityList
		// and getPagePlaceTypeList.
		parameterMap.put("parent_id", type);
		String path = httpPath
				+ "system_service.php?action=get_activity_type_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_TYPE_COUNT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SerType> result = new MResult<SerType>(
						jsonObject) {
					@Override
					public SerType parse(JSONObject jsonObject) {
						return new SerType(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	// 获取服务详情
	public void getServiceDetail(String token, String serviceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The service id goes under "act_id" here. Most service calls use "activity_id", and
		// publishService uses "actid".
		parameterMap.put("act_id", serviceId);
		String path = httpPath
				+ "system_service.php?action=get_activity_detail";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_DETAIL, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceDetail> result = new MResult<ServiceDetail>(
						jsonObject) {
					@Override
					public ServiceDetail parse(JSONObject jsonObject) {
						return new ServiceDetail(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取服务数据列表
	public void getServiceList(String token, String lng, String lat,
			String cityName, String sex, String serviceType,
			String cityFullName, String page, String pagePlaceId,
			String priceSort, String range, String heat, String keywords,
			String recommend) {
		// recommend must not be null, or equals throws NullPointerException. When it is "1", the
		// request goes to getServiceListRecommend with only sex, page and cityFullName, and every
		// other argument is dropped. For example, recommend "1" with page "2" sends only sex,
		// search_path and page "2".
		if (recommend.equals("1")) {
			// Both branches create a task tagged GET_SERVICE_LIST that parses ServiceListItem, so
			// the processor receives the same kind of result whichever action served it.
			this.getServiceListRecommend(sex, page, cityFullName);
		} else {
			String httpPath = ((HuaQianApplication) activity.getApplication())
					.getSysInitInfo().getSysWebService();
			HashMap<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("token", token);
			parameterMap.put("lng", lng);
			parameterMap.put("lat", lat);
			// pagePlaceId travels under "keyid", while the place's city appears twice in other
			// forms, as "cityname" and as "search_path".
			parameterMap.put("keyid", pagePlaceId);
			parameterMap.put("cityname", cityName);
			parameterMap.put("sex", sex);
			parameterMap.put("typename", serviceType);
			parameterMap.put("price_sort", priceSort);
			parameterMap.put("range", range);
			parameterMap.put("heat", heat);
			// cityFullName is sent as "search_path", not as a city name. cityName goes separately
			// as "cityname", so the two must not be swapped by callers.
			parameterMap.put("search_path", cityFullName);
			parameterMap.put("page", page);
			parameterMap.put("keywords", keywords);
			// This branch runs only when recommend is not "1", but the value is still sent, so the
			// server sees whatever other value the caller chose, such as "0".
			parameterMap.put("recommend", recommend);
			String path = httpPath
					+ "system_service.php?action=get_activity_list";
			XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_LIST, path, parameterMap) {

				@Override
				public Object parse(JSONObject jsonObject) {
					MResult<ServiceListItem> result = new MResult<ServiceListItem>(
							jsonObject) {
						@Override
						public ServiceListItem parse(JSONObject jsonObject) {
							return new ServiceListItem(jsonObject);
						}
					};
					return result;
				}
			};
			netWorker.executeTask(task);
		}
	}

	// 获取服务数据列表——推荐
	public void getServiceListRecommend(String sex, String page,
			String cityFullName) {
		// Public, so it can also be called directly. It sends no token, coordinates or filters,
		// only sex, search_path and page.
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("sex", sex);
		parameterMap.put("search_path", cityFullName);
		parameterMap.put("page", page);
		String path = httpPath
				+ "system_service.php?action=get_activity_list_recommend";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceListItem> result = new MResult<ServiceListItem>(
						jsonObject) {
					@Override
					public ServiceListItem parse(JSONObject jsonObject) {
						return new ServiceListItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取留言列表
	public void getServiceMessageList(String serviceId, String page) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// No token is sent. The service id and page alone choose the messages, and
		// saveServiceMessage is the write counterpart.
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("page", page);
		String path = httpPath
				+ "system_service.php?action=get_activity_message";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_MESSAGE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceMessage> result = new MResult<ServiceMessage>(
						jsonObject) {
					@Override
					public ServiceMessage parse(JSONObject jsonObject) {
						return new ServiceMessage(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取服务中筛选地点的列表
	public void getServicePagePlaceList(String token, String lng, String lat,
			String cityName, String sex, String pagePlaceTypeId,
			String cityFullName, String pagePlaceTypeName,
			String pagePlaceTypeImage, String page, String peopleNum) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("cityname", cityName);
		parameterMap.put("sex", sex);
		// The type's id, name and icon address are all sent, under "tid", "name" and
		// "icon_imgurl". The name and image come from the caller and are not looked up here.
		parameterMap.put("tid", pagePlaceTypeId);
		parameterMap.put("name", pagePlaceTypeName);
		// peopleNum is sent under "people_num" as given. No check of the count happens here.
		parameterMap.put("people_num", peopleNum);
		parameterMap.put("icon_imgurl", pagePlaceTypeImage);
		parameterMap.put("search_path", cityFullName);
		parameterMap.put("page", page);
		String path = httpPath + "system_service.php?action=get_page_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_PAGE_PLACE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServicePagePlaceListItem> result = new MResult<ServicePagePlaceListItem>(
						jsonObject) {
					@Override
					public ServicePagePlaceListItem parse(JSONObject jsonObject) {
						return new ServicePagePlaceListItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取约人页面信息
	public void getSummonPage(String cityName) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The city name is the only field, with no token. The reply is parsed into SummonItem
		// entries.
		parameterMap.put("cityname", cityName);
		String path = httpPath + "system_service.php?action=get_summon";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SUMMON_PAGE_DATA, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SummonItem> result = new MResult<SummonItem>(jsonObject) {
					@Override
					public SummonItem parse(JSONObject jsonObject) {
						return new SummonItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取约人页面的人列表
	public void getSummonPersonList(String cityName, String serviceTypeId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("cityname", cityName);
		// serviceTypeId goes under "active_type", the same key saveSummon and saveSummonContent
		// use, so all three calls must pass the same kind of id.
		parameterMap.put("active_type", serviceTypeId);
		String path = httpPath + "system_service.php?action=get_summon_detail";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SUMMON_PERSON_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SummonPortrait> result = new MResult<SummonPortrait>(
						jsonObject) {
					@Override
					public SummonPortrait parse(JSONObject jsonObject) {
						return new SummonPortrait(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取动态详情
	public void getTrendDetail(String trendId, String lat, String lng) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The signature takes lat before lng, the reverse of most methods here. Values are keyed
		// by name, so only the caller's argument order matters.
		parameterMap.put("id", trendId);
		parameterMap.put("lat", lat);
		parameterMap.put("lng", lng);
		String path = httpPath + "system_service.php?action=get_trends";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TREND_DETAIL, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TrendDetail> result = new MResult<TrendDetail>(
						jsonObject) {
					@Override
					public TrendDetail parse(JSONObject jsonObject) {
						return new TrendDetail(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查询账户未读信息数目
	public void getTrendMessageCount(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// get_trends_count returns the unread count, and getTrendMessageList with get_new_trends
		// returns the entries themselves. Both need the token.
		String path = httpPath + "system_service.php?action=get_trends_count";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TREND_MESSAGE_COUNT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TrendMessageCount> result = new MResult<TrendMessageCount>(
						jsonObject) {
					@Override
					public TrendMessageCount parse(JSONObject jsonObject) {
						return new TrendMessageCount(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查询账户未读信息列表
	public void getTrendMessageList(String token, String page) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Paged by a string page value. Entries are parsed into TrendMessage objects.
		parameterMap.put("page", page);
		String path = httpPath + "system_service.php?action=get_new_trends";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TREND_MESSAGE_LIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TrendMessage> result = new MResult<TrendMessage>(
						jsonObject) {
					@Override
					public TrendMessage parse(JSONObject jsonObject) {
						return new TrendMessage(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 登录
	public void login(String userName, String password, String deviceType,
			String deviceSN, String version, String mobileType,
			String baiduUserId, String baiduChannelId, String lng, String lat,
			String location) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Device, push and location fields travel with the credentials in one request. loginQQ and
		// loginSinaWeibo send the same extra fields with a different identity pair in place of
		// user name and password.
		parameterMap.put("username", userName);
		parameterMap.put("password", password);
		parameterMap.put("device_type", deviceType);
		parameterMap.put("device_sn", deviceSN);
		parameterMap.put("version", version);
		parameterMap.put("mobile_type", mobileType);
		parameterMap.put("baidu_user_id", baiduUserId);
		// baiduChannelId goes under "channel_id", the same key saveBaiduPushId uses for its
		// channel argument.
		parameterMap.put("channel_id", baiduChannelId);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		String path = httpPath + "system_service.php?action=login";
		// The reply is parsed into CurrentUser, the same type that loginQQ, loginSinaWeibo and
		// regist produce, so one handler shape fits all four.
		XtomNetTask task = new XtomNetTask(NetTaskType.LOGIN, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<CurrentUser> result = new MResult<CurrentUser>(
						jsonObject) {
					@Override
					public CurrentUser parse(JSONObject jsonObject) {
						return new CurrentUser(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 注销
	public void logout(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Only the token is sent. The reply is a plain BaseResult with no payload.
		parameterMap.put("token", token);
		String path = httpPath + "system_service.php?action=login_out";
		XtomNetTask task = new XtomNetTask(NetTaskType.LOGOUT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// QQ登录
	public void loginQQ(String qqId, String qqName, String deviceType,
			String deviceSN, String version, String mobileType,
			String baiduUserId, String baiduChannelId, String lng, String lat,
			String location) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// qqId goes under "qq_id" and the display name under "nickname". All remaining keys match
		// login exactly.
		parameterMap.put("qq_id", qqId);
		parameterMap.put("nickname", qqName);
		parameterMap.put("device_type", deviceType);
		parameterMap.put("device_sn", deviceSN);
		parameterMap.put("version", version);
		parameterMap.put("mobile_type", mobileType);
		parameterMap.put("baidu_user_id", baiduUserId);
		parameterMap.put("channel_id", baiduChannelId);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		String path = httpPath
				+ "system_service.php?action=login_by_qq";
		XtomNetTask task = new XtomNetTask(NetTaskType.LOGIN_QQ, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<CurrentUser> result = new MResult<CurrentUser>(
						jsonObject) {
					@Override
					public CurrentUser parse(JSONObject jsonObject) {
						return new CurrentUser(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 新浪微博登录
	public void loginSinaWeibo(String sinaWeiboId, String sinaWeiboName,
			String deviceType, String deviceSN, String version,
			String mobileType, String baiduUserId, String baiduChannelId,
			String lng, String lat, String location) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The external id goes under "xinlang_id" and the name under "nickname". The rest of the
		// form mirrors login and loginQQ.
		parameterMap.put("xinlang_id", sinaWeiboId);
		parameterMap.put("nickname", sinaWeiboName);
		parameterMap.put("device_type", deviceType);
		parameterMap.put("device_sn", deviceSN);
		parameterMap.put("version", version);
		parameterMap.put("mobile_type", mobileType);
		parameterMap.put("baidu_user_id", baiduUserId);
		parameterMap.put("channel_id", baiduChannelId);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		String path = httpPath
				+ "system_service.php?action=login_by_blog";
		XtomNetTask task = new XtomNetTask(NetTaskType.LOGIN_SINA_WEIBO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<CurrentUser> result = new MResult<CurrentUser>(
						jsonObject) {
					@Override
					public CurrentUser parse(JSONObject jsonObject) {
						return new CurrentUser(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 发布服务
	public void publishService(String token, String serviceId,
			String serviceName, String serviceType, String serviceLevel,
			String serviceContent, String servicePrice, String lng,
			String lat, String location, String albumPicIds,
			String skillPicIds, String placeIds, String leveName,
			String unit, String agree, String line) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// serviceId goes under "actid" with no underscore, unlike the "activity_id" key most other
		// service calls use.
		parameterMap.put("actid", serviceId);
		parameterMap.put("name", serviceName);
		parameterMap.put("typename", serviceType);
		parameterMap.put("level", serviceLevel);
		parameterMap.put("summary", serviceContent);
		parameterMap.put("price", servicePrice);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		// Pictures travel only as id strings, never as files. In this class, files are sent only
		// by uploadPicture, uploadFile and saveChatContent.
		parameterMap.put("img_p_ids", albumPicIds);
		parameterMap.put("img_s_ids", skillPicIds);
		parameterMap.put("place_ids", placeIds);
		parameterMap.put("level_name", leveName);
		parameterMap.put("unit", unit);
		parameterMap.put("agree", agree);
		// agree and line are sent as given. The server action save_activity receives all seventeen
		// fields in one form.
		parameterMap.put("line", line);
		String path = httpPath
				+ "system_service.php?action=save_activity";
		XtomNetTask task = new XtomNetTask(NetTaskType.PUBLISH_SERVICE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 发布动态
	public void publishTrend(String token, String content, String ids,
			String lon, String lat, String location) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("content", content);
		// Trend images are referenced by ids under "img_t_ids", a different key from the
		// "img_p_ids" and "img_s_ids" used by publishService.
		parameterMap.put("img_t_ids", ids);
		parameterMap.put("lng", lon);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		String path = httpPath + "system_service.php?action=save_trends";
		XtomNetTask task = new XtomNetTask(NetTaskType.PUBLISH_TREND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 用户注册
	public void regist(String userName, String password, String nickname,
			String sex, String cupNum, String portraitPath,
			String portraitPathLong, String version, String deviceType,
			String deviceSN, String mobileType, String inviteCode) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("username", userName);
		parameterMap.put("password", password);
		parameterMap.put("nickname", nickname);
		parameterMap.put("sex", sex);
		// cupNum is sent as "tip", the same key saveSincerity and saveUserRegistInfo use.
		parameterMap.put("tip", cupNum);
		parameterMap.put("avatar", portraitPath);
		parameterMap.put("avatar_large", portraitPathLong);
		parameterMap.put("version", version);
		parameterMap.put("device_type", deviceType);
		parameterMap.put("device_sn", deviceSN);
		parameterMap.put("mobile_type", mobileType);
		// inviteCode goes under "others_code". It is the only request here that sends that field.
		parameterMap.put("others_code", inviteCode);
		String path = httpPath + "system_service.php?action=reg";
		// Registration replies with a CurrentUser, the same type as the login calls, rather than a
		// bare BaseResult.
		XtomNetTask task = new XtomNetTask(NetTaskType.REGIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<CurrentUser> result = new MResult<CurrentUser>(
						jsonObject) {
					@Override
					public CurrentUser parse(JSONObject jsonObject) {
						return new CurrentUser(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 举报用户/取消举报
	public void reportPeople(String token, String userId, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", userId);
		parameterMap.put("keytype", type);
		// The action is save_defriends. Its counterparts in this class are get_defriends in
		// getPersonList and remove_defriend in removePersonFromBlackList.
		String path = httpPath + "system_service.php?action=save_defriends";
		XtomNetTask task = new XtomNetTask(NetTaskType.REPORT_PEOPLE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 举报服务/取消举报
	public void reportService(String token, String serviceId, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("keytype", type);
		// type under "keytype" is sent as given for both reporting and withdrawing. The action is
		// save_report.
		String path = httpPath + "system_service.php?action=save_report";
		XtomNetTask task = new XtomNetTask(NetTaskType.REPORT_SERVICE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 举报动态/取消举报
	public void reportTrend(String token, String trendId, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("trend_id", trendId);
		parameterMap.put("keytype", type);
		String path = httpPath
				+ "system_service.php?action=save_report_trend";
		XtomNetTask task = new XtomNetTask(NetTaskType.REPORT_TREND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 从黑名单列表移除此人(消费者)
	public void removePersonFromBlackList(String token, String userId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", userId);
		// Only the token and the person's "uid" are sent to remove_defriend.
		String path = httpPath
				+ "system_service.php?action=remove_defriend";
		XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_PERSON_FROM_BLACKLIST, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 重置密码
	public void resetPassword(String token, String oldPassword,
			String newPassword) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Both passwords are sent as given under "old_password" and "new_password". No comparison
		// or check is made in this method.
		parameterMap.put("token", token);
		parameterMap.put("old_password", oldPassword);
		parameterMap.put("new_password", newPassword);
		String path = httpPath + "system_service.php?action=save_password";
		XtomNetTask task = new XtomNetTask(NetTaskType.RESET_PASSWORD, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 忘记密码后重置密码
	public void resetPasswordUnlogin(String token, String password) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The argument is sent as "temp_token" rather than "token", the only use of that key in
		// this class.
		parameterMap.put("temp_token", token);
		parameterMap.put("new_password", password);
		String path = httpPath + "system_service.php?action=reset_password";
		XtomNetTask task = new XtomNetTask(NetTaskType.RESET_PSWD_UNLOGIN, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 发表评价/回复
	public void saveAssessment(String token, String type, String content,
			String personId, String serviceId, String orderId, String trendId,
			String assessmentId, String assessmentState, String showSecondPerson) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// All ids are sent whatever keytype is. "content_id" carries assessmentId and "key_state"
		// carries showSecondPerson.
		parameterMap.put("token", token);
		parameterMap.put("keytype", type);
		parameterMap.put("content", content);
		parameterMap.put("uid", personId);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("order_id", orderId);
		parameterMap.put("trend_id", trendId);
		parameterMap.put("content_id", assessmentId);
		parameterMap.put("state", assessmentState);
		parameterMap.put("key_state", showSecondPerson);
		String path = httpPath
				+ "system_service.php?action=save_evaluation_content";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_ASSESSMENT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存百度推送消息ID
	public void saveBaiduPushId(String token, String userId, String channelId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The push user id goes under "baidu_user_id" and the channel under "channel_id", matching
		// the keys the login calls send.
		parameterMap.put("baidu_user_id", userId);
		parameterMap.put("channel_id", channelId);
		String path = httpPath + "system_service.php?action=save_baidu_bind";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_BAIDU_PUSH_ID, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存聊天记录 - 支持图片上传
	public void saveChatContent(String token, String contentType,
			String friendId, String textContent, String filePath,
			String voiceLength, String serviceId, String serviceName,
			String serviceOwnerId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keytype", contentType);
		parameterMap.put("to_uid", friendId);
		parameterMap.put("content", textContent);
		parameterMap.put("duration", voiceLength);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("activity_name", serviceName);
		parameterMap.put("activity_uid", serviceOwnerId);
		// The file map stays null unless a path is given. filePath must not be null, because
		// equals is called on it and would throw NullPointerException.
		HashMap<String, String> fileMap = null;
		// An empty string means a text-only message, so no file part is built. Any other value is
		// sent as the file under "temp_file", the same key uploadPicture uses.
		if (!filePath.equals("")) {
			fileMap = new HashMap<String, String>();
			fileMap.put("temp_file", filePath);
		}
		String path = httpPath
				+ "system_service.php?action=save_chat_content";
		// The four-argument constructor carries the file map. It may be null here, and it is
		// passed to the task as it is.
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_CHAT_CONTENT, path, parameterMap, fileMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存评价星级
	public void saveEvaluationStarNum(String token, String serviceId,
			String userId, String num) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("uid", userId);
		// num is the star count as a string under "evaluation". No range check is made here.
		parameterMap.put("evaluation", num);
		String path = httpPath
				+ "system_service.php?action=save_evaluate";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_EVALUATION_STAR_NUM, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 改变订单状态
	public void saveIndentState(String token, String indentId,
			String buyerState, String sellerState, String buyerFailedReason,
			String sellerFailedReason) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("id", indentId);
		// Buyer and seller states and their failure reasons are always sent together, under the
		// paired keys "from_buyer", "to_seller", "from_buyer_1" and "to_seller_1".
		parameterMap.put("from_buyer", buyerState);
		parameterMap.put("to_seller", sellerState);
		parameterMap.put("from_buyer_1", buyerFailedReason);
		parameterMap.put("to_seller_1", sellerFailedReason);
		String path = httpPath + "system_service.php?action=save_order_state";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_INDENT_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查看订单后保存查看状态
	public void saveIndentViewState(String token, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// type under "keytype" tells save_myorder_state which order view was seen. Only the token
		// goes with it.
		parameterMap.put("keytype", type);
		String path = httpPath + "system_service.php?action=save_myorder_state";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_INDENT_VIEW_STATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	// 取消订单
	public void cancelOrder(String token, String orderId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Sends the order id under "order_id" to cancel_order. removeOrder sends the same two
		// fields to a different action, remove_order.
		parameterMap.put("order_id", orderId);
		String path = httpPath + "system_service.php?action=cancel_order";
		XtomNetTask task = new XtomNetTask(NetTaskType.CANCEL_ORDER, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 修改个人资料信息
	public void saveMinePersonInfo(String token,
			String nickname, String sex, String age, String signature,
			String discription, String hobby,
			String marriageID, String address, String profession,
			String school, String education,
			String imageIds) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("nickname", nickname);
		parameterMap.put("sex", sex);
		parameterMap.put("age", age);
		// Keys are matched exactly, so the upper-case first letter in "Personal_signature" and
		// "Personal_explanation" is part of the field name.
		parameterMap.put("Personal_signature", signature);
		parameterMap.put("Personal_explanation", discription);
		parameterMap.put("hobby", hobby);
		// marriageID goes under "condition". savePeopleLsit sends its own value under
		// "condition_id".
		parameterMap.put("condition", marriageID);
		parameterMap.put("address", address);
		parameterMap.put("profession", profession);
		parameterMap.put("school", school);
		parameterMap.put("education", education);
		// Profile images are sent as ids under "img_h_ids", not as files.
		parameterMap.put("img_h_ids", imageIds);
		String path = httpPath
				+ "system_service.php?action=save_personal_information";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_MINE_PERSON_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 发留言
	public void saveServiceMessage(String token, String toUserId,
			String content, String serviceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The recipient goes under "to_uid", matching saveChatContent. The message is tied to a
		// service through "activity_id".
		parameterMap.put("to_uid", toUserId);
		parameterMap.put("content", content);
		parameterMap.put("activity_id", serviceId);
		String path = httpPath
				+ "system_service.php?action=save_activity_message";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SERVICE_MESSAGE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 备注
	public void saveRemark(String token, String userId, String remark) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", userId);
		// Writes the remark that getRemark reads back. The other person is identified by "uid".
		parameterMap.put("remark", remark);
		String path = httpPath
				+ "system_service.php?action=save_friend_remark";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_REMARK, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存分享记录
	public void saveShareRecord(String token, String serviceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("activity_id", serviceId);
		// Only the token and the shared service's id are sent to save_share_uid.
		String path = httpPath
				+ "system_service.php?action=save_share_uid";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SHARE_RECORD, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 购买/续费真诚币
	public void saveSincerity(String token, String cup) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The amount goes under "tip" to save_tip, the same key regist uses for its cupNum
		// argument.
		parameterMap.put("tip", cup);
		String path = httpPath + "system_service.php?action=save_tip";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SINCERITY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存招呼地点
	public void saveSummon(String token, String serviceTypeId,
			String cityName) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// serviceTypeId goes under "active_type" and the city under "cityname".
		parameterMap.put("active_type", serviceTypeId);
		parameterMap.put("cityname", cityName);
		String path = httpPath + "system_service.php?action=save_summon";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SUMMON, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 上传用户注册信息
	public void saveUserRegistInfo(String token, String nickname, String sex,
			String portraitPath, String portraitPathLong, String cupNum) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// Sends the same profile fields as regist without credentials or device data, against a
		// token the caller already holds.
		parameterMap.put("token", token);
		parameterMap.put("nickname", nickname);
		parameterMap.put("sex", sex);
		parameterMap.put("tip", cupNum);
		parameterMap.put("avatar", portraitPath);
		parameterMap.put("avatar_large", portraitPathLong);
		String path = httpPath + "system_service.php?action=save_user";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_USER_REGIST_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交/撤销申诉
	public void submitAppeal(String token, String type, String content) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// One action covers both submitting and withdrawing an appeal. The value sent under
		// "keyid" chooses between them.
		parameterMap.put("keyid", type);
		parameterMap.put("content", content);
		String path = httpPath
				+ "system_service.php?action=save_complain";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUBMIT_APPEAL, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交证据
	public void submitEvidence(String token, String type, String content,
			String indentId, String imageIds) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keytype", type);
		parameterMap.put("content", content);
		parameterMap.put("order_id", indentId);
		// Evidence images are sent as ids under "img_p_ids", the key publishService uses for album
		// pictures.
		parameterMap.put("img_p_ids", imageIds);
		String path = httpPath + "system_service.php?action=save_evidence";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUBMIT_EVIDENCE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交好友认证信息
	public void submitFriendAuthentication(String token, String friendIds) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// friendIds is one string under "uids". Any joining of the ids happens in the caller.
		parameterMap.put("uids", friendIds);
		String path = httpPath
				+ "system_service.php?action=save_friends_uid";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUB_FRIEND_AUTHENTICATION, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交身份证认证信息
	public void submitIdCardAuthentication(String token, String name,
			String idCardNo, String idPicId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("name", name);
		parameterMap.put("idcard", idCardNo);
		// idPicId goes under the generic "id" key, while the card number is sent under "idcard"
		// and the name under "name".
		parameterMap.put("id", idPicId);
		String path = httpPath + "system_service.php?action=save_IDcard";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUB_ID_CARD_AUTHENTICATION, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交订单
	public void submitIndent(String token, String serviceOwnerId,
			String serviceId, String serviceName, String startTime,
			String timeLength, String indentCost, String placeId, String unit,
			String online, String coupon_id, String coupon_money) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", serviceOwnerId);
		parameterMap.put("activity_id", serviceId);
		parameterMap.put("name", serviceName);
		parameterMap.put("start_time", startTime);
		parameterMap.put("duration", timeLength);
		parameterMap.put("cost", indentCost);
		parameterMap.put("place_id", placeId);
		parameterMap.put("unit", unit);
		parameterMap.put("online", online);
		// coupon_id and coupon_money are put as given, null included, together with the cost under
		// "cost".
		parameterMap.put("coupon_id", coupon_id);
		parameterMap.put("coupon_money", coupon_money);
		String path = httpPath + "system_service.php?action=save_order";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUBMIT_INDENT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				// Unlike most write actions here, the reply is parsed into a SaveOrderInfo rather
				// than a bare BaseResult.
				MResult<SaveOrderInfo> result = new MResult<SaveOrderInfo>(
						jsonObject) {
					@Override
					public SaveOrderInfo parse(JSONObject jsonObject) {
						return new SaveOrderInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交保证金认证信息
	public void submitMoneyAuthentication(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Only the token is sent to save_bail. The reply is a plain BaseResult.
		String path = httpPath + "system_service.php?action=save_bail";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUB_MONEY_AUTHENTICATION, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交提现申请
	public void submitWithdrawMoney(String token, String alipayAccount,
			String money, String alipayName) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The account goes under "alipay" and the holder's name under "name". The amount is sent
		// unchecked as a string.
		parameterMap.put("alipay", alipayAccount);
		parameterMap.put("money", money);
		parameterMap.put("name", alipayName);
		String path = httpPath
				+ "system_service.php?action=save_withdraw_cash";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUBMIT_WITHDRAW_MONEY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 提交工作认证信息
	public void submitWorkAuthentication(String token, String workType,
			String idPicIds) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("work", workType);
		// The work type and picture ids go under "work" and "ids".
		parameterMap.put("ids", idPicIds);
		String path = httpPath + "system_service.php?action=save_work";
		XtomNetTask task = new XtomNetTask(NetTaskType.SUB_WORK_AUTHENTICATION, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 上传图片
	public void uploadPicture(String token, String picType, String picPath) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keytype", picType);
		// A file map is always built here, so this request always carries the given path under
		// "temp_file". The path is not checked for existence.
		HashMap<String, String> fileMap = new HashMap<String, String>();
		fileMap.put("temp_file", picPath);
		String path = httpPath + "system_service.php?action=upload_file";
		// The reply is parsed into HuaQianPicture, whose id callers can later send under the
		// various image id keys.
		XtomNetTask task = new XtomNetTask(NetTaskType.UPLOAD_PICTURE, path, parameterMap, fileMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HuaQianPicture> result = new MResult<HuaQianPicture>(
						jsonObject) {
					@Override
					public HuaQianPicture parse(JSONObject jsonObject) {
						return new HuaQianPicture(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	/**
	 * Hits the same upload_file action as uploadPicture with three extra form fields and the
	 * UPLOAD_FILE tag, and parses the same HuaQianPicture reply.
	 */
	public void uploadFile(String token, String picType, String picPath,
			String video_id, String duration, String type) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keytype", picType);
		HashMap<String, String> fileMap = new HashMap<String, String>();
		fileMap.put("temp_file", picPath);
		// The extra fields go into the form map after the file map exists. The order does not
		// matter, because the two maps are separate.
		parameterMap.put("video_id", video_id);
		parameterMap.put("duration", duration);
		parameterMap.put("type", type);
		String path = httpPath + "system_service.php?action=upload_file";
		XtomNetTask task = new XtomNetTask(NetTaskType.UPLOAD_FILE, path, parameterMap, fileMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HuaQianPicture> result = new MResult<HuaQianPicture>(
						jsonObject) {
					@Override
					public HuaQianPicture parse(JSONObject jsonObject) {
						return new HuaQianPicture(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 上传位置数据
	public void uploadPlace(String token, String placeName, String lng,
			String lat, String cityName, String pagePlaceId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The place id goes under "keyid", and the reply is parsed into a Place, the same type the
		// place list requests return.
		parameterMap.put("place_name", placeName);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("cityname", cityName);
		parameterMap.put("keyid", pagePlaceId);
		String path = httpPath + "system_service.php?action=add_place";
		XtomNetTask task = new XtomNetTask(NetTaskType.UPLOAD_PLACE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Place> result = new MResult<Place>(jsonObject) {
					@Override
					public Place parse(JSONObject jsonObject) {
						return new Place(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 删除地点
	public void removePlace(String token, String id) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The place id is sent under "place_id", not the "keyid" key that uploadPlace uses.
		parameterMap.put("place_id", id);
		String path = httpPath + "system_service.php?action=remove_place";
		XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_PLACE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 验证验证码
	public void verifyCheckCode(String phoneNoInput, String checkCode) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The same "username" key as getCheckNo is sent with the code. The reply is a
		// VerifyResult, the only request here that produces that type.
		parameterMap.put("username", phoneNoInput);
		parameterMap.put("code", checkCode);
		String path = httpPath + "system_service.php?action=verify_code";
		XtomNetTask task = new XtomNetTask(NetTaskType.VERIFY_CHECK_CODE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<VerifyResult> result = new MResult<VerifyResult>(
						jsonObject) {
					@Override
					public VerifyResult parse(JSONObject jsonObject) {
						return new VerifyResult(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取活动中心内容
	public void getHuodongList() {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		String path = httpPath
				+ "system_service.php?action=get_huodong_list";
		// Passes null instead of a parameter map, because this action needs no form fields.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_HUO_DONG, path, null) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HdDetail> result = new MResult<HdDetail>(jsonObject) {
					@Override
					public HdDetail parse(JSONObject jsonObject) {
						return new HdDetail(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 获取订单的评价
	public void getOrderEvaluate(String token, String oderId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The order id goes first into the map, but HashMap keeps no order, so the sequence of put
		// calls has no effect.
		parameterMap.put("order_id", oderId);
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_order_evaluate";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_ORDER_EVALUATE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<OrderEvaluate> result = new MResult<OrderEvaluate>(
						jsonObject) {
					@Override
					public OrderEvaluate parse(JSONObject jsonObject) {
						return new OrderEvaluate(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 查看收益
	public void getInviteGain(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_invite_gain";
		// Only the token is sent. The reply is parsed into GainDetail.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_INVIT_GAIN, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<GainDetail> result = new MResult<GainDetail>(jsonObject) {
					@Override
					public GainDetail parse(JSONObject jsonObject) {
						return new GainDetail(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}

	// 保存招呼
	public void saveSummonContent(String token, String active_type,
			String city, String content, String lng, String lat,
			String location, String image, String largeImage) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("active_type", active_type);
		// The same city value is sent twice, under "city" and "cityname", so whichever key the
		// server reads gets it.
		parameterMap.put("city", city);
		parameterMap.put("cityname", city);
		parameterMap.put("content", content);
		parameterMap.put("lng", lng);
		parameterMap.put("lat", lat);
		parameterMap.put("location", location);
		// Two image values go under "image" and "image_large", the same pairing regist uses for
		// "avatar" and "avatar_large".
		parameterMap.put("image", image);
		parameterMap.put("image_large", largeImage);
		String path = httpPath
				+ "system_service.php?action=save_summon_content";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SUMMON_CONTENT, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	//获取服务类型（new）
	public void getServiceTypeNew(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_activity_type_new";
		// Only the token is sent. The reply is parsed into SerTypeNew, a separate type from the
		// SerType used by getServiceTypeCount.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_SERVICE_TYPE_NEW, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SerTypeNew> result = new MResult<SerTypeNew>(
						jsonObject) {
					@Override
					public SerTypeNew parse(JSONObject jsonObject) {
						return new SerTypeNew(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	//获取拼人列表
	public void getPeopleList(String token, String sex) {
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	parameterMap.put("sex", sex);
		String path = httpPath + "system_service.php?action=get_people_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_PEOPLE_LIST, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				// Writes the whole raw reply to the debug log under the tag "peopletag" before
				// parsing. Parsing itself is unaffected.
				Log.d("peopletag", jsonObject.toString());
				MResult<PeopleInfo> result = new MResult<PeopleInfo>(jsonObject) {
					@Override
					public PeopleInfo parse(JSONObject jsonObject) {
						return new PeopleInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	//我的个人资料
	public void getMyHobbyList(String token) {
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
		String path = httpPath + "system_service.php?action=get_hobby";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOBBY_LIST, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				// Logs the raw reply under "hobbytag" before building the MyHobbyInfo result.
				Log.d("hobbytag", jsonObject.toString());
				MResult<MyHobbyInfo> result = new MResult<MyHobbyInfo>(jsonObject) {
					@Override
					public MyHobbyInfo parse(JSONObject jsonObject) {
						return new MyHobbyInfo(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	//保存拼人列表
	public void savePeopleLsit(String token, String enjoy, String profession,String income,String condition, String classid) {
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// Four filter values are sent as ids under keys ending in "_ids" or "_id", with
    	// "enjoy_ids" shared with saveHobby.
    	parameterMap.put("enjoy_ids", enjoy);
    	parameterMap.put("profession_id", profession);
    	parameterMap.put("income_id", income);
    	parameterMap.put("condition_id", condition);
    	parameterMap.put("class_id", classid);    			
		String path = httpPath + "system_service.php?action=save_people_list";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_PEOPLE_LIST, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	//动态顶部的广告
	public void getTrendTopAD() {
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
		String path = httpPath + "system_service.php?action=get_advertisement_trend";
		// Passes null for the parameters because the advert action takes no fields.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TREND_AD, path, null) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TrendAdDetail> result = new MResult<TrendAdDetail>(jsonObject) {
					@Override
					public TrendAdDetail parse(JSONObject jsonObject) {
						return new TrendAdDetail(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	/**
	 * The search text is named nickName but is sent under the generic "keywords" key, the same key
	 * used by the service and place searches.
	 */
	public void getSearchPerson(String token,String nickName){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_people";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	parameterMap.put("keywords", nickName);
		XtomNetTask task = new XtomNetTask(NetTaskType.SEARCH_PEOPLE, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<Person> result = new MResult<Person>(jsonObject) {
					@Override
					public Person parse(JSONObject jsonObject) {
						return new Person(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	public void getNewServertype(String token,String type_name){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_type_list";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// type_name is sent under a key of the same name. The reply is parsed into TypeListData.
    	parameterMap.put("type_name", type_name);
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_TYPE_LIST, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<TypeListData> result = new MResult<TypeListData>(jsonObject) {
					@Override
					public TypeListData parse(JSONObject jsonObject) {
						return new TypeListData(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	public void saveSuggest(String token,String feedContent,String cotactInfo){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=save_suggest";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	parameterMap.put("content", feedContent);
    	// The contact details are sent under "connection_id" and the feedback text under
    	// "content".
    	parameterMap.put("connection_id", cotactInfo);
    	XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_SUGGEST, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void removeOrder(String token, String orderId){
		String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=remove_order";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// Separate action from cancelOrder's cancel_order, though both send token and order_id.
    	parameterMap.put("order_id", orderId);
    	XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_ORDER, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void removeService(String token, String serviceId){
		String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=remove_activity";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// The service is identified by "activity_id" and removed through remove_activity.
    	parameterMap.put("activity_id", serviceId);
    	XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_SERVICE, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void getHomePage(String city,String page){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_home_page";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	// The city goes under "city" rather than "cityname", matching getHomePageImage.
    	parameterMap.put("city", city);
    	parameterMap.put("page", page);
    	XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOME_PAGE, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HomeService> result = new MResult<HomeService>(jsonObject) {
					@Override
					public HomeService parse(JSONObject jsonObject) {
						return new HomeService(jsonObject);
					}
				};
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void getSpecialActivity(String id, String version){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_special_activity";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	// Only the id is put into the map. The version argument does not reach the server.
    	parameterMap.put("id", id);
    	XtomNetTask task = new XtomNetTask(NetTaskType.GET_SPECIAL_ACTIVITY, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<SpecialServiceDetail> result = new MResult<SpecialServiceDetail>(jsonObject) {
					@Override
					public SpecialServiceDetail parse(JSONObject jsonObject) {
						return new SpecialServiceDetail(jsonObject);
					}
				};
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void getLatestHistory(String token){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_latest_history";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	XtomNetTask task = new XtomNetTask(NetTaskType.GET_LATEST_HISTORY, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				// Shares the HotSearchUnit result type with getHostType.
				MResult<HotSearchUnit> result = new MResult<HotSearchUnit>(jsonObject) {
					@Override
					public HotSearchUnit parse(JSONObject jsonObject) {
						return new HotSearchUnit(jsonObject);
					}
				};
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void getHostType(String token){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=get_host_type";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOST_TYPE, path, null){
			@Override
			public Object parse(JSONObject jsonObject) {
				// Same payload type as getLatestHistory, so one HotSearchUnit constructor must
				// suit both replies.
				MResult<HotSearchUnit> result = new MResult<HotSearchUnit>(jsonObject) {
					@Override
					public HotSearchUnit parse(JSONObject jsonObject) {
						return new HotSearchUnit(jsonObject);
					}
				};
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void clearSearchHistory(String token){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	// Only the token is sent to remove_history. It clears what getLatestHistory reads.
    	String path = httpPath + "system_service.php?action=remove_history";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_HISTORY, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
	public void searchServicePagePlaceList(String token, String page,
			String keyWords) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("keywords", keyWords);
		parameterMap.put("page", page);
		// Shares the ServicePagePlaceListItem result with getServicePagePlaceList but searches by
		// keywords and page instead of location filters.
		String path = httpPath + "system_service.php?action=get_page_inquiry";
		XtomNetTask task = new XtomNetTask(NetTaskType.SEARCH_PLACE_PAGE, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServicePagePlaceListItem> result = new MResult<ServicePagePlaceListItem>(
						jsonObject) {
					@Override
					public ServicePagePlaceListItem parse(JSONObject jsonObject) {
						return new ServicePagePlaceListItem(jsonObject);
					}
				};
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	public void getWxpayOrderInfo(String token, String money,
			String type, String orderId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// Device type is fixed at "2", as in getAlipayOrderInfo. Unlike that call, no version is
		// sent.
		parameterMap.put("device_type", "2");
		parameterMap.put("money", money);
		parameterMap.put("type", type);
		parameterMap.put("order_id", orderId);
		// Another standalone script under the base address rather than a system_service.php
		// action.
		String path = httpPath + "Weixinpay/weixinpay_get.php";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_WXPAY_ORDER_INFO, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<WxPayOrderInfo> result = new MResult<WxPayOrderInfo>(jsonObject) {

					@Override
					public WxPayOrderInfo parse(JSONObject jsonObject) {
						return new WxPayOrderInfo(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void saveConfirmPayment(String token, String open, String order_id){
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		// The value under "open" is sent as given, together with the token and the order id under
		// "order_id".
		parameterMap.put("open", open);
		parameterMap.put("order_id", order_id);
		String path = httpPath + "system_service.php?action=save_confirm_payment";
		XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_CONFIRM_PAYMENT, path, parameterMap) {
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}
		};
		netWorker.executeTask(task);
	}
	public void getServiceTypeRecommend(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath
				+ "system_service.php?action=get_recommend_activity_type";
		// Only the token is sent. The reply is parsed into ServiceTypeTopTitle.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_RECOMMEND_ACTIVITY_TYPE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<ServiceTypeTopTitle> result = new MResult<ServiceTypeTopTitle>(
						jsonObject) {
					@Override
					public ServiceTypeTopTitle parse(JSONObject jsonObject) {
						return new ServiceTypeTopTitle(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void getOrderRefund(String token, String orderId) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("order_id", orderId);
		// The order id goes under "order_id" to get_refund. The reply is parsed into OrderRefund.
		String path = httpPath + "system_service.php?action=get_refund";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_REFUND, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<OrderRefund> result = new MResult<OrderRefund>(
						jsonObject) {
					@Override
					public OrderRefund parse(JSONObject jsonObject) {
						return new OrderRefund(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void getCoupons(String token) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		String path = httpPath + "system_service.php?action=get_my_coupon";
		// Lists the user's coupons as MyCoupons. getCouponByCode returns the same type for one
		// code.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_COUPONS, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MyCoupons> result = new MResult<MyCoupons>(
						jsonObject) {
					@Override
					public MyCoupons parse(JSONObject jsonObject) {
						return new MyCoupons(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void getCouponByCode(String token, String code) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("code", code);
		String path = httpPath + "system_service.php?action=get_coupon_code";
		// The code is sent under "code", the same key verifyCheckCode uses. The reply type matches
		// getCoupons.
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_COUPON_BYCODE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<MyCoupons> result = new MResult<MyCoupons>(
						jsonObject) {
					@Override
					public MyCoupons parse(JSONObject jsonObject) {
						return new MyCoupons(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void getHomePageImage(String cityName) {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		// The city goes under "city" as in getHomePage. The reply is parsed into HomePageImage.
		parameterMap.put("city", cityName);
		String path = httpPath + "system_service.php?action=get_home_page_image";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOME_PAGE_IMAGE, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HomePageImage> result = new MResult<HomePageImage>(
						jsonObject) {
					@Override
					public HomePageImage parse(JSONObject jsonObject) {
						return new HomePageImage(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void getHomePageClassify() {
		String httpPath = ((HuaQianApplication) activity.getApplication())
				.getSysInitInfo().getSysWebService();
		// An empty map is passed rather than null, as in getServiceCount.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		String path = httpPath + "system_service.php?action=get_home_page_mobule";
		XtomNetTask task = new XtomNetTask(NetTaskType.GET_HOME_PAGE_CLASSIFY, path, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				MResult<HomePageClassify> result = new MResult<HomePageClassify>(
						jsonObject) {
					@Override
					public HomePageClassify parse(JSONObject jsonObject) {
						return new HomePageClassify(jsonObject);
					}
				};
				return result;
			}

		};
		netWorker.executeTask(task);
	}
	public void saveVideoOrSounds(String token, String video_id, String p_id){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=save_video";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// Links an uploaded file by video_id to an item under "p_id". removeVideoOrSounds sends
    	// only the video_id.
    	parameterMap.put("video_id", video_id);
    	parameterMap.put("p_id", p_id);
    	XtomNetTask task = new XtomNetTask(NetTaskType.SAVE_VIDEO_SOUNDS, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}	
	public void removeVideoOrSounds(String token, String video_id){
    	String httpPath = ((HuaQianApplication) activity.getApplication()).getSysInitInfo().getSysWebService();
    	String path = httpPath + "system_service.php?action=remove_video";
    	HashMap<String, String> parameterMap = new HashMap<String,String>();
    	parameterMap.put("token", token);
    	// Only the token and video_id are sent to remove_video. The reply is a plain BaseResult.
    	parameterMap.put("video_id", video_id);
    	XtomNetTask task = new XtomNetTask(NetTaskType.REMOVE_VIDEO_SOUNDS, path, parameterMap){
			@Override
			public Object parse(JSONObject jsonObject) {
				BaseResult result = new BaseResult(jsonObject);
				return result;
			}	
		};
		netWorker.executeTask(task);
	}
}
