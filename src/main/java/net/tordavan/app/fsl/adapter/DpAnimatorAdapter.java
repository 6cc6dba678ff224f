package net.tordavan.app.fsl.adapter;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 动画监听
 */
public class DpAnimatorAdapter extends AnimatorListenerAdapter {
}
