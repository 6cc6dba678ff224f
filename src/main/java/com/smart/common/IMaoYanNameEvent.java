package com.smart.common;

/**
 * Peephole camera (猫眼) event type for push tag names: posted through EventCenter with
 * what = 1 and the tag as the argument.
 */
public interface IMaoYanNameEvent {
}
