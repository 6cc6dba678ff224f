/*
 * Builds an outgoing command on the BaseCmd defaults, which are set first by the implicit super()
 * call, then fills authorization code, XID, command and a slash-joined content field.
 */
package net.tordavan.app.fsl.api.command;

import android.text.TextUtils;

/**
 * 手机端发送的命令
 */
public class OperateCmd extends BaseCmd {
    public OperateCmd(String authorization_code, String xid, String command, String key, String value, String value01) {

        this.setAuthorization_code(authorization_code);
        this.setXID(xid);
        this.setCommand(command);
        // Each value is appended only if it is non-empty. For example, key "k", value "" and
        // value01 "v" give "k/v".
        this.setContent(key + (TextUtils.isEmpty(value) ? "" : ("/" + value)) + (TextUtils.isEmpty(value01) ? "" : ("/" + value01)));
    }
}
