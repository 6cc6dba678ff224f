/*
 * A process-wide instance that stores the last colour command per equipment number in the app's
 * SharedPreferences, under the key "color_" + equipment_no. Reads return null when nothing has
 * been saved.
 */
package net.tordavan.app.fsl.utils;

import android.content.Context;

import net.tordavan.app.fsl.app.DpAppConfig;

/**
 * 保存每个设备最后一次的颜色命令
 */
public class SaveColorUtil {

    private static SaveColorUtil instance;
    private final Context context;

    private SaveColorUtil(Context context) {
        // Keeps the application context, so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static SaveColorUtil getInstance(Context context) {
        // The first caller's context creates the instance; contexts passed later are ignored.
        if (instance == null) {
            instance = new SaveColorUtil(context);
        }
        return instance;
    }

    /** null when nothing was saved for the equipment. */
    public String getColor(String equipment_no) {
        return DpAppConfig.getSharedPreferences(context).getString("color_" + equipment_no, null);
    }

    public void setColor(String colorCmd, String equipment_no) {
        // Replaces any earlier command for the same equipment. commit writes synchronously before
        // returning.
        DpAppConfig.getSharedPreferences(context).edit().putString("color_" + equipment_no, colorCmd).commit();
    }
}
