/*
 * Plain state holder for one remote button, read and changed through paired getters and setters;
 * through DpBase it is Serializable and can be passed whole in an intent.
 */
package net.tordavan.app.fsl.bean;

/**
 * One button of an IR remote: its learned command ("-1" while none) and how DpDragableButton shows it.
 */
public class DpDragableBean extends DpBase {
    /**
     * "-1" marks a button with no learned command, so every new button starts unlearned; compare
     * it as a string.
     */
    private String command = "-1";
    /**
     * bgType starts at 0 and every flag starts false, so a new button is plain and neither
     * editable nor draggable.
     */
    private int bgType;
    private boolean isDotRectShow;
    private boolean isDeleteShow;
    private boolean isEidtable;
    private boolean isDraggable;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * These accessors use a getIs prefix rather than isX, so code that looks for standard boolean
     * getters will not find them.
     */
    public boolean getIsDotRectShow() {
        return isDotRectShow;
    }

    public void setIsDotRectShow(boolean isDotRectShow) {
        this.isDotRectShow = isDotRectShow;
    }

    public boolean getIsDeleteShow() {
        return isDeleteShow;
    }

    public void setIsDeleteShow(boolean isDeleteShow) {
        this.isDeleteShow = isDeleteShow;
    }

    public boolean getIsEidtable() {
        return isEidtable;
    }

    public void setIsEidtable(boolean isEidtable) {
        this.isEidtable = isEidtable;
    }

    public boolean getIsDraggable() {
        return isDraggable;
    }

    public void setIsDraggable(boolean isDraggable) {
        this.isDraggable = isDraggable;
    }
}
