/*
 * Central store of shared string keys and integer codes: server feed keys, SharedPreferences keys,
 * Intent extra keys, request codes, menu flavor names, post types and broadcast actions. Most
 * fields are compile-time constants, but a few are mutable statics that hold process-wide state.
 * CONFIG_FEED_URL and APP_TYPE start as null and 0 and are overwritten during
 * MyApplication.onCreate from the bundled config XML, so code that reads them before that step
 * sees the defaults. Other mutable fields can be reassigned by any class, and every reader then
 * sees the new value.
 */
package com.welravio.app.digitalcity;

/**
 * 常量数据类
 *
 */
public class Constants {
	/**
	 * Stays null unless MyApplication.initConfigUrl finds a non-empty config attribute in the
	 * bundled XML; an empty attribute leaves it null.
	 */
	public static String CONFIG_FEED_URL;
	/**
	 * Begins with an underscore, so it reads as a suffix to join onto another name rather than a
	 * full file name.
	 */
	public static final String CONFIG_SAVE_FILENAME = "_config";

	//是否是正式服务器
	public static int CUR_DEBUG_MODE = 0;
	/**
	 * Replaced at startup with the integer parsed from the app_type attribute; with no such
	 * attribute it stays 0.
	 */
	public static int APP_TYPE = 0;

	/**
	 * The viewport meta tag makes the page lay out at device width with no initial zoom, and the
	 * style caps every img at the container width, so wide images scale down instead of forcing
	 * horizontal scrolling.
	 */
	public static final String WEBVIEW_FIT_CODE = "<meta name='viewport' content='width=device-width, initial-scale=1' />  <style type='text/css'> img{ max-width:100%; } </style>";
	/**
	 * Passed to Logger.init in MyApplication.onCreate, so it is the tag on every line that logger
	 * writes.
	 */
	public static final String LOG_TAG = "DigitalCity";

	//服务器端列表url
	public static final String K_TH_JX_APP = "th.jx.app";
	
	//服务器端天气url
	public static final String WEATHER_API_NEW_STRING="http://www.weather.com.cn/data/list3/city";

    /**
     * Key for the greeting feed; the four keys below are the field names grouped under it.
     */
    public static final String K_TH_JX_APP_GREETING = "th.jx.greeting";
    public static final String K_GREETING_PARAM_TITLE = "title";
    public static final String K_GREETING_PARAM_MESSAGE = "message";
    /**
     * Paired with the upgrade URL key that follows, so a greeting can carry both a link and
     * whether the upgrade is forced.
     */
    public static final String K_GREETING_PARAM_FORCEUPGRADE = "forceUpgrade";
    public static final String K_GREETING_PARAM_UPGRADEURL = "upgradeUrl";

    /**
     * The download, upload and signup keys follow the same dotted th.jx naming as the feed keys,
     * so every key string must match the server's spelling exactly.
     */
    public static final String K_TH_JX_APP_DWONLOAD_VIDEO = "th.jx.feed.download.video";
    public static final String K_TH_JX_APP_UPLOAD_VIDEO = "th.jx.feed.upload.video";
    public static final String K_TH_JX_APP_SINGUP = "th.jx.app.singup";

	//服务器端获取summary key
	public static final String K_TH_JX_FEED_SUMMARY = "th.jx.feed.summary";
	//服务器端获取menu key
	public static final String K_TH_JX_FEED_MENU = "th.jx.feed.menu";
	//frist_open_title key
	public static final String K_TH_JX_FEED_LAUNCHER = "th.jx.feed.launcher";
	//服务器端获取热播视频 key
	public static final String K_TH_JX_FEED_VIDEO = "th.jx.feed.video";
	//服務器端獲取類別 key
	public static final String K_TH_JX_FEED_CATEGORY = "th.jx.feed.category";
	//服務器端獲取關注 key
	public static final String K_TH_JX_FEED_FOLLOW = "th.jx.feed.follows";
	//服务器端获取epg key
	public static final String K_TH_JX_FEED_EPG = "th.jx.feed.epg";
	/**
	 * Same th.jx prefix as the other keys, but under app-level naming rather than feed.
	 */
	public static final String K_TH_JX_APP_OMNITURE = "th.jx.omniture";
	//为加载图片image需要的key
	public static final String K_TH_JX_FEED_MENU_IMAGES = "th.jx.feed.menu.images";
	/**
	 * Each image key names a separate image group, so images for menus, the video system, content,
	 * users and the launcher can be requested separately.
	 */
	public static final String K_TH_JX_FEED_VMS_IMAGES = "th.jx.feed.vms.images";
	public static final String K_TH_JX_FEED_CONTENT_IMAGES = "th.jx.feed.content.images";
    /**
     * Its value is the content images key plus ".sub", so a match on the prefix alone also matches
     * this key.
     */
    public static final String K_TH_JX_FEED_CONTENT_IMAGES_2 = "th.jx.feed.content.images.sub";
    public static final String K_TH_JX_FEED_USER_IMAGES = "th.jx.feed.user.images";
	public static final String K_TH_JX_FEED_LAUNCHER_IMAGES = "th.jx.feed.launcher.images";

	// 服务器端上传图片
	public static final String K_TH_JX_APP_UPLOAD = "th.jx.app.upload";
	
	/**
	 * Base content key; the image keys above are separate strings, not built from it at runtime.
	 */
	public static final String K_TH_JX_FEED_CONTENT = "th.jx.feed.content";
	
	/**
	 * Credit-business and coin-rule keys name separate feeds, kept apart from the credit action
	 * names below.
	 */
	public static final String K_TH_JX_FEED_CREDIT_BUSINESS = "th.jx.feed.credit.business";
	
	public static final String K_TH_JX_FEED_COIN_RULE = "th.jx.feed.coin.rule";
	
	/**
	 * The trip keys differ only in their last segment: flight, train and bus.
	 */
	public static final String K_TH_JX_FEED_TRIP_FLIGHT = "th.jx.feed.trip.flight";
	
	public static final String K_TH_JX_FEED_TRIP_TRAIN = "th.jx.feed.trip.train";
	
	public static final String K_TH_JX_FEED_TRIP_BUS = "th.jx.feed.trip.bus";

	//下载html的key
	public static final String K_TH_JX_FEED_DOWNLOAD_HTML = "th.jx.feed.download.html";
	//下载本地的key
	public static final String K_TH_JX_FEED_LOCAL_HTML = "th.jx.feed.local.html";
	//下载分享页面的key
	public static final String K_TH_JX_FEED_SHARE_HTML = "th.jx.feed.share.html";

	/** 用户在数字城市中的积分行为key */
	public static final String CREDIT_ACTION_REGIST = "regist";
	/**
	 * These are the action values themselves, not lookup keys; CREDIT_ACTION_READVIDEO holds
	 * "playVideo", so the constant name and the string it carries differ.
	 */
	public static final String CREDIT_ACTION_SENDCOMMENT = "sendComment";
	public static final String CREDIT_ACTION_ADDSIGNATURE = "addSignature";
	public static final String CREDIT_ACTION_ADDHEAD = "addHead";
	public static final String CREDIT_ACTION_SHARE = "share";
	public static final String CREDIT_ACTION_LAUNCHERAPP = "launcherApp";
	public static final String CREDIT_ACTION_SNEDMOMENTS = "sendMoments";
	public static final String CREDIT_ACTION_READVIDEO = "playVideo";
	public static final String CREDIT_ACTION_READAD = "readAd";
	public static final String CREDIT_ACTION_SENDLOCAL = "sendLocal";
	//联系我们url
	public static final String CONTACT_US_URL = "contactUsUrl";
	//SharedPreferences名称
	public static final String PREFERCNCE_NAME = "digitl_city";
	/**
	 * All PREFERCNCE_KEY_* names are keys inside the SharedPreferences file named by
	 * PREFERCNCE_NAME; reading them from another preferences file returns nothing.
	 */
	public static final String PREFERCNCE_KEY_IS_LOGINED = "preference_key_is_login";			//表示用戶是否登錄
	public static final String PREFERCNCE_KEY_VERSION_CODE = "preference_key_versionCode";		//表示版本号
	public static final String PREFERCNCE_KEY_INSTALL_DATE = "preference_key_install_date";		//表示是否是第一次使用数字城市时的安装时间，如果为空代表是第一次安装
	public static final String PREFERCNCE_KEY_IS_GET_CONFIG = "preference_key_is_get_config";	//表示是否已经获取了config
	public static final String PREFERCNCE_KEY_REMBER_PWD = "preference_key_is_rember_pwd";		//表示是否记住了用户的密码

	/**
	 * Stores the id of the audio item being played, so it can be read back later.
	 */
	public static final String PREFERCNCE_KEY_AUDIO_PLAY_ID = "preference_key_audio_play_id";

	//菜单提示、视频提示的key前缀
	public static final String PREFERCNCE_KEY_BASE_MENU_HINT_CODE = "preference_menu_hint_";
	/**
	 * Prefixes rather than full keys: a per-item flag is this string plus an identifier, for
	 * example "preference_video_hint_" followed by "7".
	 */
	public static final String PREFERCNCE_KEY_BASE_VIDEO_HINT_CODE = "preference_video_hint_";

	//用户的信息key
	public static final String PREFERCNCE_KEY_USER_NAME = "preference_user_name";				//表示用户名
	public static final String PREFERCNCE_KEY_USER_CREDIT = "preference_users_credit";			//表示用户credit
	public static final String PREFERCNCE_KEY_USER_ID = "preference_user_id";					//表示用户id
	/**
	 * Local file path of the avatar; the network copy is stored under the URL key next, so the two
	 * can differ until an upload completes.
	 */
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_PATH = "preference_users_face_path";//用户在自己的SD卡上面保存头像的地址
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_URL = "preference_users_face_url";	//用户头像网路路径
	public static final String PREFERCNCE_KEY_USER_HEADNFACE_IS_CHANGED = "preference_users_face_is_changed";	//用户头像是否已更改
	public static final String PREFERCNCE_KEY_USER_EMAIL = "preference_users_email";												//用户邮箱
	public static final String PREFERCNCE_KEY_USER_SIGNATURE = "preference_users_signature";										//用户签名
	//用户其他信息
	public static final String PREFERCNCE_KEY_USER_GENDER = "preference_users_gender";											//用户性别
	/**
	 * Sits beside the remember-password flag above, so the two can be read together.
	 */
	public static final String PREFERCNCE_KEY_USER_PWD = "preference_users_pwd";												//用户密码
	public static final String PREFERCNCE_KEY_USER_PHONE = "preference_users_phone";


	/**
	 * Latitude and longitude go under separate keys, so both must be written for a position to be
	 * complete.
	 */
	public static final String PREFERCNCE_KEY_GPS_LAT = "preference_gps_lat";													//存储是否GPS的纬度
	public static final String PREFERCNCE_KEY_GPS_LON = "preference_gps_lon";													//存储是否GPS的经度

	//存储路由规划City_id&City_name
	public static final String PREFERCNCE_KEY_ROUTE_HISTORY_BASE = "preference_route_history_";//路由规划城市数据id&路由规划城市数据name
	/**
	 * Its value equals the history prefix followed by "num", so an entry key built from the prefix
	 * with the suffix "num" would overwrite the count.
	 */
	public static final String PREFERCNCE_KEY_ROUTE_HISTORY_HUM = "preference_route_history_num";//历史数据个数
	//跳转到fragment的FRAGMENT_KEY_POST_ENABLE
	public static final String FRAGMENT_KEY_POST_ENABLE = "FRAGMENT_KEY_POST_ENABLE";
	//跳转到MenuAndPastFragment的FRAGMENT_KEY_MENU_TYPE
	public static final String FRAGMENT_KEY_MENU_TYPE = "FRAGMENT_KEY_MENU_TYPE";
	//跳转到MenuAndPastFragment的FRAGMENT_KEY_MENU_TYPE_LFFT
	public static final String FRAGMENT_VALUE_MENU_TYPE_LFFT = "LEFT";
	/**
	 * LEFT and RIGHT are the values expected under FRAGMENT_KEY_MENU_TYPE.
	 */
	public static final String FRAGMENT_VALUE_MENU_TYPE_RIGHT = "RIGHT";

	//换头像地址的key
	public static final String FACE_NAME = "/face.jpg";
	/**
	 * Both names start with a slash so they can be appended directly to a directory path that has
	 * no trailing separator.
	 */
	public static final String FACE_NAME_TEMP = "/face_temp.jpg";		//待头像

	//各个菜单的类型submenu
	//0.哪里浏览 webview
	public static final String MENU_FLAVOR_WEBVIEW = "webview";
	//1.互动投票 yaoyaole
	public static final String MENU_FLAVOR_YAOYAOLE = "yaoyaole";
	//2.我的资料 contact
	public static final String MENU_FLAVOR_CONTACT = "contact";
	//3.二维扫瞄 barcode
	public static final String MENU_FLAVOR_BARCODE = "barcode";
	//4.分享
	public static final String MENU_FLAVOR_SHARE = "share";
	//5.系统设置
	public static final String MENU_FLAVOR_SETTING = "setting";
	//6.離線下載
	public static final String MENU_FLAVOR_DOWNLOAD = "download";
    //个性化服务
	public static final String MENU_FLAVOR_CATEGORUY = "category";
    //登录
	public static final String MENU_FLAVOR_LOGIN = "login";
    //内容
	public static final String MENU_FLAVOR_CONTENT = "content";

	//要跳转到的界面的编号menu_id 以及跳转界面传递的标题
	public static final String INTENT_KEY_MENU_ID = "INTENT_KEY_MENU_ID";
	/**
	 * Companion to INTENT_KEY_MENU_ID; the target screen reads both extras.
	 */
	public static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
	/**
	 * webview是否显示导航栏
	 */
    public static final String INTENT_KEY_WEBVIEW_SHOW_NAVBAR = "webviewShowNavBar";
	/**
	 * details to pass key
	 */
	public static final String INTENT_KEY_CONTENT_TARGETVIEW = "INTENT_KEY_CONTENT_TARGETVIEW";
	/**
	 * Unlike its neighbours, INTENT_KEY_MENU_TITLE holds the camel-case string "menuTitle", so
	 * receivers must use the constant rather than guess the value from the name.
	 */
	public static final String INTENT_KEY_MENU_TARGETVIEW = "INTENT_KEY_MENU_TARGETVIEW";
	public static final String INTENT_KEY_MENU_TITLE = "menuTitle";
	public static final String INTENT_KEY_CONTENT_ID = "INTENT_KEY_CONTENT_ID";

	/**
	 * The value is "INTENT_KEY_PARAM" without the trailing S, and INTENT_KEY_PARAMS_2 holds
	 * "INTENT_KEY_PARAM_2"; only the constants keep sender and receiver in step.
	 */
	public static final String INTENT_KEY_PARAMS = "INTENT_KEY_PARAM";
	public static final String INTENT_KEY_LOCAL_MODE = "INTENT_KEY_LOCAL_MODE";
	public static final String INTENT_KEY_PARAMS_2 = "INTENT_KEY_PARAM_2";
	public static final String INTENT_KEY_POS = "INTENT_KEY_POS";
	public static final String INTENT_KEY_POST_TYPE = "INTENT_KEY_POST_TYPE";

	/**
	 * These three keys use lower-case values, unlike the upper-case INTENT_KEY_* strings above.
	 */
	public static final String INTENT_KEY_PARAM_ID = "intent_key_param_id";
	public static final String INTENT_KEY_PARAM_MODE = "intent_key_param_mode";
	public static final String INTENT_KEY_PARAM_HF_DEPT_ID = "intent_key_param_hf_dept_id";
	/**
	 * Mode strings are compared as exact lower-case words.
	 */
	public static final String POST_PARAM_HF_LATEST_QUESTION_MODE = "latestquestionlist";
	public static final String POST_PARAM_HF_DEPT_SUMMARY_MODE = "departmentdetail";

	public static final String INTENT_KEY_GALLERY_POSITION = "INTENT_KEY_GALLERY_POSITION";
	//视频的URL
	public static String INTENT_KEY_VIDEO_URL = "INTENT_KEY_VIDEO_URL";
	//描述
	public static String INTENT_KEY_DESCRIPTION = "INTENT_KEY_DESCRIPTION";
	/**
	 * These extra keys are non-final, so any class can change them; senders and receivers agree
	 * only if nothing reassigns them between put and get.
	 */
	public static String INTENT_TYPE = "TYPE"; 

	public static String IS_POLLING = "is_polling"; 
	
	/**
	 * Extra for a position, sent next to the polling flag.
	 */
	public static final String INTENT_KEY_POLLING_POSITION = "INTENT_KEY_POLLING_POSITION";

	/**
	 * Start and end points travel as two separate extras, so a map screen needs both.
	 */
	public static final String INTENT_KEY_MAP_START = "INTENT_KEY_MAP_START";
	public static final String INTENT_KEY_MAP_END = "INTENT_KEY_MAP_END";
	public static final String INTENT_KEY_PERSON_ID = "INTENT_KEY_PERSON_ID";
	//请求时的code值， 程序更新
	public static final int REQUEST_CODE_UPDATE = 1;											//程序升级
	//请求时的code值， 登陆
	public static final int REQUEST_CODE_LOGIN = 2;	
	//请求时的code值， 注册
	public static final int REQUEST_CODE_REGISTRAT = 3;
	//请求时的code值， 粗销
	public static final int REQUEST_CODE_LOGOUT = 4;
	//请求时的code值，图片选取
	public static final int REQUEST_CODE_IMAGE = 4;
	//请求时的code值，调用照相机
	public static final int REQUEST_CODE_CAMERA = 5;
	//请求时的code值，裁切图片
	public static final int REQUEST_CODE_CROP = 6;
	//请求时的code值，选择图片
	public static final int REQUEST_CODE_PIC_SELECT = 7;
	//请求时的code值，拍照
	public static final int REQUEST_CODE_PHOTO_CAPTURE = 8;
	//请求时的code值，录像
	public static final int REQUEST_CODE_RECODE_VIDEO = 9;
	//请求时的code值，发表
	public static final int REQUEST_CODE_PUBLIC = 9;
	//請求時的code，网页
	public static final int REQUEST_CODE_WEBVIEW = 5;
	//请求时得到的code值，扫二维码
	public static final int REQUEST_CODE_BARCODE = 10;
	//请求时得到的code值，本地编辑返回
	public static final int REQUEST_CODE_LOCAL_EDIT = 11;
	//请求时得到的code值，接收推送後跳轉
	public static final int REQUEST_CODE_JPUSH_RETURN = 12;
	//请求时得到的code值，轮询返回
	public static final int REQUEST_CODE_POLLING_RETURN = 13;
	//返回时候的code值
	public static final int RESULT_CEDE_OK = 200;
	
	//增加发动态类型
	public static final int INTENT_VALUE_POST_TEXT		=	0;
	/**
	 * Post types are consecutive integers from 0 for text through 4 for question.
	 */
	public static final int INTENT_VALUE_POST_PIC		= 	1;
	public static final int INTENT_VALUE_POST_PHOTO		=	2;
	public static final int INTENT_VALUE_POST_PAIKER	= 	3;
	public static final int INTENT_VALUE_POST_QUESTION	= 	4;
	
	/**
	 * Fixed terminal value that marks posts made from this client.
	 */
	public static final String POST_TERMINAL = "android";
	/**
	 * PATH and SERVER are distinct values, 1 and 0, so they can be told apart when compared.
	 */
	public static final int    PATH = 1;
	
	public static final int	 SERVER = 0;

	/**
	 * 标示app第一次运行
	 */
	public static final String INTENT_VALUE_LAUNCER_HELP = "INTENT_VALUE_LAUNCER_HELP";
	/**
	 * Used as an Intent value, like the help marker above.
	 */
	public static final String INTENT_VALUE_LAUNCER_AD = "INTENT_VALUE_LAUNCER_AD";

    /**
     * Each polling action starts with the application id, and a receiver's IntentFilter must list
     * the full string to get the broadcast.
     */
    public static final String BROADCAST_INDEX_POLLING="com.welravio.app.digitalcity.fn.index_pollingBroadcast";
    public static final String BROADCAST_SEARCH_POLLING="com.welravio.app.digitalcity.fn.search_pollingBroadcast";
    public static final String BROADCAST_SUMMARY_POLLING="com.welravio.app.digitalcity.fn.summary_pollingBroadcast";
}
