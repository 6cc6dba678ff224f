/*
 * Reply envelope for a list of hardware; content starts empty, and setContent swaps in the
 * caller's list without copying it.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

public class DpHardWareList extends DpResult {
    private ArrayList<DpHardWare> content = new ArrayList<DpHardWare>();

    public ArrayList<DpHardWare> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpHardWare> content) {
        this.content = content;
    }
}
