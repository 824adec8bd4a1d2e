/*
 * Shakes text fields sideways. The constructor builds one translate animation of 10 pixels over
 * 300 ms, cycled 8 times, and shake starts that same animation on each field it is given.
 */
package com.zalbenix.jkyssocial.common.util;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ViewShaker {

    private Vibrator vibrator;

    private Animation shakeAnimation;

    private CycleInterpolator interpolator;

    public ViewShaker(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setDuration(300);
        // Eight cycles in 300 ms gives about 37 ms per back-and-forth swing.
        interpolator = new CycleInterpolator(8);
        shakeAnimation.setInterpolator(interpolator);
    }

    public void shake(EditText... editTexts) {
        for(EditText editText : editTexts) {
            // Every field runs the same Animation object.
            editText.startAnimation(shakeAnimation);
        }
    }
}
