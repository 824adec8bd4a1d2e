/*
 * Swipeable image gallery. It takes a list of image URLs and a starting index from the intent,
 * feeds them to an `ImagePagerAdapter` inside a `ViewPager`, and keeps a row of dot indicators in
 * step with the page. Dots are created only when there are two or more images;
 * `ImagePageChangeListener` then moves the enabled dot on each page change. Opening and closing
 * both run a scale animation.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.pager.ImagePagerAdapter;

import java.util.List;

public class ImageSliderActivity extends Activity {
    private ViewPager	viewPager;
    private List<String>	bigImageList;
    private ImagePagerAdapter			         imageAdapter;
    private LinearLayout						 dotLayout;					//	轮播小圆点指示
    /**
     * Page to open on, from the "index" extra; it defaults to 0 and must be a valid position in
     * the image list.
     */
    int startIndex=0;
    /**
     * Position of the dot currently enabled; `onPageSelected` disables this one before enabling
     * the new page's dot.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.scale_enter,R.anim.scale_exit);
        setContentView(R.layout.social_activity_image_slider);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener());

        // The "imageList" extra must be a serializable List of strings; `size()` is called on it
        // below.
        bigImageList = (List<String>) getIntent().getSerializableExtra("imageList");
        startIndex = getIntent().getIntExtra("index", 0);

        // With a single image there is no indicator row at all.
        if(bigImageList.size()>1) {
            for (int i = 0; i < bigImageList.size(); i++) {
                View point = new View(this);
                point.setBackgroundResource(R.drawable.dot_bg_bigbg_selector);
                // Each dot is 10 by 10 pixels, with a 15 pixel gap on its left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
                lp.leftMargin = 15;
                // Dots start disabled; the selector background presumably draws the enabled dot
                // differently, and only the current page's dot is enabled.
                point.setEnabled(false);
                point.setLayoutParams(lp);
                dotLayout.addView(point);
            }
            dotLayout.getChildAt(startIndex).setEnabled(true);

        }


        imageAdapter = new ImagePagerAdapter(this, bigImageList);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same scale animation on close as on open; it must come after
        // `super.finish()` to affect the exit transition.
        overridePendingTransition(R.anim.scale_enter,R.anim.scale_exit);

    }

    public class ImagePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: swiping from page 1 to page 2 disables dot 1, enables dot 2, and stores 2
            // as `currentIndex`.
            dotLayout.getChildAt(currentIndex).setEnabled(false);
            dotLayout.getChildAt(arg0).setEnabled(true);
            currentIndex = arg0;
        }
    }
}
