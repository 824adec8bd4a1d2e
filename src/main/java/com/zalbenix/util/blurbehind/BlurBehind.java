/*
 * Captures a downscaled copy of an activity's window, blurs it on a background thread and keeps it
 * in a shared singleton. setBackground later paints that picture as another activity's window
 * background. execute must finish, as signalled by the listener, before setBackground has anything
 * to show. Alpha and filter colour stay set until changed and apply to every later setBackground.
 */
package com.zalbenix.util.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

/**
 * Takes a blurred picture of one screen (execute) and lays it under the next one
 * (setBackground), with the alpha and filter colour given.
 */
public class BlurBehind {

	/**
	 * A 1080×1920 window is drawn into a 135×240 bitmap, so the blur works on 64 times fewer
	 * pixels.
	 */
	private static final int SCALE = 8;
	private static final int RADIUS = 4;
	private static BlurBehind instance;

	private Bitmap blurred;
	private int alpha = 255;
	/**
	 * null means no colour filter.
	 */
	private Integer filterColor;

	public static synchronized BlurBehind getInstance() {
		if (instance == null) {
			instance = new BlurBehind();
		}
		return instance;
	}

	public void execute(Activity activity, final OnBlurCompleteListener listener) {
		View decor = activity.getWindow().getDecorView();
		// At least 1 px, since createBitmap rejects a zero size, as happens before layout.
		int width = Math.max(1, decor.getWidth() / SCALE);
		int height = Math.max(1, decor.getHeight() / SCALE);
		final Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		canvas.scale(1f / SCALE, 1f / SCALE);
		decor.draw(canvas);
		// doInBackground blurs off the main thread. onPostExecute runs on the main thread, so
		// blurred is stored there before the listener is told.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return blur(small);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				blurred = result;
				listener.onBlurComplete();
			}
		}.execute();
	}

	public BlurBehind withAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public BlurBehind withFilterColor(int filterColor) {
		this.filterColor = filterColor;
		return this;
	}

	/** Uses the last blurred picture as the window background of activity. */
	public void setBackground(Activity activity) {
		if (blurred == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), blurred);
		drawable.setAlpha(alpha);
		if (filterColor != null) {
			drawable.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
		}
		activity.getWindow().setBackgroundDrawable(drawable);
	}

	/** Two passes of a box blur, horizontal then vertical. */
	private static Bitmap blur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pixels, tmp, w, h, 1, w);
		// The swapped arguments walk columns: len is h, lines is w, step is w between rows, and
		// lineStep is 1 between columns.
		boxBlur(tmp, pixels, h, w, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs lines of length len, step apart inside a line, lineStep apart between lines. */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window holds up to 9 pixels and is clipped at the edges, so at i 0 only 5
				// are averaged.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int c = in[base + k * step];
					// >>> keeps alpha unsigned in 0..255, where >> would sign-extend it.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
