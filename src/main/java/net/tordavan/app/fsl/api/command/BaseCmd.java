/*
 * Holds one command packet as eight fields joined by "^": head, authorization code, XID, command,
 * two packet counters, content and tail. The no-argument constructor fills defaults for an
 * outgoing packet, and subclasses then set the remaining fields through the setters. The string
 * constructor splits a received packet instead. Getters return "" unless exactly eight fields are
 * present, and getPackatStr joins the fields back into one string.
 */
package net.tordavan.app.fsl.api.command;

import android.util.Log;

public class BaseCmd {
	String[] data = null;
	private String packatStr;

	/**
	 * Fields 1 to 3 and 6 stay null until a subclass sets them. Fields 4 and 5 default to "1",
	 * which makes the packet the first of one.
	 */
	BaseCmd() {
		this.packatStr = "";
		data = new String[8];
		setHead("@wifi");
		setTail("end#");
		data[4] = "1";
		data[5] = "1";
	}

	BaseCmd(String packatStr) {
		this.packatStr = packatStr;
		Log.i("TAG", "packatStr=========" + packatStr);
		// The caret is escaped because split takes a regular expression. For example,
		// "@wifi^a^x^c^1^1^k^end#" gives eight fields.
		data = packatStr.split("\\^");

	}

	public String getPackatStr() {
		if (!isValid())
			return "";
		// Index 0 overwrites packatStr, so each call rebuilds the string from data rather than
		// appending to an earlier result.
		for (int i = 0; i < data.length; i++) {
			if (i != 0)
				packatStr += "^" + data[i];
			else
				packatStr = data[i];
		}
		return packatStr;
	}

	public boolean isValid() {
		try {
			if (null != data && data.length == 8)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getHead() {
		try {
			if (isValid()) {
				return data[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public String getAuthorization_code() {
		if (isValid()) {
			return data[1];
		}
		return "";
	}
	public void setAuthorization_code(String data1) {

		data[1] = data1;
	}
	public String getXID() {
		if (isValid()) {
			return data[2];
		}
		return "";
	}
	public void setXID(String data2) {
		data[2] = data2;
	}
	public String getCommand() {
		if (isValid()) {
			return data[3];
		}
		return "";
	}
	public void setCommand(String data3) {
		data[3] = data3;
	}

	public String getTail() {
		if (isValid()) {
			return data[7];
		}
		return "";
	}

	public void setTail(String tail) {
		data[7] = tail;
	}

	public String getContent() {
		if (isValid()) {
			return data[6];
		}
		return "";
	}
	public void setContent(String data6) {
		data[6] = data6;
	}

	public void setHead(String head) {
		data[0] = head;
	}
}
