/*
 * Collects the server addresses the app calls, each built by appending a path or query to HOST,
 * BASEURL (HOST plus API/) or WEIXINBASEURL. The static final strings are compile-time constants,
 * so their text is copied into every class that reads them, and a change needs those classes
 * rebuilt. The plain static ones are computed once when DpUrls initializes and are read at run
 * time. Several entries end in a slash or an equals sign and expect the caller to append an id,
 * code or path segment.
 */
package net.tordavan.app.fsl.bean;

public class DpUrls extends DpBase {

	public static final String HOST = "https://app.smarthome.example/";
	/**
	 * BASEURL and BASEFILEURL are constant expressions over HOST, so changing HOST moves every
	 * BASEURL-based address but not the separate ip literal below.
	 */
	public static final String BASEURL = HOST + "API/";
	public static final String BASEFILEURL = BASEURL + "file/";
	/**
	 * Declared before every field that uses it, because Java rejects such forward references in
	 * static initializers; reassigning it at run time does not change SHOPURL or the other
	 * addresses already built from it.
	 */
	public static String WEIXINBASEURL = "http://wx.smarthome.example/";

	public static String SHOPURL = WEIXINBASEURL + "web/indexshow";
	/**
	 * The three order-list addresses share one path and differ only in the type query value.
	 */
	public static String WAIT_FOR_RECEIVE = WEIXINBASEURL + "web/ordershowList?type=2";
	public static String WAIT_FOR_PAY = WEIXINBASEURL + "web/ordershowList?type=3";
	public static String MY_ORDER = WEIXINBASEURL + "web/ordershowList?type=1";
	public static String MARKET_INFO = WEIXINBASEURL + "web/usersgomarketMes";

	/**
	 * JDTWARM and YUEMASWARM resolve to the same lockWarn/ path, and like the log addresses beside
	 * them they end in a slash for a segment the caller appends.
	 */
	public static String JDTWARM = BASEURL + "lockWarn/";
	public static String LIANGBALOG = BASEURL + "opLogIndex/";
	public static String JDTLOG = BASEURL + "opLog/";

	public static String YUEMASWARM = BASEURL + "lockWarn/";
	public static String YUEMASLOG = BASEURL + "lockLog/";

	public static String ANFANGLOG = BASEURL + "anfangLog/";

	/**
	 * Ends with inviteCode= so the caller appends the invite code value.
	 */
	public static String SHARE_URL = WEIXINBASEURL + "/web/usersshareInvite?inviteCode=";

	public static String BASEUSELOG = BASEURL + "opLogShow/";

	/**
	 * These four web pages all pass the same fixed loginApp value, and SCENE_SET ends with
	 * equipmentId= for the caller's id.
	 */
	public static String SMART_SCENE = WEIXINBASEURL + "IF_WEB/web/sceneshowLists?loginApp=7";
	public static String TIMER_SET = WEIXINBASEURL + "IF_WEB/web/scheduleshowLists?loginApp=7";
	public static String PUSH_SET = WEIXINBASEURL + "IF_WEB/web/equipmentshowPushEquipment?loginApp=7";
	public static String SCENE_SET = WEIXINBASEURL + "IF_WEB/web/sceneshowDetails?loginApp=7&equipmentId=";

	// 获取库中最新固件版本
	public static String HARDWAREVERSION = BASEURL + "hardwareVersion";

	public static String AREA_POST = BASEURL + "saveorupdatearea";

	/**
	 * AREA_GET and AREA_EQUIPMENT_GET hold the same queryarealist address, while AREA_MANAGE
	 * points to the plural queryarealists.
	 */
	public static String AREA_GET = BASEURL + "queryarealist";

	public static String TASK_UPDATE_SWITCH = BASEURL + "updatetaskswitch";

	public static String TASK_UPDATE_SINGLE = BASEURL + "updatetask";

	public static String TASK_GET_SINGLE = BASEURL + "querysingletasklist";

	public static String TASK_DELETE = BASEURL + "deletetask";

	public static String TASK_ADD = BASEURL + "addtask";

	public static String TASK_GET = BASEURL + "querytasklists";

	public static String PLAYER_GET = BASEURL + "getplayerinfo";

	/**
	 * Ends with timestamp= so the caller supplies the timestamp value.
	 */
	public static String SHARE_HWCODE = WEIXINBASEURL + "web/hardwareshareCode?timestamp=";

	public static String YUEMASUSERS_GET = BASEURL + "get_yuemasUsers";

	public static String YUEMASUSERS_UPDAT = BASEURL + "update_yuemasUsers";

	public static String YUEMASUSERS_ADD = BASEURL + "add_yuemasUsers";

	public static String YUEMASUSERS_DELECT = BASEURL + "delete_yuemasUsers";

	public static String ANFANG_STATUS = BASEURL + "anfangStatus";

	public static String ANFANG_UPDATE = BASEURL + "updateAnfang";

	public static String AREA_MANAGE = BASEURL + "queryarealists";

	// 获取新的场景添加列表
	public static String ADDSCENE = BASEURL + "addscene/";

	// 删除区域
	public static String AREA_DELETE = BASEURL + "deletearea";

	public static String BASECOURSEURL = BASEURL + "getSysconfig";

	// 为区域添加设备
	public static String AREA_EQUIPMENT_ADD = BASEURL + "updatearea";

	// 查询带设备的区域列表
	public static String AREA_EQUIPMENT_GET = BASEURL + "queryarealist";

	// 删除场景
	public static String SCENE_DELETE = BASEURL + "deletescene";

	/**
	 * desc 添加或绑定锁
	 */
	public static final String ADDHARDWARE = BASEURL + "addhardware";// 添加或绑定锁

	/**
	 * desc 编辑锁
	 */
	public static final String UPDATEHARDWARE = BASEURL + "updatehardware";
	/**
	 * desc 为锁添加设备
	 */
	public static final String ADDEQUIPMENT = BASEURL + "addequipment";
	/**
	 * desc 修改设备
	 */
	public static final String UPDATEEQUIPMENT = BASEURL + "updateequipment";
	/**
	 * desc 修改场景
	 */
	public static final String UPDATESCENE = BASEURL + "updatescene";
	/**
	 * desc 为锁设置场景
	 */
	public static final String SETBUTTONCODE = BASEURL + "setbuttoncode";
	/**
	 * desc 场景添加设备
	 */
	public static final String ADDREMOTEBUTTON = BASEURL + "addremotebutton";
	/**
	 * desc 发送验证码
	 */
	public static final String SENDCODE = BASEURL + "sendcode";
	/**
	 * desc 注册
	 */
	public static final String REGISTER = BASEURL + "register";
	/**
	 * desc 登录
	 */
	public static final String LOGIN = BASEURL + "login";
	/**
	 * desc 第三方登录
	 */
	public static final String THIRDUSERLOGIN = BASEURL + "thirduserlogin";
	/**
	 * desc 修改密码
	 */
	public static final String UPDATEPASSWORD = BASEURL + "updatepassword";
	/**
	 * desc 分享设备
	 */
	public static final String SHARINGEQUIPMENT = BASEURL + "sharingequipment";
	/**
	 * desc 查询用户信息
	 */
	public static final String QUERYUSERINFO = BASEURL + "queryuserinfo";
	/**
	 * desc 修改用户信息
	 */
	public static final String UPDATEUSERINFO = BASEURL + "updateuserinfo";
	/**
	 * desc 单品列表查询
	 */
	public static final String QUERYSINGLEPRODUCTLIST = BASEURL + "querysingleproductlist";
	/**
	 * desc 验证验证码
	 */
	public static final String VALIDATECODE = BASEURL + "validatecode";
	/**
	 * 验证当前密码是否正确
	 */
	public static final String VERIFYPASSWORD = BASEURL + "verifypassword";
	/**
	 * desc 更新验证码 (忘记密码)
	 */
	public static final String UPDATECODE = BASEURL + "updatecode";
	/**
	 * desc 反馈意见
	 */
	public static final String ADDFEEDBACK = BASEURL + "addfeedback";

	/**
	 * desc 查询设备ID
	 */
	public static final String QUERYEQUIPMENTID = BASEURL + "queryequipmentid";

	/**
	 * desc 配置任务触发条件
	 */
	public static final String CONFIGURETASKCONDITION = BASEURL + "addtaskequipmentcondition";

	/**
	 * desc 修改任务条件
	 */

	public static final String UPDATECONFIGURETASKCONDITION = BASEURL + "updatetaskcondition";

	/**
	 * desc 根据硬件（门锁）id 查询设备列表
	 */
	public static final String QUERYEQUIPMENTLIST = BASEURL + "queryequipmentlist";

	/**
	 * desc 查询场景列表
	 */
	public static final String QUERYSCENELIST = BASEURL + "queryscenelist";

	/**
	 * desc 查询任务详情
	 */
	public static final String TASK_QUERYTASKLIST = BASEURL + "querytaskequipmentconditionlist";

	/**
	 * desc 根据用户id查询所有的锁
	 */
	public static final String QUERYHARDWARELIST = BASEURL + "queryhardwarelist";

	/**
	 * desc 设置锁的分享管理员
	 */
	public static final String SETMANAGER = BASEURL + "updatehardwareadmin";

	/**
	 * desc 根据Xid查询锁列表
	 */
	public static final String QUERYHARDWAREBYXID = BASEURL + "queryhardwarebyxid";

	/**
	 * desc 根据用户id查询所有的设备列表和锁列表
	 */
	public static final String QUERYMYEQUIPMENTALLLIST = BASEURL + "querymyequipmentalllist";
	/**
	 * desc 查询场景详情
	 */
	public static final String QUERYESCENEQUIPMENTCONDITIONLIST = BASEURL + "queryscenedetail";
	/**
	 * desc 删除场景下的设备
	 */
	public static final String DELETESCENE = BASEURL + "deletesceneequipment";
	/**
	 * desc 删除设备
	 */
	public static final String DELETEEQUIPMENT = BASEURL + "deleteequipment";
	/**
	 * desc 删除门锁
	 */
	public static final String DELETEHARDWARE = BASEURL + "deletehardware";
	/**
	 * desc 保存用户操作日志
	 */
	public static final String SAVE_OP_LOG = BASEURL + "save_op_log";
	/**
	 * desc　邀请用户
	 */
	public static final String INVITEUSER = BASEURL + "inviteUser";
	/**
	 * desc　查询设备区域信息
	 */
	public static final String GETEQUIPMENTAREA = BASEURL + "querymyequipmentareainfo";
	/**
	 * desc 获取用户信息列表
	 */
	public static final String GETUSERINFOLIST = BASEURL + "querysmartlockuserlist";

	public static final String GET_SHARE_MEMBER = BASEURL + "queryhardwareshareusers";

	/**
	 * HOST plus API/ equals BASEURL, so HOST_EQUIPMENTS and HOST_EQUIPMENT both resolve to BASEURL
	 * plus queryequipmentlists.
	 */
	public static final String HOST_EQUIPMENTS = HOST + "API/queryequipmentlists"; // 查询设备和门锁

	public static final String HOST_EQUIPMENT = HOST + "API/queryequipmentlists"; // 查询设备和门锁

	public static final String QUERYSMARTSCENELIST = BASEURL + "queryscenelists";

	/**
	 * ip repeats HOST's host name without scheme or trailing slash and is a separate literal, so a
	 * server move has to change both.
	 */
	public static final String ip = "app.smarthome.example";
	public static final int port = 7799;
	/**
	 * As a final boolean constant, its value is inlined wherever it is read, so flipping it
	 * requires recompiling the readers.
	 */
	public static final boolean isDebug = false;
	/**
	 * Unlike the other web pages, HELPURL sits under BASEURL rather than WEIXINBASEURL.
	 */
	public static String HELPURL = BASEURL + "web/mobilePage/fslDeviceLink.jsp";


}
