/*
 * Holds process-wide static state together with string and int tags shared by the app. The mutable
 * fields keep the current host, the bound equipment, the user id, the push id, hardware strings,
 * the clicked list position and a uuid-to-name map. Any code can overwrite these fields, and they
 * keep their values until it does. The final strings name reply kinds, device kinds, remote kinds,
 * colors and actions. The int constants select the modes of a pattern screen.
 */
package net.tordavan.app.fsl.api.command;

import java.util.HashMap;

import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;

public class Constant {
    /**
     * Stays null until assigned, so readers must check for null before using the host.
     */
    public static DpHost HOST = null;
    /**
     * Static boolean that defaults to false until some code sets it.
     */
    public static boolean ISINAREA = false;
    /**
     * Holds a DpEquipment object, not a number, and stays null until assigned.
     */
    public static DpEquipment BIND_EQUIPMENT_NO;
    public static String UID = "";
    /**
     * As an unset static int it starts at 0.
     */
    public static int PUSH_ID;
    public static final String REPLY = "reply";
    /**
     * Mutable and defaults to the empty string, unlike the final tags around it.
     */
    public static String FLAG = "";
    public static final String LOGIN = "login";
    public static final String SCENE = "scene";
    public static final String ERROR = "error";
    public static final String GATEWAY = "gateway";
    public static final String STATUS = "status";
    public static final String UPGRA = "upgrad";
    public static final String LIGHT = "light";
    public static final String VALVE = "valve";
    public static final String SUCCESS = "success";
    public static final String LOCK = "lock";
    public static final String DUST = "dust";
    public static final String REGIS = "regis";
    public static final String WATER = "water";
    public static final String AIR = "air";
    public static final String CLEANER_REMOTE = "cleaner_remote";
    public static final String AIR_CONDITION_REMOTE = "air_condition_remote";
    public static final String FRESH_AIR_REMOTE = "fresh_air_remote";
    public static final String TV_REMOTE = "tv_remote";
    public static final String POWER_AMP_REMOTE = "power_amp_remote";
    public static final String DVD_REMOTE = "dvd_remote";
    public static final String BOX_REMOTE = "box_remote";
    public static final String UPGRADING = "upgrading";
    public static final String IR = "ir";
    public static final String SWITCH = "switch";
    public static final String RGB = "rgb";
    public static final String HUMIT = "humit";
    public static final String PLAYER = "player";
    public static final String SWITCH_OPEN = "FF";
    public static final String SWITCH_CLOSE = "00";
    /**
     * The hyphenated variants further down, such as "jdt-a" and "jdt-b1", all begin with this base
     * tag. A startsWith test against "jdt" therefore also matches them, and the same holds for
     * "water", "liangba", "derwen" and "humit".
     */
    public static final String JDT = "jdt";

    public static final String CLOSE = "close";
    public static final String OPEN = "open";

    public static final String PURPLE = "purple";
    public static final String WHITE = "white";
    public static final String DIMMING = "dimming";
    public static final String SMARTLIGHT = "smartlight";
    public static final String RED = "red";
    public static final String BLUE = "blue";
    public static final String GREEN = "green";
    public static final String ORANGE = "orange";
    public static final String BLACK = "black";
    public static final String UNLOCK = "unlock";
    public static final String FULL = "full";
    public static final String ADD = "add";
    public static final String DAT = "dat";
    public static final String DELID = "delid";
    public static final String DETI = "deti";
    public static final String SENTID = "sentid";
    public static final String TESTID = "testid";
    public static final String DERWEN = "derwen";
    public static final String DOWDAT = "dowdat";
    public static final String SENDAT = "sendat";
    public static final String SENPID = "senpid";
    public static final String INMOTO = "inmoto";
    public static final String OUTMOTO = "outmoto";
    public static final String STOP = "stop";
    public static final String DANHUO = "danhuo";
    public static final String WASH = "wash";
    public static final String LIANGBA = "liangba";
    public static final String JACK = "jack";
    public static final String JACK_V = "jack-v";
    public static final String JACK_W = "jack-w";

    public static final String WATER_1 = "water-1";
    public static final String WATER_2 = "water-2";
    public static final String WATER_3 = "water-3";
    public static final String WATER_4 = "water-4";
    public static final String WATER_5 = "water-5";
    public static final String WATER_A = "water-a";
    public static final String LIANGBA_W = "liangba-w";
    public static final String LIANGBA_X = "liangba-x";
    public static final String WATER_S = "water-s";

    public static final String DIDE = "dide";
    public static final String DIDE_WY = "dide-wy";
    public static final String WATER_J = "water-j";
    /**
     * Holds "dide", the same text as DIDE and not "deti". Any comparison against DETI_C therefore
     * matches exactly what DIDE matches.
     */
    public static final String DETI_C = "dide";
    /**
     * Shares the value 4 with FORGET_PATTERN_TYPE, so a switch or equality test on the int cannot
     * tell these two modes apart.
     */
    public static final int LOGIN_PATTERN_TYPE = 4;
    /**
     * Holds "dide-wy", the same text as DIDE_WY.
     */
    public static final String DETI_WY = "dide-wy";
    public static final String WATER_Y = "water-y";
    public static final String DERWEN_A = "derwen-a";
    public static final String LIANGBA_M = "liangba-m";
    public static final String WATER_V = "water-v";
    /**
     * The pattern modes run from 1 to 4, and 4 is shared with LOGIN_PATTERN_TYPE.
     */
    public static final int ENTER_PATTERN_TYPE = 1;//启动模式
    public static final int OPEN_PATTERN_TYPE = 2;//打开模式
    public static final int CHANGE_PATTERN_TYPE = 3;//编辑模式
    public static final int FORGET_PATTERN_TYPE = 4;
    public static final String EDIT_PATTREN = "edit_pattern";
    public static final String LIANGBA_L = "liangba-l";
    public static final String YUEMAS = "yuemas";
    public static final String DIDE_RGB = "dide-rgb";
    public static final String ANFANG = "anfang";
    public static final String HUMIT_S = "humit-s";
    public static final String HUMIT_T = "humit-t";
    public static final String DERWEN_L = "derwen-l";
    public static final String UNLOCK_44 = "unlock_44";
    public static final String LOCK_44 = "lock_44";
    /**
     * The value "yuema" is a prefix of "yuemas" and its variants, so a startsWith or contains test
     * on it also matches those tags.
     */
    public static final String LOCK_ONE_WAY = "yuema";//零火单路锁
    public static final String LOCK_TWO_WAY = "two_way_lock";//零火双路锁
    public static final String DERWEN_J = "derwen-j";
    public static final String YUEMAS_L = "yuemas-l";
    public static final String START_APP = "start_app";
    public static final String JDT_A = "jdt-a";
    public static final String JDT_B = "jdt-b";
    public static final String WATER_R = "water-r";
    public static final String LOCKMOTO = "lockmoto";
    public static final String YUEMAS_J = "yuemas-j";
    public static final String JDT_B1 = "jdt-b1";
    public static final String JDT_B2 = "jdt-b2";
    public static final String WATER_C = "water-c";
    public static final String YUEMAS_A = "yuemas-a";
    public static final String JDT_H = "jdt-h";
    public static final String JDT_J = "jdt-j";
    public static final String JDT_L = "jdt-l";
    public static final String JDT_O = "jdt-o";
    public static final String JDT_P = "jdt-p";
    public static final String JDT_T = "jdt-t";
    public static final String BLURAY_REMOTE = "bluray_remote";
    public static final String PROJECTOR_REMOTE = "projector_remote";
    public static final String BACK_MUSIC_REMOTE = "back_music_remote";
    /**
     * Not final, unlike the surrounding tags, so it can be reassigned at run time.
     */
    public static String SENSOR = "sensor";
    /**
     * 猫眼硬件版本号
     */
    public static String MAOYAN_HARDWARE = "";
    /**
     * Stores a boolean as text. Compare it with equals, for example "true".equals(DELETE), rather
     * than by reference.
     */
    public static String DELETE = "false";
    /**
     * 更新当前点击列表的位置
     ***/
    public static int CURRENT_POSTION = -1;
    public static String AFEQUTMENT = "";
    public static String ADDSTYLE = "";
    public static String TANK_HARDWARE = "";
    public static final String YK_MAOYAN = "yikangmaoyan";//亿康猫眼
    public static final String JUKU_CAMERA = "juku_camera";
    public static final String JUKU_MAOYAN = "juku_maoyan";
    /**
     * 亿康猫眼kyappKey
     */
    public static final String yk_appkey = "YOUR_APP_KEY";
    /**
     * 亿康猫眼KeyId
     */
    public static final String yk_keyid = "YOUR_KEY_ID";
    /**
     * 亿康猫眼  <设备Uuid,设备名>
     */
    public static HashMap<String, String> maoyanMap = new HashMap<>();
    /**
     * Mutable, and defaults to the empty string until assigned.
     */
    public static String HARDERWARE_TYPE = "";
}
