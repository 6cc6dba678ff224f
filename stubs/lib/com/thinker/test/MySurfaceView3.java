package com.thinker.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for a camera vendor's sample video view: only its SurfaceView is used.
 */
public class MySurfaceView3 extends SurfaceView {

	public MySurfaceView3(Context context) {
		super(context);
	}

	public MySurfaceView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
