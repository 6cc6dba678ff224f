/*
 * Reply bean for adding a timer task; Gson fills its two private fields, which have only getters.
 */
package net.tordavan.app.fsl.bean;

/**
 * Reply to adding a timer task: its task_id, and taskNum, its number on the host.
 */
public class DpAddTaskResult extends DpResult {
    private String task_id;
    private String taskNum;

    public String getTask_id() {
        return task_id;
    }

    public String getTaskNum() {
        return taskNum;
    }
}
