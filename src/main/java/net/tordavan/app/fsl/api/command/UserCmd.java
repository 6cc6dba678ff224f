/*
 * Builds an outgoing packet whose content is always key, "/" and value. An empty value therefore
 * gives "k/", and a null value is appended as the text "null".
 */
package net.tordavan.app.fsl.api.command;

/**
 * 手机端命令
 */
public class UserCmd extends  BaseCmd{
	public UserCmd(String authorization_code, String xid, String command,String key,String value) {

		this.setAuthorization_code(authorization_code);
		this.setXID(xid);
		this.setCommand(command);
		this.setContent(key+"/"+value);
	}

}
