/*
 * Starts once per process: onCreate reloads the saved session, account and current host from
 * DpAppConfig and builds the shared api, deviceControl, resultUtil and image loader. The session
 * is user_id plus access_token; isAccess and the isRequireLogin variants gate screens on it,
 * saveUserInfo starts it, and logout or an access_token_error reply ends it. Each save method
 * writes both the public field and DpAppConfig, so the value survives a restart. RGB colours and
 * their commands per device are kept only in memory.
 */
package net.tordavan.app.fsl.app;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Locale;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.DeviceControl;
import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.api.command.ResultUtil;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.push.DpPushMessageReceiver;
import net.tordavan.app.fsl.ui.common.DpLoginActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

/**
 * The application: the session and the current host, kept through DpAppConfig, and the clients
 * that every screen reaches as {@code ac}.
 */
public class DpAppContext extends Application {

    /**
     * Its params calls read user_id and access_token from here at each request, so a later login
     * or logout applies to the next call.
     */
    public DpApiClient api;
    public DeviceControl deviceControl;
    public ResultUtil resultUtil;
    public ImageLoader imageLoader;

    public DpHardWareList hardWares = new DpHardWareList();
    public DpHardWare currentHardWare;
    /**
     * The current host's code; saveXID keeps it saved, and DpApiClient sends it as hardware_no for
     * operationLog and getPlayerInfo.
     */
    public String xid = "";
    public String hardware_id = "";
    /**
     * Empty means no session: isAccess tests only this field, not access_token.
     */
    public String user_id = "";
    public String access_token = "";
    public String account = "";
    public String password = "";
    public String name = "";
    public String portrait = "";
    public String device_token = "";
    public int screen_width;
    public int screen_height;
    public Activity mHome;
    public boolean ischange;

    private boolean is_host;
    private DpPushMessageReceiver pushReceiver;
    private String equipment_ids = "";
    private final HashMap<String, Integer> rgbColors = new HashMap<String, Integer>();
    private final HashMap<String, String> rgbColorCmds = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before the clients are built, so DpApiClient's first call already carries the saved
        // session.
        DpAppConfig config = DpAppConfig.getAppConfig(this);
        account = config.get("account");
        password = config.get("password");
        user_id = config.get("user_id");
        access_token = config.get("access_token");
        name = config.get("name");
        portrait = config.get("portrait");
        device_token = config.get("device_token");
        xid = config.get("xid");
        hardware_id = config.get("hardware_id");
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        api = new DpApiClient(this);
        deviceControl = new DeviceControl(this);
        resultUtil = new ResultUtil();
    }

    public boolean isAccess() {
        return !TextUtils.isEmpty(user_id);
    }

    /** Logged in; otherwise opens the login screen. */
    public boolean isRequireLogin(Activity activity) {
        if (isAccess()) {
            return true;
        }
        DpUIHelper.jump(activity, DpLoginActivity.class);
        return false;
    }

    /** Logged in; otherwise asks the user to log in. */
    public boolean isRequireLoginDialog(final Activity activity) {
        if (isAccess()) {
            return true;
        }
        // The dialog only offers the jump; this returns false at once, before the user answers.
        DpConfirmDialog.makeText(activity, getString(R.string.warm_prompt), getString(R.string.please_login),
                getString(R.string.login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DpUIHelper.jump(activity, DpLoginActivity.class);
                    }
                });
        return false;
    }

    public boolean isRequireLoginWithDialog(Activity activity) {
        // Same result and dialog as isRequireLoginDialog.
        return isRequireLoginDialog(activity);
    }

    /** Starts the push client; its registration id is the device_token sent with a login. */
    public void startPush() {
        JPushInterface.init(this);
        // Whatever getRegistrationID returns at this moment is saved as device_token.
        device_token = JPushInterface.getRegistrationID(this);
        setProperty("device_token", device_token);
        // The null check registers the receiver only once, however often startPush is called.
        if (pushReceiver == null) {
            pushReceiver = new DpPushMessageReceiver();
            registerReceiver(pushReceiver, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
        }
    }

    public void setProperty(String key, String value) {
        DpAppConfig.getAppConfig(this).set(key, value);
    }

    public void saveAccount(String account) {
        this.account = account;
        setProperty("account", account);
    }

    public void savePassword(String password) {
        this.password = password;
        setProperty("password", password);
    }

    public void saveThirdLogin(String type) {
        setProperty("third_login", type);
    }

    public void saveXID(String xid) {
        this.xid = xid;
        setProperty("xid", xid);
    }

    public void saveHardwareId(String hardware_id) {
        this.hardware_id = hardware_id;
        setProperty("hardware_id", hardware_id);
    }

    /** Starts the session of the user that logged in. */
    public void saveUserInfo(DpUser user) {
        DpUser.ContentBean content = user.getContent();
        user_id = content.getUser_id();
        access_token = content.getAccess_token();
        setProperty("user_id", user_id);
        setProperty("access_token", access_token);
        saveName(content);
        // An empty head portrait stays empty; otherwise the file name is joined to the server's
        // file path.
        portrait = TextUtils.isEmpty(content.getHeadportrait()) ? "" : "http://app.homeserver.example/HOMEPRO/file/" + content.getHeadportrait();
        setProperty("portrait", portrait);
        // the main screen loads the new user's hosts when it shows again
        ischange = true;
    }

    /** Whether the account entered again is the user of the current session. */
    public boolean verifyUserInfo(DpUser user) {
        // False when the reply has no content, so a failed login never counts as the same user.
        return user.getContent() != null && user_id.equals(user.getContent().getUser_id());
    }

    public void saveUserInfoFromCenter(DpUser user) {
        saveName(user.getContent());
    }

    private void saveName(DpUser.ContentBean content) {
        // Falls back to the phone when the user has no name; for example name "" and phone "555"
        // store "555".
        name = TextUtils.isEmpty(content.getName()) ? content.getPhone() : content.getName();
        setProperty("name", name);
    }

    /** Ends the session, in memory and in the saved values. */
    public void logout() {
        // Leaves account, password, name, portrait, xid and hardware_id saved; only the session
        // keys are removed from DpAppConfig.
        user_id = "";
        access_token = "";
        currentHardWare = null;
        hardWares = new DpHardWareList();
        DpAppConfig.getAppConfig(this).remove("user_id", "access_token");
    }

    /**
     * Does nothing for "" (a reply that is OK); ends the session for access_token_error, and shows
     * nothing for it with no session to end.
     */
    public void handleErrorCode(Activity activity, String code) {
        // && binds tighter than ||, so this returns for an empty code, or for access_token_error
        // when there is already no session.
        if (TextUtils.isEmpty(code) || "access_token_error".equals(code) && !isAccess()) {
            return;
        }
        if ("access_token_error".equals(code)) {
            logout();
        }
        // The code is looked up as a string resource of the same name, and with none the raw code
        // is shown. Example: "access_token_error" with a session logs out, then shows that
        // resource's text if it exists.
        int id = getResources().getIdentifier(code, "string", getPackageName());
        Toast.makeText(this, id != 0 ? getString(id) : code, Toast.LENGTH_SHORT).show();
    }

    /** As handleErrorCode, and an ended session opens the login screen. */
    public void handleErrorCodeToLogin(Activity activity, String code) {
        handleErrorCode(activity, code);
        // Checked again here, so the login screen opens for access_token_error even when
        // handleErrorCode returned early with no session.
        if ("access_token_error".equals(code)) {
            DpUIHelper.jump(activity, DpLoginActivity.class);
        }
    }

    public HashMap<String, String> getCommandMap() {
        // A new map on every call, so DpApiClient.params can add a request's keys without touching
        // other requests.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("access_token", access_token);
        return map;
    }

    public void setIs_host(DpHardWare hardWare) {
        // A null hardware or any type other than "host" makes is_host false.
        is_host = hardWare != null && "host".equals(hardWare.getHardware_type());
    }

    public boolean is_host() {
        return is_host;
    }

    public void setEquipment_ids(String equipment_ids) {
        this.equipment_ids = equipment_ids;
    }

    public Locale getLanguage() {
        String language = DpAppConfig.getAppConfig(this).get("language");
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        // Example: "zh_CN" gives Locale("zh", "CN"), "en" gives Locale("en"), and parts past the
        // second are ignored.
        String[] parts = language.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public void setLanguage(String language) {
        setProperty("language", language);
    }

    public int getRGBColor(String eno) {
        Integer color = rgbColors.get(eno);
        // A device that was never set reads as white; the map lives only in memory, so colours
        // reset on restart.
        return color == null ? Color.WHITE : color;
    }

    public void setRGBColor(String eno, int color) {
        rgbColors.put(eno, color);
    }

    public String getRGBColorCmd(String eno) {
        String cmd = rgbColorCmds.get(eno);
        // The same default for a device with no command set; like the colours, this is not saved.
        return cmd == null ? "255_255_255" : cmd;
    }

    public void setRGBColorCmd(String eno, String cmd) {
        rgbColorCmds.put(eno, cmd);
    }
}
