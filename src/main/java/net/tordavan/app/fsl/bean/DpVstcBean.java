/*
 * Holds four string values, ACT, ID, DT and WiFi, through plain getters and setters; it does no
 * parsing or checking, and unset fields read as null.
 */
package net.tordavan.app.fsl.bean;

/**
 * 搜索wifi数据存储
 */
public class DpVstcBean {
	private String ACT;

	public String getACT() {
		return ACT;
	}

	public void setACT(String aCT) {
		ACT = aCT;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDT() {
		return DT;
	}

	public void setDT(String dT) {
		DT = dT;
	}

	public String getWiFi() {
		return WiFi;
	}

	public void setWiFi(String wiFi) {
		WiFi = wiFi;
	}

	private String ID;

	private String DT;

	private String WiFi;
}
