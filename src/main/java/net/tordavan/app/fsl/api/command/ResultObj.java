/*
 * Wraps a received packet string that BaseCmd splits on "^". It adds a check of the head and tail
 * markers and reads the two packet counter fields.
 */
package net.tordavan.app.fsl.api.command;

public class ResultObj extends BaseCmd {

	public ResultObj(String str) {
		super(str);
	}

	public static final String HEAD = "@wifi", TAIL = "end#";

	/**
	 * Both markers must match exactly. A packet without eight fields makes getHead and getTail
	 * return "", so the check fails.
	 */
	public boolean isResultValid() {
		try {
			if (HEAD.equals(super.getHead())
					&& TAIL.equals(super.getTail())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getPacketCount() {
		if (super.isValid()) {
			return data[4];// 得到发送的包的总数量.
		}
		return "";
	}

	public String getPacketNo() {
		if (super.isValid()) {
			return data[5];// 得到当前包的序号.
		}
		return "";
	}

}
