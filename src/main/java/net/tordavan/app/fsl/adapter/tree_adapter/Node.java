/*
 * Holds one row of the task tree as plain data: hardware rows and their task rows share this type.
 * TaskManageTreeRecyclerAdapter links each task to its hardware through setParent. A node counts
 * as root only by having no parent, not by its pId.
 */
package net.tordavan.app.fsl.adapter.tree_adapter;

/**
 * 树的一个节点：一级为硬件（pId 0），二级为其定时任务（pId 为硬件 id）
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    private String subtitle;
    private String desc;
    private int icon;
    private boolean expand;
    private int iGrade;
    private String hardware_no;
    private String task_num;
    private String isOpen;
    /**
     * Null until the adapter links it; it also stays null for a task whose pId matches no
     * hardware, and that task then shows as a hardware row.
     */
    private Node parent;

    public Node() {
    }

    /**
     * Leaves task_num and isOpen null, so a task built this way shows its switch off.
     */
    public Node(int id, int pId, String name, String subtitle, String desc, int icon, boolean expand, int iGrade, String hardware_no) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subtitle = subtitle;
        this.desc = desc;
        this.icon = icon;
        this.expand = expand;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
    }

    public Node(int id, int pId, String name, String subtitle, String desc, int icon, boolean expand, int iGrade, String hardware_no, String task_num, String isOpen) {
        this(id, pId, name, subtitle, desc, icon, expand, iGrade, hardware_no);
        this.task_num = task_num;
        this.isOpen = isOpen;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHardware_no() {
        return hardware_no;
    }

    public String getTask_num() {
        return task_num;
    }

    public String getIsOpen() {
        return isOpen;
    }

    /**
     * An isOpen of "1" draws the switch on; any other value, null included, draws it off.
     */
    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }
}
