/*
 * Shows an EditText that, while empty, paints a search icon followed by a fixed hint string,
 * centered as one group in the field. Styled attributes are read in the constructor into fields
 * that build the shared Paint. The icon is loaded on attach and released on detach, and drawing
 * skips it whenever it is absent.
 */
package com.zalbenix.diary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalbenix.R;
import com.zalbenix.SwipeStyleables;

public class SearchView extends EditText {

	Drawable searchIcon;
	float iconSize = 0;
	float textSize = 0;
	int textColor = Color.BLACK;
	Paint paint;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		// Must follow readAttributes, since the Paint copies textColor and textSize from fields
		// that it fills.
		initPaint();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				SwipeStyleables.Attrs.searchedit);
		final float density = context.getResources().getDisplayMetrics().density;
		// The default is 12 dp rounded to pixels, e.g. 24.5 at density 2.
		iconSize = a.getDimension(R.styleable.searchedit_iconSize, 12 * density + 0.5f);
		textColor = a.getColor(R.styleable.searchedit_textColor, 0xFFBDBDBD);
		textSize = a.getDimension(R.styleable.searchedit_textSize, 12 * density + 0.5f);
		// Returns the TypedArray to its pool, so no attribute reads may come after this.
		a.recycle();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Calling super first paints the hint over the EditText's own drawing.
		super.onDraw(canvas);
		drawHint(canvas);
	}

	// Draws the centered search icon and hint text while the field is empty
	private void drawHint(Canvas canvas) {
		final String text = getText().toString();
		if (text.length() == 0) {
			float textWidth = paint.measureText("搜索");  
	        float textHeight = getTextHeight(paint);  
			
	        // Centers icon, an 8 px gap and the text as one group, e.g. width 300, icon 24.5, text
	        // 50 gives (300-24.5-50-8)/2 = 108.75.
	        float leftPadding = (getWidth() - iconSize - textWidth - 8) / 2;
			float topPadding = (getHeight() - iconSize) / 2;
			canvas.save();
			// The scroll offsets keep the hint in place when the field's content is scrolled.
			canvas.translate(leftPadding + getScrollX(), topPadding + getScrollY());
			if (searchIcon != null) {
				searchIcon.draw(canvas);
			}
			float x = getScrollX() + iconSize + 8;
			// Centers the text's line box vertically, then subtracts the font's bottom to reach
			// the baseline and topPadding because the canvas is already translated.
			float y = getHeight() - (getHeight() - textHeight)/2 + getScrollY() - (paint.getFontMetrics().bottom) - topPadding;
			canvas.drawText("搜索", x, y, paint);
			canvas.restore();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (searchIcon == null) {
			try {
				searchIcon = getContext().getResources().getDrawable(
						R.drawable.search_image);
				// Square bounds truncate to whole pixels, e.g. 24.5 becomes 24.
				searchIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (searchIcon != null) {
			// Unhooks the drawable from this view; nulling it makes the next attach reload it.
			searchIcon.setCallback(null);
			searchIcon = null;
		}
		super.onDetachedFromWindow();
	}
	
	public float getTextHeight(Paint paint) {  
	    Paint.FontMetrics fm = paint.getFontMetrics();  
	    // top is negative, so this is the full line height.
	    return fm.bottom - fm.top;  
	}
}
