package com.zalbenix.util.blurbehind;

/**
 * Told on the main thread when BlurBehind has blurred the screen.
 */
public interface OnBlurCompleteListener {
	void onBlurComplete();
}
