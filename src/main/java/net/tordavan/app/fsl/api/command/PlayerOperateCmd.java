/*
 * Builds an outgoing player command on the BaseCmd defaults. Its content is the key followed by
 * the value and timer, each only when non-empty.
 */
package net.tordavan.app.fsl.api.command;

import android.text.TextUtils;

public class PlayerOperateCmd extends  BaseCmd{
	public PlayerOperateCmd(String authorization_code, String xid, String command, String key, String value,String timer) {
		this.setAuthorization_code(authorization_code);
		this.setXID(xid);
		this.setCommand(command);
		// For example, key "p", value "3" and a null timer give "p/3".
		this.setContent(key + (TextUtils.isEmpty(value) ? "" : ("/" + value))+ (TextUtils.isEmpty(timer) ? "" : ("/" + timer)));
	}

}
