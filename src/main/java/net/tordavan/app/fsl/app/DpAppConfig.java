/*
 * Reads and writes string, boolean and int values in the private SharedPreferences file "config"
 * through one shared instance. getAppConfig creates that instance on its first call and keeps the
 * Context passed then. Every getter and setter opens the preferences through that stored context.
 * Missing keys read as "", false or -1, and each write is saved with commit.
 */
package net.tordavan.app.fsl.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认数据缓存工具类
 *
 */
public class DpAppConfig {

    public final static String APP_CONFIG = "config";

    private Context mContext;
    private static DpAppConfig appConfig;

    /**
     * Only the first call stores its context, and the context passed on any later call is ignored.
     */
    public static DpAppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new DpAppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * Static, so it can be called without the shared instance. It always opens the same file in
     * private mode.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getBoolean(key, false);
    }

    public int getInteger(String key) {
        SharedPreferences sp = getSharedPreferences(mContext);
        // Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
        // key.
        return sp.getInt(key, -1);
    }

    public void set(String key, String value) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded. That result is not used
        // here.
        editor.commit();
    }

    public void set(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void set(String key, int value) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void remove(String... key) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        // All removals go into one editor, so they are saved together in a single commit. Passing
        // no keys commits an empty edit.
        for (String k : key) {
            editor.remove(k);
        }
        editor.commit();
    }

}
