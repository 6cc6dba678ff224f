/*
 * Keeps the peephole push tags as one string set in SharedPreferences under a single key. Each
 * change reads a copy of the set, edits it and commits it back, so the set the preferences
 * returned is never edited. The constructor subscribes to IMaoYanNameEvent: code 1 adds a tag, and
 * tags are removed per hardware number or per bid.
 */
package net.tordavan.app.fsl.maoyan;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tordavan.app.fsl.app.DpAppConfig;
import net.tordavan.app.fsl.bean.DpHardWare;

/**
 * 猫眼的推送标签：网关的标签为 xid + "306"（经 IMaoYanNameEvent 添加），设备的标签为其 bid
 */
public class MaoYanPushTagsManager implements EventCenter.Listener {
    private static final String KEY = "maoyan_tags";
    private static MaoYanPushTagsManager instance;
    private final SharedPreferences sp;

    private MaoYanPushTagsManager(Context context) {
        sp = DpAppConfig.getSharedPreferences(context.getApplicationContext());
        EventCenter.register(IMaoYanNameEvent.class, this);
    }

    public static MaoYanPushTagsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaoYanPushTagsManager(context);
        }
        return instance;
    }

    public Set<String> getTags() {
        // Returns a copy because a set returned by getStringSet must not be modified by the
        // caller.
        return new HashSet<String>(sp.getStringSet(KEY, new HashSet<String>()));
    }

    @Override
    public void onEvent(int what, Object arg) {
        if (what == 1) {
            Set<String> tags = getTags();
            // String.valueOf turns a null arg into the tag "null".
            tags.add(String.valueOf(arg));
            sp.edit().putStringSet(KEY, tags).commit();
        }
    }

    public void clearTagOfHardWareList(Context context, List<DpHardWare> hardWares) {
        for (DpHardWare hardWare : hardWares) {
            clearTagOfNetId(context, hardWare.getHardware_no());
        }
    }

    public void clearTagOfNetId(Context context, String netId) {
        // For example, hardware number "A1" removes the tag "A1306"; the context is not used.
        removeTag(netId + "306");
    }

    public void delMaoYanTags(Context context, List<String> bids) {
        for (String bid : bids) {
            removeTag(bid);
        }
    }

    public void delMaoYanOfHardWare(Context context, List<DpHardWare> hardWares) {
        clearTagOfHardWareList(context, hardWares);
    }

    private void removeTag(String tag) {
        Set<String> tags = getTags();
        // Commits only when the tag was present, so removing an absent tag writes nothing.
        if (tags.remove(tag)) {
            sp.edit().putStringSet(KEY, tags).commit();
        }
    }
}
