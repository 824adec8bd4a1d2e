/*
 * Draws an endless ripple in which circles of one colour grow out from the view's centre while
 * fading. Each ring's alpha and radius are kept as decimal strings at the same index in two
 * parallel lists. Every onDraw paints each ring, advances it, may add or drop a ring, and then
 * calls invalidate so the next frame follows.
 */
package com.zalbenix.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RoundLoadView extends View {

    private Paint paint;
    private List<String> alphas;
    private List<String> radii;
    /**
     * Rings stop growing past this radius, and a sixth of it (100) is the spacing at which a new
     * ring starts.
     */
    private int maxRadius = 600;
    private int ringDuration = 300;
    private boolean running = true;

    public RoundLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundLoadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        alphas = new ArrayList<>();
        radii = new ArrayList<>();
        paint = new Paint();
        paint.setColor(0x59CCF5);
        alphas.add("255");
        radii.add("0");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < alphas.size(); i++) {

            int paintAlpha = Integer.parseInt(alphas.get(i));
            int paintRadius = Integer.parseInt(radii.get(i));
            paint.setAlpha(paintAlpha);
            // 60 is added to the radius, so a new ring with radius 0 already shows as a 60-pixel
            // disc.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, paintRadius + 60, paint);
            // A ring advances only while its alpha is above 0 and its radius is at most 600, by
            // one alpha step and two pixels per frame.
            if (running && paintAlpha > 0 && paintRadius <= maxRadius) {
                alphas.set(i, "" + (paintAlpha - 1));
                radii.set(i, "" + (paintRadius + 2));
            }
        }
        String lastRadius = radii.get(radii.size() - 1);
        // The newest ring reaches radius 100 after 50 frames, and a fresh ring is added at that
        // point.
        if (running && (Integer.parseInt(lastRadius) == maxRadius / 6)) {
            alphas.add("255");
            radii.add("0");
        }
        // With a new ring every 50 frames, the sixth appears at frame 250, when the first ring has
        // radius 500 and alpha 5. Dropping index 0 then keeps at most five rings.
        if (running && radii.size() == 6) {
            radii.remove(0);
            alphas.remove(0);
        }
        invalidate();
    }
}
