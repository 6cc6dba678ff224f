/*
 * Checks the shape of phone numbers only.
 */
package net.tordavan.app.fsl.utils;

/**
 * 常用校验
 */
public class Func {

    /** 手机号：1开头的11位数字 */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit. "10000000000" passes, while twelve digits or a
        // leading "+" fail. null gives false.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }
}
