/*
 * Lazily created singleton over the app's SharedPreferences that reads strings under keys built
 * from a peephole's bid or sn, returning "" for a missing key. setMaoYanLockID first resolves the
 * bid to its sn and then stores the lock under that sn.
 */
package net.tordavan.app.fsl.maoyan;

import android.content.Context;
import android.content.SharedPreferences;

import net.tordavan.app.fsl.app.DpAppConfig;

/**
 * 每个猫眼的设置：bid 对应 sn，sn 对应设备号、用户号与关联的门锁
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final SharedPreferences sp;

    private ConfigManager(Context context) {
        sp = DpAppConfig.getSharedPreferences(context.getApplicationContext());
    }

    /**
     * The first caller's context decides which preferences are used; contexts passed later are
     * ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String getMaoYanSn(String bid) {
        return sp.getString("maoyan_sn_" + bid, "");
    }

    public String getMaoYanDevID(String sn) {
        return sp.getString("maoyan_dev_" + sn, "");
    }

    public String getMaoYanSmartID(String sn) {
        return sp.getString("maoyan_smart_" + sn, "");
    }

    public String getMaoYanLockID(String sn) {
        return sp.getString("maoyan_lock_" + sn, "");
    }

    /** The lock is kept under the peephole's sn, as "equipment no_type". */
    public void setMaoYanLockID(String bid, String lockEquipmentNo, String lockType) {
        // For example, equipment number "12" with type "5" is stored as "12_5". commit writes
        // before returning, and its success result is ignored here.
        sp.edit().putString("maoyan_lock_" + getMaoYanSn(bid), lockEquipmentNo + "_" + lockType).commit();
    }
}
