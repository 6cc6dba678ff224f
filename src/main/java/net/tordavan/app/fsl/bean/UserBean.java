/*
 * Pairs a lockId with a userName plus a selection flag; the accessor names differ from the fields,
 * with getNum and setNum wrapping lockId and getUser and setUser wrapping userName.
 */
package net.tordavan.app.fsl.bean;

public class UserBean extends DpResult {
	private String userName;
	private String lockId;
	private boolean isCheck;

	public UserBean(String num, String user) {
		this.lockId = num;
		this.userName = user;
	}

	public String getNum() {
		return lockId;
	}

	public void setNum(String num) {
		this.lockId = num;
	}

	public String getUser() {
		return userName;
	}

	public void setUser(String user) {
		this.userName = user;
	}

	/**
	 * isCheck starts false because the constructor never sets it, and toString leaves it out.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public String toString() {
		return "UserBean{" +
				"lockId='" + lockId + '\'' +
				", userName='" + userName + '\'' +
				'}';
	}
}
