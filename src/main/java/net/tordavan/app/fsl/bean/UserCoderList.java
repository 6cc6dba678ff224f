/*
 * Parses a reply whose content holds UserBean entries through the shared gson instance, rethrowing
 * malformed JSON as a DpAppException.
 */
package net.tordavan.app.fsl.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.fsl.app.DpAppException;

/**
 * desc 用户编号列表实体
 */
public class UserCoderList extends DpResult {
    private ArrayList<UserBean> content;

	/**
	 * Starting with an empty list keeps content non-null when Gson builds the bean through this
	 * constructor and the reply has no content key.
	 */
	public UserCoderList() {
		content = new ArrayList<UserBean>();
	}

	public static UserCoderList parse(String jsonResult) throws DpAppException {
		UserCoderList bean = new UserCoderList();
		try {
			bean = gson.fromJson(jsonResult, UserCoderList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}
		return bean;
	}

    public ArrayList<UserBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<UserBean> content) {
        this.content = content;
    }
}
