/*
 * Assigns a distinct int code to each kind of task, so callers can tell one network request or
 * local data operation from another with a single number. The class holds two groups. The network
 * request codes run one by one from 1000 to 1128 with no gaps. The local operation codes sit
 * between 9 and 36 and skip 14 and 15, so the two ranges never overlap. Most network codes share
 * their name with a path in CommonValue, but neither class refers to the other, so a name match is
 * the only tie between a code and its path.
 */
package com.alleto.huaqian.common;

/**
 * All codes are compile-time constants, so they can serve as case labels in a switch, and their
 * numbers are copied into readers; renumbering one means recompiling every class that uses it.
 * Every value here is distinct, so no two cases clash. A new network code should take 1129, the
 * next unused number, and a new local one any unused value below 1000. Local and network codes
 * with similar names, such as ADD_FRIEND_TASK and ADD_FRIEND, are different numbers and are not
 * interchangeable. The local codes are not listed in numeric order: 17 comes before 16, and 9 and
 * 10 appear last. Names are also no sure link to CommonValue. GET_HOST_PLACE_LSIST_TASK,
 * GET_HUO_DONG and GET_INVIT_GAIN correspond in spirit to paths named GET_HOST_PLACE_LIST,
 * GET_HUODONG and GET_INVITE_GAIN. INIT, UPLOAD_FILE and GET_MINE_PERSON_INFO2 have no path of the
 * same name.
 */
public class NetTaskType {
	
	/**
	 * 数据请求接口
	 */
	/**点赞**/
	public static final int CHANGE_LIKE_STATE=1000;
	/**
	 * 保存评论
	 */
	public static final int SAVE_ASSESSMENT=1001;
	/**
	 * 获取动态详情**/
	public static final int GET_TREND_DETAIL  = 1002;
	/**
	 * 获取评论
	 */
	public static final int GET_ASSESSMENT_LIST=1003;
	
	/**程序初始化**/
	public static final int INIT = 1004;
	/**登录**/
	public static final int LOGIN = 1005;
	/**重置密码**/
	public static final int RESET_PASSWORD = 1006;
	/**获取账户余额,以及低价提醒**/
	public static final int GET_BALANCE = 1007;
	/**获取优惠卡账户余额，以及余额低于设定值提醒 **/
	public static final int GET_RED_WINE_ACCOUNT = 1008;
	/** 从服务器获取优惠卡面值列表 **/
	public static final int GET_RED_WINE_PRICE_LIST = 1009;
	/**购买红酒**/
	public static final int BUY_RED_WINE = 1010;
	/**快速认证状态**/
	public static final int GET_AUTHENTICATION_STATE = 1011;
	/**获取个人信息**/
	public static final int GET_MINE_PERSON_INFO = 1012;
	/**上传图像地址**/
	public static final int UPLOAD_PICTURE = 1013;
	/**保存个人信息**/
	public static final int SAVE_MINE_PERSON_INFO = 1014;
	/**获取城市列表**/
	public static final int GET_CITY_LIST = 1015;
	/**获取最热门城市列表**/
	public static final int GET_LATEST_SEARCH_CITY_LIST = 1016;
	/**提交保证金认证状态**/
	public static final int SUB_MONEY_AUTHENTICATION = 1017;
	/**获取好友黑名单**/
	public static final int GET_PERSON_LIST = 1018;
	/**提交好友认证关系**/
	public static final int SUB_FRIEND_AUTHENTICATION = 1019;
	/**提交身份证认证**/
	public static final int SUB_ID_CARD_AUTHENTICATION = 1020;
	/**提交工作认证关系**/
	public static final int SUB_WORK_AUTHENTICATION = 1021;
	/**获取个人收藏场所**/
	public static final int GET_MINE_PAGE = 1022;
	/**获取个人账单列表**/
	public static final int GET_MINE_BILL_LIST = 1023;
	/**将人移出黑名单**/
	public static final int REMOVE_PERSON_FROM_BLACKLIST = 1024;
	/**获取普通动态**/
	public static final int GET_PURE_TREND_LIST = 1025;
	/**发布动态**/
	public static final int PUBLISH_TREND = 1026;
	/**获取评价星数***/
	public static final int GET_EVALUATION_STAR_NUM = 1027;
	/**获取他人的个人资料**/
	public static final int GET_OTHER_PERSON_INFO = 1028;
	/**举报用户**/
	public static final int REPORT_PEOPLE = 1029;
	/**添加好友**/
	public static final int ADD_FRIEND = 1030;
	/**发布普通活动**/
	public static final int PUBLISH_SERVICE = 1031;
	/**上传场所**/
	public static final int UPLOAD_PLACE = 1032;
	/**举报活动**/
	public static final int REPORT_SERVICE = 1033;
	/**获取活动的详细内容**/
	public static final int GET_SERVICE_DETAIL=1034;
	/**获取混合动态**/
	public static final int GET_MIXED_TREND_LIST=1035;
	/**获取活动列表**/
	public static final int GET_SERVICE_LIST=1036;
	/**获取五场所列表***/
	public static final int GET_FIVE_PAGE_PLACE_NEARBY=1037;
	/**获取活动场所列表***/
	public static final int GET_SERVICE_PAGE_PLACE_LIST=1038;
	/**获取五个头像附近列表**/
	public static final int GET_FIVE_PORTRAIT_NEARBY=1039;
	
	/**获取动态消息数量**/
	public static final int GET_TREND_MESSAGE_COUNT=1040;
	/**获取动态消息列表***/
	public static final int GET_TREND_MESSAGE_LIST=1041;
	/**获取联系人列表**/
	public static final int GET_CONTACT_STATE_LIST=1042;
	/**获取聊天项目***/
	public static final int GET_CHAT_ITEM_LIST=1043;
	/**保存聊天内容***/
	public static final int SAVE_CHAT_CONTENT=1044;
	/***获取悬赏页面数据**/
	public static final int GET_SUMMON_PAGE_DATA=1045;
	/***获取悬赏列表**/
	public static final int GET_SUMMON_PERSON_LIST=1046;
	/***保存文件并提交悬赏 **/
	public static final int SAVE_SUMMON=1047;
	/**获取附近场所列表**/
	public static final int GET_PAGE_PLACE_LIST_NEARBY=1048;
	/**获取我的代办订单**/
	public static final int GET_MY_INDENT_SERVED_LIST=1049;
	/**保存评价星数**/
	public static final int SAVE_EVALUATION_STAR_NUM=1050;
	/**保存我的代办订单**/
	public static final int SAVE_INDENT_STATE=1051;
	/**保存我的代办订单**/
	public static final int SAVE_INDENT_VIEW_STATE=1052;
	/**获取我的求购订单**/
	public static final int GET_MY_INDENT_BUY_LIST=1053;
	/**获取我发布的活动列表**/
	public static final int GET_MY_PUBLISH_SERVICE_LIST=1054;
	/**获取我偏好的活动列表**/
	public static final int GET_MY_PREFER_SERVICE_LIST=1055;
	/**将诚心化为用户的实惠**/
	public static final int SAVE_SINCERITY=1056;
	/**活动的小红点**/
	public static final int GET_SERVICE_COUNT=1057;
	/**获取活动留言列表**/
	public static final int GET_SERVICE_MESSAGE_LIST=1058;
	/**保存活动留言**/
	public static final int SAVE_SERVICE_MESSAGE=1059;
	/**获取浏览过的人**/
	public static final int GET_PERSON_BROWSE_SERVICE_LIST=1060;
	
	/**保存注册用户信息**/
	public static final int SAVE_USER_REGIST_INFO=1061;
	/**检测用户名字**/
	public static final int CHECK_USER_NAME=1062;
	/**注册**/
	public static final int REGIST=1063;
	/**将客户端推送id保存至服务器**/
	public static final int SAVE_BAIDU_PUSH_ID=1064;
	/**删除好友**/
	public static final int DELETE_FRIEND=1065;
	/**提交订单**/
	public static final int SUBMIT_INDENT=1066;
	/**提交证据**/
	public static final int SUBMIT_EVIDENCE=1067;
	/**获取最近搜索的场所类型列表**/
	public static final int GET_PAGE_PLACE_TYPE_SEARCHED_LATEST_LIST=1068;
	/**获取当前场所类型列表**/
	public static final int GET_PAGE_PLACE_TYPE_LIST=1069;
	/**改变活动锁定状态**/
	public static final int CHANGE_SERVICE_USED_STATE=1070;
	/**提交申诉**/
	public static final int SUBMIT_APPEAL=1071;
	/**获取申诉状态**/
	public static final int GET_APPEAL_STATE=1072;
	/**获取附近的人列表**/
	public static final int GET_NEARBY_PERSON_LIST=1073;
	/**提交提现**/
	public static final int SUBMIT_WITHDRAW_MONEY=1074;
	/**获取支付宝订单信息**/
	public static final int GET_ALIPAY_ORDER_INFO=1075;
	/**根据label获取场所信息**/
	public static final int GET_PAGE_PLACE_INFO=1076;
	/**获取计数**/
	public static final int GET_BREAK_APPOINTMENT_COUNT=1077;
	/**获取短信验证码**/
	public static final int GET_CHECK_CODE=1078;
	/**验证检验码**/
	public static final int VERIFY_CHECK_CODE=1079;
	/**重置密码**/
	public static final int RESET_PSWD_UNLOGIN=1080;
	/**删除动态**/
	public static final int DELETE_TREND=1081;
	/**三方认证**/
	public static final int LOGIN_QQ=1082;
	/**三方认证**/
	public static final int LOGIN_SINA_WEIBO=1083;
	/**退出登录**/
	public static final int LOGOUT=1084;
	/**获取小红点**/
	public static final int GET_RED_ICRON=1085;
	/**保存分享**/
	public static final int SAVE_SHARE_RECORD=1086;
	/**获取备注**/
	public static final int GET_REMARK=1087;
	/**保存备注**/
	public static final int SAVE_REMARK=1088;
	/**举报动态**/
	public static final int REPORT_TREND=1089;
	/**获取活动类型数量**/
	public static final int GET_SERVICE_TYPE_COUNT=1090;
	/**获取主持场所列表**/
	public static final int GET_HOST_PLACE_LSIST_TASK=1091;
	/**获取活动列表**/
	public static final int GET_HUO_DONG=1092;
	/**获取邀请收益**/
	public static final int GET_INVIT_GAIN=1093;
	/**保存悬赏内容**/
	public static final int SAVE_SUMMON_CONTENT=1094;
	/**获取新的活动类型**/
	public static final int GET_SERVICE_TYPE_NEW=1095;
	/**获取用户列表**/
	public static final int GET_PEOPLE_LIST=1096;
	/**保存需要校验的用户列表**/
	public static final int SAVE_PEOPLE_LIST=1097;
	/**获取广告动态**/
	public static final int GET_TREND_AD=1098;
	/**查询用户**/
	public static final int SEARCH_PEOPLE=1099;
	/**删除场所**/
	public static final int REMOVE_PLACE=1100;
	/**获取活动访客列表**/
	public static final int GET_PERSON_VISITOR_SERVICE_LIST=1101;
	/**获取类型列表**/
	public static final int GET_TYPE_LIST=1102;
	/**提交建议**/
	public static final int SAVE_SUGGEST=1103;
	/**删除订单**/
	public static final int REMOVE_ORDER=1104;
	/**我发布的，删除活动**/
	public static final int REMOVE_SERVICE=1105;

	
	/**首页数据**/
	public static final int GET_HOME_PAGE=1106;
	/**获取活动特价数据**/
	public static final int GET_SPECIAL_ACTIVITY=1107;
	/**获取最新动态数据**/
	public static final int GET_LATEST_HISTORY=1108;
	/**获取主持类型**/
	public static final int GET_HOST_TYPE=1109;
	/**清空历史足迹**/
	public static final int REMOVE_HISTORY=1110;
	/**查询场所**/
	public static final int SEARCH_PLACE_PAGE=1111;
	/**获取微信支付订单信息**/
	public static final int GET_WXPAY_ORDER_INFO=1112;
	/**确认付款**/
	public static final int SAVE_CONFIRM_PAYMENT=1113;
	/**获取推荐活动类型**/
	public static final int GET_RECOMMEND_ACTIVITY_TYPE=1114;
	/**获取用户爱好列表**/
	public static final int GET_HOBBY_LIST=1115;
	/**获取动态红点**/
	public static final int GET_TrendRed=1116;
	/**保存用户爱好**/
	public static final int SAVE_HOBBY=1117;
	/**获取用户订单评价**/
	public static final int GET_ORDER_EVALUATE=1118;
	/**取消订单**/
	public static final int CANCEL_ORDER=1119;
	/**取消订单退款**/
	public static final int GET_REFUND=1120;
	/**我的优惠卡**/
	public static final int GET_COUPONS=1121;
	/**通过优惠卡码获取优惠卡**/
	public static final int GET_COUPON_BYCODE=1122;
	/**获取首页图**/
	public static final int GET_HOME_PAGE_IMAGE=1123;
	/**获取首页分类**/
	public static final int GET_HOME_PAGE_CLASSIFY=1124;
	/**保存视频录音**/
	public static final int SAVE_VIDEO_SOUNDS=1125;
	/**清除视频录音**/
	public static final int REMOVE_VIDEO_SOUNDS=1126;
	/**上传文件**/
	public static final int UPLOAD_FILE=1127;
	/**获取个人信息**/
	public static final int GET_MINE_PERSON_INFO2=1128;
	
	
	
	
	
	
	
	/**
	 * 本地数据操作接口
	 */
	
	
	/**添加场所**/
	public static final int ADD_PLACE_TASK = 11;
	/**删除场所**/
	public static final int REMOVE_PLACE_TASK = 12;
	/**保存活动**/
	public static final int SAVE_ACTIVITY_TASK = 13;
	
	
	/**获取首页分类的数量**/
	public static final int GET_SERVICE_TYPE_COUNT_TASK = 17;
	/**获取指定条件下的活动列表**/
	public static final int GET_SERVICE_LIST_TASK = 16;
	/**获取活动的详情**/
	public static final int GET_SERVICE_DETAIL_TASK = 18;
	/**获取场所内容**/
	public static final int GET_PAGE_PLACE_TASK = 19;
	/**举报活动**/
	public static final int REPORT_SERVICE_TASK = 20;
	/**添加好友**/
	public static final int ADD_FRIEND_TASK = 21;
	/**收藏或取消收藏活动**/
	public static final int STORE_UNSTORE_SERVICE_TASK = 22;
	/**添加订单**/
	public static final int SUBMMIT_INDENT_TASK = 23;
	/**获取个人信息**/
	public static final int GET_MINE_PERSONINFO_TASK = 24;
	/**获取已服务订单的信息**/
	public static final int GET_MY_SERVED_INDENT_LIST_TASK = 25;
	/**保存个人信息**/
	public static final int SAVE_PERSON_INFO_TASK = 26;
	/**获取我的服务**/
	public static final int GET_MY_SERVICE_TASK = 27;
	/**获取我的求购订单列表**/
	public static final int GET_MY_BUY_INDENT_LIST_TASK = 28;
	/**获取活动场所列表**/
	public static final int GET_SERVICE_PAGE_PLACE_LIST_TASK = 29;	
	/**获取场所详情**/
	public static final int GET_PAGE_PLACE_DETAIL_TASK = 30;	
	/**获取好友列表**/
	public static final int GET_FRIENDS_TASK = 31;	
	/**获取最近的场所类型列表**/
	public static final int GET_LATEST_PLACE_TYPE_TASK = 32;	
	/**获取指定条件下的场所类型列表**/
	public static final int GET_PLACE_TYPE_LIST_TASK = 33;	
	/**发表动态**/
	public static final int SAVE_TREND_TASK = 34;		
	/**获取个人信息**/
	public static final int GET_PERSON_INFO_TASK = 35;	
	/**获取其他用户的服务列表**/
	public static final int GET_OTHERS_SERVICE_TASK = 36;			
	/**获取最新活动列表**/
	public static final int GET_LATEST_ACTIVITY_LIST_TASK = 9;			
	/**获取最新场所列表**/
	public static final int GET_LATEST_PLACE_LIST_TASK = 10;			
}
