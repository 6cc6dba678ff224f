package net.tordavan.app.fsl.events;

/**
 * 退出编辑模式
 */
public class ShowNormalViewEvent {
}
