/*
 * Reply holding the security states; content starts as an empty list rather than null.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

public class DpAnFangList extends DpResult {
    private ArrayList<DpAnFangBean> content = new ArrayList<DpAnFangBean>();

    public ArrayList<DpAnFangBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpAnFangBean> content) {
        this.content = content;
    }
}
