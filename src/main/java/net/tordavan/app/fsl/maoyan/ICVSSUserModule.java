/*
 * Lazily created singleton that owns one SDK user instance. When onDeviceOnline is called, it
 * records that peephole in MaoYanManager with an empty name.
 */
package net.tordavan.app.fsl.maoyan;

import android.content.Context;

import com.eques.icvss.api.ICVSSUserInstance;

/**
 * 猫眼 SDK 的用户实例（单例）；SDK 报告上线的猫眼（bid、uid）记入 MaoYanManager
 */
public class ICVSSUserModule implements ICVSSUserInstance.DeviceListener {
    private static ICVSSUserModule instance;
    private final ICVSSUserInstance icvss = new ICVSSUserInstance();

    /**
     * The context argument is not used.
     */
    public static ICVSSUserModule getInstance(Context context) {
        if (instance == null) {
            instance = new ICVSSUserModule();
        }
        return instance;
    }

    public ICVSSUserInstance getIcvss() {
        return icvss;
    }

    @Override
    public void onDeviceOnline(String bid, String uid) {
        MaoYanManager.getInstance().putMaoYan(new MaoyanInfo(bid, uid, ""));
    }
}
