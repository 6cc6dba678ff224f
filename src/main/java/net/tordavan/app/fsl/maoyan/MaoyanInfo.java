/*
 * Plain record of a peephole's bid, uid and name. The empty constructor leaves bid and name as ""
 * and uid null, and MaoYanManager.getMaoYan returns such a record for an unknown bid.
 */
package net.tordavan.app.fsl.maoyan;

/**
 * 猫眼设备记录
 */
public class MaoyanInfo {
    private String bid = "";
    private String uid;
    private String name = "";

    public MaoyanInfo() {
    }

    public MaoyanInfo(String bid, String uid, String name) {
        this.bid = bid;
        this.uid = uid;
        this.name = name;
    }

    public String getBid() {
        return bid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MaoyanInfo{bid=" + bid + ", uid=" + uid + ", name=" + name + "}";
    }
}
