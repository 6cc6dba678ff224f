/*
 * Parses decimal text leniently, turning any failure into 0.
 */
package net.tordavan.app.fsl.utils;

/**
 * 数据转换
 */
public class FDDataUtils {

    /** The number in the text, or 0 when there is none. */
    public static int getInteger(String text) {
        try {
            // Every exception is caught, so null, "12abc" or a number beyond int range gives 0. "
            // 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
