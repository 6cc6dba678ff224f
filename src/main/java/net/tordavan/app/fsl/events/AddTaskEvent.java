package net.tordavan.app.fsl.events;

/**
 * EventBus 事件
 */
public class AddTaskEvent {
}
