/*
 * setImage and onSizeChanged both run layoutImage, which fits and centres the bitmap in the view
 * and places the frame at 90% of the largest frame of that aspect that fits. A one-finger drag
 * moves the frame and a pinch resizes it about its centre; keepFrameOnImage runs after each
 * change. getCroppedBitmap maps the frame back to bitmap pixels through the same fit scale. The
 * picture itself is never moved or zoomed; only the frame is.
 */
package com.zalbenix.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame of fixed aspect ratio over it. The frame
 * is moved by dragging and resized by pinching, and always stays on the picture.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private float aspect = 1f;
    /**
     * Maps bitmap pixels to view pixels: the fit scale first, then the centring offset.
     */
    private final Matrix matrix = new Matrix();
    /** The picture's area on screen. */
    private final RectF imageRect = new RectF();
    /**
     * The crop frame in view pixels; every change to it keeps width over height equal to aspect.
     */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Path shade = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float cx = frame.centerX();
                float cy = frame.centerY();
                float w = frame.width() * detector.getScaleFactor();
                float min = 48 * getResources().getDisplayMetrics().density;
                // The width is kept between 48 dp and the largest width whose height still fits
                // the picture. A 300 x 200 px picture area with aspect 1 allows at most 200 px.
                w = Math.max(min, Math.min(w, Math.min(imageRect.width(), imageRect.height() * aspect)));
                float h = w / aspect;
                frame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                // Resizing about the centre can push an edge off the picture, so the frame is
                // shifted back on.
                keepFrameOnImage();
                invalidate();
                return true;
            }
        });
    }

    /** @param aspect width divided by height of the crop frame */
    public void setImage(Bitmap bitmap, float aspect) {
        this.bitmap = bitmap;
        this.aspect = aspect;
        // requestLayout alone would not place the image when the size stays the same, because
        // onSizeChanged would not run. So layoutImage is also called now; it returns early while
        // the view has no size yet.
        requestLayout();
        layoutImage();
        invalidate();
    }

    /** The framed part of the picture, in the picture's own pixels. */
    public Bitmap getCroppedBitmap() {
        // Converts view pixels to bitmap pixels. A 1000 px wide bitmap shown 500 px wide gives
        // scale 2, so a frame edge 50 px right of the picture's left edge becomes column 100.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect src = new Rect(
                Math.round((frame.left - imageRect.left) * scale),
                Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale),
                Math.round((frame.bottom - imageRect.top) * scale));
        // Rounding can push an edge one pixel past the bitmap, and intersect trims it. The max(1,
        // ...) keeps createBitmap from getting a zero width or height.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, src.left, src.top, Math.max(1, src.width()), Math.max(1, src.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole picture in the view. A 2000 x 1000 bitmap in a 1000 x
        // 1000 view gets scale 0.5 and shows as 1000 x 500, with 250 px free above and below.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageRect.left, imageRect.top);
        // The widest frame of this aspect that fits, at 90%. With aspect 4/3 on a 1000 x 500 area
        // that is min(1000, 666.7) * 0.9 = 600, giving a 600 x 450 frame.
        float fw = Math.min(imageRect.width(), imageRect.height() * aspect) * 0.9f;
        float fh = fw / aspect;
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    private void keepFrameOnImage() {
        float dx = 0;
        float dy = 0;
        // Only one side per axis is tested, since a frame no larger than the picture cannot
        // overhang both sides at once.
        if (frame.left < imageRect.left) {
            dx = imageRect.left - frame.left;
        } else if (frame.right > imageRect.right) {
            dx = imageRect.right - frame.right;
        }
        if (frame.top < imageRect.top) {
            dy = imageRect.top - frame.top;
        } else if (frame.bottom > imageRect.bottom) {
            dy = imageRect.bottom - frame.bottom;
        }
        frame.offset(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first so it can track pinches; its isInProgress
        // state then decides whether a move drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only with one finger and no pinch keeps the frame from jumping as
                // fingers are added or lifted.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    frame.offset(event.getX() - lastX, event.getY() - lastY);
                    keepFrameOnImage();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag goes on from the other of the first two pointers,
                // so the next move starts from where that finger is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        shade.reset();
        // EVEN_ODD fills only the area inside the picture but outside the frame, so everything but
        // the crop is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
