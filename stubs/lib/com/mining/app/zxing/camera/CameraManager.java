package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the scanner's camera (copied ZXing capture code; a device). There is no camera
 * here: the camera "films" the image file that the system property scan.image names, and each
 * preview frame is that image's luminance (the Y plane of a YUV frame), read afresh. With no such
 * file the camera cannot be opened.
 */
public final class CameraManager {
	/** The setting that names the image file the camera films. */
	public static final String IMAGE_PROPERTY = "scan.image";
	/** About the time a camera takes for a frame. */
	private static final long FRAME_MS = 100;

	private static CameraManager cameraManager;

	private final Context context;
	private int top;
	private int maxWidth;
	private int maxHeight;
	private File image;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/** Opens the camera: the image file named by scan.image. The holder is not drawn on. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			throw new IOException("no camera: " + IMAGE_PROPERTY + " names no image file");
		}
		image = new File(path);
	}

	public void closeDriver() {
		previewing = false;
		image = null;
	}

	public void startPreview() {
		previewing = image != null;
	}

	public void stopPreview() {
		previewing = false;
	}

	/**
	 * Takes one frame on the handler's thread and sends it there as message: obj the luminance
	 * bytes (null if no frame could be taken), arg1 the width, arg2 the height.
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		final File file = image;
		if (file == null || !previewing) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(FRAME_MS);
				} catch (InterruptedException e) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					handler.obtainMessage(message).sendToTarget();
					return;
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				byte[] luminance = new byte[width * height];
				for (int i = 0; i < pixels.length; i++) {
					int p = pixels[i];
					luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
				}
				// A camera's preview callback hands over a whole YUV frame in the camera's preview
				// size; here width and height are the image file's own size, and obj holds only
				// the luminance plane.
				handler.obtainMessage(message, width, height, luminance).sendToTarget();
			}
		});
	}

	/** The scan window on screen: centred, top offset `top`, at most maxWidth by maxHeight. */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = Math.min(metrics.widthPixels * 3 / 4, maxWidth);
		int height = Math.min(metrics.heightPixels * 3 / 4, maxHeight);
		int left = (metrics.widthPixels - width) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
