/*
 * Implemented by code that must act on the camera uid once it is known.
 */
package com.smart.common;

/**
 * Peephole camera (猫眼) event: the camera's uid has been found.
 */
public interface IMaoYanDevEvent {
	void onMaoYanUid(String uid);
}
