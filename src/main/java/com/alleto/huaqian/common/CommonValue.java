/*
 * Holds the server addresses the client builds its requests from, as compile-time String constants
 * with no methods and no state. INIT_DEBUG, INIT_DEBUG1, INIT_DEBUG2 and INIT_RELEASE are complete
 * get_init request addresses: the debug ones use plain http on port 8008, and the release one uses
 * https with a different path. Most other constants are relative paths of the form
 * system_service.php?action=name with no leading slash, so each forms a full request only when
 * appended to a base that ends in a slash. GET_ALIPAY_ORDER_INFO and GET_WXPAY_ORDER_INFO instead
 * name separate payment scripts and carry no action query. Nothing here picks a base or joins
 * strings.
 */
package com.alleto.huaqian.common;

/**
 * Every field is static final and set from a literal, so Java copies each value into every class
 * that reads it at compile time; after editing a value, those classes must be recompiled too or
 * they keep the old text. Constant names do not reliably predict the action sent: REGIST sends
 * action=reg and GET_RED_ICRON sends get_new_news, so go by the string.
 * GET_MY_PUBLISH_SERVICE_LIST and GET_MY_PREFER_SERVICE_LIST hold the identical text ending in
 * get_my_activity, so the two produce the same request and a lookup from path back to constant
 * name cannot tell them apart.
 */
public class CommonValue {

	/**
	 * 数据请求接口
	 */
	//测试版
	public static final String INIT_DEBUG="http://192.168.0.74:8008/groupb/huaqian/web/webservice/index.php?action=get_init";
	/**
	 * Same script, port and get_init query as INIT_DEBUG, with only the host part changed, so
	 * these entries are alternatives to one another rather than parts of one address. Whichever of
	 * them is used decides which host answers the init call; the rest of the request text is
	 * identical.
	 */
	public static final String INIT_DEBUG1="http://192.168.2.146:8008/groupb/huaqian/web/webservice/index.php?action=get_init";
	/**
	 * Differs from INIT_DEBUG1 only in the host part. Like it, this is already a complete request
	 * ending in the get_init query, so nothing is meant to be appended to it: adding a relative
	 * path such as LOGIN would give text running on from get_init into system_service.php, which
	 * is not a valid query.
	 */
	public static final String INIT_DEBUG2="http://203.0.113.74:8008/groupb/huaqian/web/webservice/index.php?action=get_init";
	/**
	 * Unlike the three entries above, this one stops at a directory and ends with a slash instead
	 * of the get_init query. That is the shape needed for a base that the slash-free relative
	 * paths below can be appended to: this value followed by LOGIN gives a string ending in
	 * /system_service.php?action=login. It is therefore not interchangeable with the get_init
	 * addresses. A value without the trailing slash would glue the directory name directly onto
	 * system_service.php.
	 */
	public static final String INIT_DEBUG3="http://203.0.113.74:8008/groupb/huaqian/web/webservice/3.0.1/";
	
	
	
	//正式版
	public static final String INIT_RELEASE="https://203.0.113.78/haoyue/web/webservice/index.php?action=get_init";

	/**是否有活动端口**/
	public static final boolean HAS_ACTIVITY = false;
	/**
	 * Paired with HAS_ACTIVITY on the line above, which is false. Because that flag is a
	 * compile-time constant, Java drops any block guarded by if (HAS_ACTIVITY) at compile time, so
	 * flipping the flag means rebuilding the readers. This name is kept as the String 001 rather
	 * than a number so its leading zeros survive; parsed as an int it would become 1. Compare it
	 * with equals, not with ==, since string identity is not guaranteed for values built at run
	 * time.
	 */
	public static final String ACTIVITY_NAME = "001";
	/**版本号**/
	public static final String VERSION_INIT = "3.1.0";
	/**
	 * Holds the one-character String 2 rather than an int, so it joins other text by concatenation
	 * without conversion, and a comparison against it must use equals. Like VERSION_INIT above, it
	 * is fixed at compile time and copied into readers, so changing it means recompiling them.
	 */
	public static final String ANDROID = "2";
	/**获取上传头像服务器地址*/
	public static final String UPLOAD_PICTURE="system_service.php?action=upload_file";
	
	/**注册**/
	public static final String REGIST="system_service.php?action=reg";
	/**登录**/
	public static final String LOGIN="system_service.php?action=login";
	/**退出登录***/
	public static final String LOGOUT="system_service.php?action=login_out";
	/**重置密码**/
	public static final String RESET_PASSWORD="system_service.php?action=save_password";
	
	/**获取个人信息**/
	public static final String GET_MINE_PERSON_INFO="system_service.php?action=get_personal_page";
	/**保存个人信息**/
	public static final String SAVE_MINE_PERSON_INFO="system_service.php?action=save_personal_information";
	/**保存诚意**/
	public static final String SAVE_SINCERITY="system_service.php?action=save_tip";	
	/**获取红酒信息**/
	public static final String GET_RED_WINE_ACCOUNT="system_service.php?action=get_sum_tip";
	/**获取红酒价格列表**/
	public static final String GET_RED_WINE_PRICE_LIST="system_service.php?action=get_tip_list";
	
	/**提交建议**/
	public static final String SAVE_SUGGEST="system_service.php?action=save_suggest";
	/**获取个人余额**/
	public static final String GET_BALANCE="system_service.php?action=get_money";
	/**快速认证**/
	public static final String GET_AUTHENTICATION_STATE="system_service.php?action=get_certification_status";
	
	/**获取城市列表**/
	public static final String GET_CITY_LIST="system_service.php?action=get_city_list";
	/**获取热门城市列表**/
	public static final String GET_LATEST_SEARCH_CITY_LIST="system_service.php?action=get_latest_city";
	/**提交保证金认证***/
	public static final String SUB_MONEY_AUTHENTICATION="system_service.php?action=save_bail";	
	/**提交好友认证***/
	public static final String SUB_FRIEND_AUTHENTICATION="system_service.php?action=save_friends_uid";	
	/**提交身份证认证***/
	public static final String SUB_ID_CARD_AUTHENTICATION="system_service.php?action=save_IDcard";	
	/**工作认证***/
	public static final String SUB_WORK_AUTHENTICATION="system_service.php?action=save_work";		
	
	/**获取用户列表**/
	public static final String GET_PEOPLE_LIST="system_service.php?action=get_people_list";
	/**保存是否需要验证用户列表**/
	public static final String SAVE_PEOPLE_LIST="system_service.php?action=save_people_list";
	/**查询用户**/
	public static final String SEARCH_PEOPLE="system_service.php?action=get_people";
	/**保存悬赏内容**/
	public static final String SAVE_SUMMON_CONTENT="system_service.php?action=save_summon_content";
	
	/**联系人***/
	public static final String GET_CONTACT_STATE_LIST="system_service.php?action=get_phone_list";
	/**获取好友黑名单***/
	public static final String GET_PERSON_LIST="system_service.php?action=get_defriends";
	/**提交举报理由**/
	public static final String REPORT_PEOPLE="system_service.php?action=save_defriends";
	/**从黑名单删除**/
	public static final String REMOVE_PERSON_FROM_BLACKLIST="system_service.php?action=remove_defriend";
	/**获取流水列表**/
	public static final String GET_MINE_BILL_LIST="system_service.php?action=get_bill";
	/**获取收藏场所***/
	public static final String GET_MINE_PAGE="system_service.php?action=get_mine";
	/**删除历史足迹**/
	public static final String REMOVE_HISTORY="system_service.php?action=remove_history";
	/**获取普通动态**/
	public static final String GET_PURE_TREND_LIST="system_service.php?action=get_trend_list";
	/**删除场所**/
	public static final String REMOVE_PLACE="system_service.php?action=remove_place";
	
	/**发布动态**/
	public static final String PUBLISH_TREND="system_service.php?action=save_trends";
	/**删除动态**/
	public static final String DELETE_TREND="system_service.php?action=del_trends";
	/**获取动态详情**/
	public static final String GET_TREND_DETAIL="system_service.php?action=get_trends";
	/**获取混合动态***/
	public static final String GET_MIXED_TREND_LIST="system_service.php?action=get_trends_list";	
	/**动态红点***/
	public static final String GET_TrendRed="system_service.php?action=get_trend_red";
	/**获取评价**/
	public static final String GET_ASSESSMENT_LIST="system_service.php?action=get_evaluation_content";
	/**保存评价**/
	public static final String SAVE_ASSESSMENT="system_service.php?action=save_evaluation_content";	
	/**改变点赞状态**/
	public static final String CHANGE_LIKE_STATE="system_service.php?action=save_like";	
	/**获取广告动态**/
	public static final String GET_TREND_AD="system_service.php?action=get_advertisement_trend";	

	/**添加好友**/
	public static final String ADD_FRIEND="system_service.php?action=add_friends";		
	/**举报动态**/
	public static final String REPORT_TREND="system_service.php?action=save_report_trend";		
	/**删除好友**/
	public static final String DELETE_FRIEND="system_service.php?action=del_friends";
	/****备注添加**/
	public static final String SAVE_REMARK="system_service.php?action=save_friend_remark";
	/****获取备注**/
	public static final String GET_REMARK="system_service.php?action=get_friend_remark";
	/**获取小红点**/
	public static final String GET_RED_ICRON="system_service.php?action=get_new_news";
	
	/**:获取动态消息数量***/
	public static final String GET_TREND_MESSAGE_COUNT="system_service.php?action=get_trends_count";
	/**:获取动态消息列表***/
	public static final String GET_TREND_MESSAGE_LIST="system_service.php?action=get_new_trends";

	
	/**获取聊天项目***/
	public static final String GET_CHAT_ITEM_LIST="system_service.php?action=get_chat_content";
	/**获取悬赏页面数据***/
	public static final String GET_SUMMON_PAGE_DATA="system_service.php?action=get_summon";
	/**获取悬赏好友列表***/
	public static final String GET_SUMMON_PERSON_LIST="system_service.php?action=get_summon_detail";
	/**将聊天内容保存***/
	public static final String SAVE_CHAT_CONTENT="system_service.php?action=save_chat_content";
	/**将悬赏内容提交***/
	public static final String SAVE_SUMMON="system_service.php?action=save_summon";
	/**获取活动场所列表***/
	public static final String GET_SERVICE_PAGE_PLACE_LIST="system_service.php?action=get_page_list";
	/**获取五个场所附近列表**/
	public static final String GET_FIVE_PAGE_PLACE_NEARBY="system_service.php?action=get_page_list_five";
	/**获取活动列表**/
	public static final String GET_HUODONG="system_service.php?action=get_huodong_list";
	/**获取五个头像附近列表**/
	public static final String GET_FIVE_PORTRAIT_NEARBY="system_service.php?action=get_activity_list_five";
	
	/**获取指定类型活动列表**/
	public static final String GET_SERVICE_LIST="system_service.php?action=get_activity_list";
	/**获取推荐活动列表**/
	public static final String GET_SERVICE_LIST_RECOMMEND="system_service.php?action=get_activity_list_recommend";
	/**获取活动的详细内容**/
	public static final String GET_SERVICE_DETAIL="system_service.php?action=get_activity_detail";
	/**保存评价星数**/
	public static final String SAVE_EVALUATION_STAR_NUM="system_service.php?action=save_evaluate";
	/**获取评价星数**/
	public static final String GET_EVALUATION_STAR_NUM="system_service.php?action=get_evaluation";
	/**举报活动**/
	public static final String REPORT_SERVICE="system_service.php?action=save_report";
	/**发布活动**/
	public static final String PUBLISH_SERVICE="system_service.php?action=save_activity";
	/**删除活动**/
	public static final String REMOVE_SERVICE="system_service.php?action=remove_activity";
	/**上传场所**/
	public static final String UPLOAD_PLACE="system_service.php?action=add_place";
	
	/**获取活动类型数量**/
	public static final String GET_SERVICE_TYPE_COUNT="system_service.php?action=get_activity_type_list";
	/**获取新的活动类型**/
	public static final String GET_SERVICE_TYPE_NEW="system_service.php?action=get_activity_type_new";
	/**获取类型列表**/
	public static final String GET_TYPE_LIST="system_service.php?action=get_type_list";
	/**获取最新活动列表**/
	public static final String GET_LATEST_ACTIVITY_LIST="system_service.php?action=get_latest_activity_list";
	/**获取最新场所列表**/
	public static final String GET_LATEST_PLACE_LIST="system_service.php?action=get_latest_place_list";
	/****获取活动留言列表**/
	public static final String GET_SERVICE_MESSAGE_LIST="system_service.php?action=get_activity_message";
	/****保存活动留言**/
	public static final String SAVE_SERVICE_MESSAGE="system_service.php?action=save_activity_message";
	/****获取浏览过的人**/
	public static final String GET_PERSON_BROWSE_SERVICE_LIST="system_service.php?action=get_look_people";
	/****获取活动的访客**/
	public static final String GET_PERSON_VISITOR_SERVICE_LIST="system_service.php?action=get_look_activity_people";
	/****获取ta个人信息**/
	public static final String GET_OTHER_PERSON_INFO="system_service.php?action=get_personal_homepage";
	/****保存注册用户信息**/
	public static final String SAVE_USER_REGIST_INFO="system_service.php?action=save_user";
	/****检测用户名**/
	public static final String CHECK_USER_NAME="system_service.php?action=check_username";
	/**获取场所类型列表**/
	public static final String GET_PAGE_PLACE_TYPE_LIST="system_service.php?action=get_page_type_list";
	/**获取最近搜索的场所类型列表**/
	public static final String GET_PAGE_PLACE_TYPE_SEARCHED_LATEST_LIST="system_service.php?action=get_latest_page_type";

	/**获取附近场所列表**/
	public static final String GET_PAGE_PLACE_LIST_NEARBY="system_service.php?action=get_page_place";
	/**获取附近的人列表**/
	public static final String GET_NEARBY_PERSON_LIST="system_service.php?action=get_nearby_people";
	/**改变活动锁定状态**/
	public static final String CHANGE_SERVICE_USED_STATE="system_service.php?action=save_activity_lock";
	/**获取我的承接订单列表**/
	public static final String GET_MY_INDENT_SERVED_LIST="system_service.php?action=get_my_order";
	/**保存订单状态**/
	public static final String SAVE_INDENT_STATE="system_service.php?action=save_order_state";
	/**保存订单状态**/
	public static final String SAVE_INDENT_VIEW_STATE="system_service.php?action=save_myorder_state";
	/**提交订单**/
	public static final String SUBMIT_INDENT="system_service.php?action=save_order";
	/**提交证据**/
	public static final String SUBMIT_EVIDENCE="system_service.php?action=save_evidence";
	/**提交申诉**/
	public static final String SUBMIT_APPEAL="system_service.php?action=save_complain";
	/**获取申诉状态**/
	public static final String GET_APPEAL_STATE="system_service.php?action=get_complain_state";
	/**提交提现**/
	public static final String SUBMIT_WITHDRAW_MONEY="system_service.php?action=save_withdraw_cash";
	/**获取爽约次数**/
	public static final String GET_BREAK_APPOINTMENT_COUNT="system_service.php?action=get_no_show";
	
	/**获取我的求购订单内容列表**/
	public static final String GET_MY_INDENT_BUY_LIST="system_service.php?action=get_buy_order";
	/**获取我的发布活动列表**/
	public static final String GET_MY_PUBLISH_SERVICE_LIST="system_service.php?action=get_my_activity";
	/**获取其他用户的服务**/
	public static final String GET_OTHERS_SERVICE="system_service.php?action=get_others_activity";
	/**获取我的偏好活动列表**/
	public static final String GET_MY_PREFER_SERVICE_LIST="system_service.php?action=get_my_activity";
	/**获取我的活动的小红点**/
	public static final String GET_SERVICE_COUNT="system_service.php?action=get_acttype_num";
	/**取消订单**/
	public static final String CANCEL_ORDER="system_service.php?action=cancel_order";
	/****取消订单退款**/
	public static final String GET_REFUND="system_service.php?action=get_refund";
	/**删除订单**/
	public static final String REMOVE_ORDER="system_service.php?action=remove_order";
	/**购买红酒**/
	public static final String BUY_RED_WINE="system_service.php?action=save_tips";
	/**我的优惠卡**/
	public static final String GET_COUPONS="system_service.php?action=get_my_coupon";
	/**通过优惠卡码并使用**/
	public static final String GET_COUPON_BYCODE="system_service.php?action=get_coupon_code";
	
	
	
	/**保存爱好**/
	public static final String SAVE_HOBBY="system_service.php?action=save_hobby";
	/**获取我的喜爱类型**/
	public static final String GET_HOBBY_LIST="system_service.php?action=get_hobby";
	/**推荐活动**/
	public static final String GET_RECOMMEND_ACTIVITY_TYPE="system_service.php?action=get_recommend_activity_type";
	/**获取订单评价**/
	public static final String GET_ORDER_EVALUATE="system_service.php?action=get_order_evaluate";
	/**获取首页**/
	public static final String GET_HOME_PAGE="system_service.php?action=get_home_page";
	/**获取支付宝订单信息**/
	public static final String GET_ALIPAY_ORDER_INFO="alipay/index.php";
	
	/**最新动态**/
	public static final String GET_LATEST_HISTORY="system_service.php?action=get_latest_history";
	/**特价活动**/
	public static final String GET_SPECIAL_ACTIVITY="system_service.php?action=get_special_activity";
	/**主持类型**/
	public static final String GET_HOST_TYPE="system_service.php?action=get_host_type";
	
	/**清除视频和录音**/
	public static final String REMOVE_VIDEO_SOUNDS="system_service.php?action=remove_video";

	
	/**主持场所列表**/
	public static final String GET_HOST_PLACE_LIST="system_service.php?action=get_host_city_place";
	/**保存分享记录**/
	public static final String SAVE_SHARE_RECORD="system_service.php?action=save_share_uid";
	/**设置百度推送id**/
	public static final String SAVE_BAIDU_PUSH_ID="system_service.php?action=save_baidu_bind";
	/**获取邀请收益**/
	public static final String GET_INVITE_GAIN="system_service.php?action=get_invite_gain";
	/**查询场所*/
	public static final String SEARCH_PLACE_PAGE="system_service.php?action=get_page_inquiry";
	/**保存视频和录音**/
	public static final String SAVE_VIDEO_SOUNDS="system_service.php?action=save_video";
	/**获取场所详情**/
	public static final String GET_PAGE_PLACE_INFO="system_service.php?action=get_page_detail";
	/**确认付款**/
	public static final String SAVE_CONFIRM_PAYMENT="system_service.php?action=save_confirm_payment";
	/**获取微信充值订单**/
	public static final String GET_WXPAY_ORDER_INFO="Weixinpay/weixinpay_get.php";
	/**手机短信验证码**/
	public static final String GET_CHECK_CODE="system_service.php?action=get_code";
	/**再次，检验验证码**/
	public static final String VERIFY_CHECK_CODE="system_service.php?action=verify_code";
	/**重置密码**/
	public static final String RESET_PSWD_UNLOGIN="system_service.php?action=reset_password";
	
	/**三方注册 QQ**/
	public static final String LOGIN_QQ="system_service.php?action=login_by_qq";
	/**三方注册 新浪微博**/
	public static final String LOGIN_SINA_WEIBO="system_service.php?action=login_by_blog";
	
	
	/**获取首页图**/
	public static final String GET_HOME_PAGE_IMAGE="system_service.php?action=get_home_page_image";
	/**获取首页分类**/
	public static final String GET_HOME_PAGE_CLASSIFY="system_service.php?action=get_home_page_mobule";

}
