/*
 * Holds the three parts of the last packet checked, so one instance serves every caller and each
 * check overwrites what the previous one left; read the getters straight after the check they
 * belong to.
 */
package net.tordavan.app.fsl.api.command;

/**
 * Reads a gateway packet. The content is "eno/type/value" (or "id/ok", "xid/offline"); every
 * check first splits the packet it is given, so getFirst, getMiddle and getLast return that
 * packet's parts even when the check fails.
 */
public class ResultUtil {
    private static final String NO_ID = "FFFFFFFF";

    private String first = "";
    private String middle = "";
    private String last = "";

    private boolean parse(ResultObj obj) {
        // The limit of -1 keeps empty trailing parts, and parts always has at least one entry.
        // Example: "12/ok" gives first "12", middle "ok", last "ok"; "x" gives first and last "x"
        // and middle "".
        String[] parts = obj.getContent().split("/", -1);
        first = parts[0];
        middle = parts.length > 1 ? parts[1] : "";
        last = parts[parts.length - 1];
        return obj.isResultValid();
    }

    /** A status of the device eno of the given type. */
    public boolean check(ResultObj obj, String eno, String type) {
        // && short-circuits, so parse always runs first and the comparisons use the fields it has
        // just set.
        return parse(obj) && first.equals(eno) && middle.equals(type);
    }

    public boolean check(ResultObj obj, String type) {
        return parse(obj) && middle.equals(type);
    }

    /** An answer to the command, whatever device it names (the id of a new device). */
    public boolean checkYueMa(ResultObj obj, String command) {
        return parse(obj) && command.equals(obj.getCommand());
    }

    /** An answer to the command for the device eno, or the failure that names no device. */
    public boolean checkTest(ResultObj obj, String eno, String command) {
        return parse(obj) && command.equals(obj.getCommand()) && (first.equals(eno) || NO_ID.equals(first));
    }

    public boolean isLogin(ResultObj obj) {
        return parse(obj) && Constant.LOGIN.equals(obj.getCommand()) && Constant.SUCCESS.equals(last);
    }

    /** The gateway is offline. */
    public boolean isOffLine(ResultObj obj) {
        return parse(obj) && Constant.ERROR.equals(obj.getCommand());
    }

    public String getFirst() {
        return first;
    }

    public String getMiddle() {
        return middle;
    }

    public String getLast() {
        return last;
    }
}
