/*
 * An in-memory map of peepholes keyed by bid, shared through one lazily created instance.
 */
package net.tordavan.app.fsl.maoyan;

import com.smart.common.IMaoYanDevEvent;
import com.smart.common.event.EventCenter;

import java.util.HashMap;

/**
 * 已知的猫眼：bid → MaoyanInfo
 */
public class MaoYanManager {
    private static MaoYanManager instance;
    private final HashMap<String, MaoyanInfo> maoyans = new HashMap<String, MaoyanInfo>();

    public static MaoYanManager getInstance() {
        if (instance == null) {
            instance = new MaoYanManager();
        }
        return instance;
    }

    public void putMaoYan(MaoyanInfo info) {
        maoyans.put(info.getBid(), info);
        // A new record replaces any earlier one for the same bid; IMaoYanDevEvent listeners are
        // then notified with code 1 and the uid.
        EventCenter.notifyEvent(IMaoYanDevEvent.class, 1, info.getUid());
    }

    /** For a bid that is not known (not on line), an empty record: no uid. */
    public MaoyanInfo getMaoYan(String bid) {
        MaoyanInfo info = maoyans.get(bid);
        return info == null ? new MaoyanInfo() : info;
    }
}
