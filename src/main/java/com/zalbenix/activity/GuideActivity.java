/*
 * Shows a three-page intro in a ViewPager with a row of dot indicators. onCreate inflates every
 * page up front and keeps them in pages. The adapter then adds and removes these views by
 * position. Tapping the last page's start_two_frag view stores a per-version first-load flag as
 * false, calls guestLogin, opens MainActivity and finishes. currentPage remembers which dot is
 * enabled so onPageSelected can switch it off.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.tools.SpUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private ArrayList<View> pages = new ArrayList<View>();
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);
		this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) this.findViewById(R.id.ll_dot);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		LayoutInflater inflater = LayoutInflater.from(this);
		View view0 = inflater.inflate(R.layout.start_one, viewPager, false);
			// The cast needs the root of start_one to be an ImageView, and view2 below needs the
			// same of start_three.
			pageOneImage=(ImageView)view0;
			ImageManager.displayFromDrawable(R.drawable.start_one,pageOneImage);
		View view2 = inflater.inflate(R.layout.start_three, viewPager, false);

			pageThreeImage=(ImageView)view2;
			ImageManager.displayFromDrawable(R.drawable.start_two,pageThreeImage);

		View view3 = inflater.inflate(R.layout.start_two, viewPager, false);
		pageTwoImage = (ImageView) view3.findViewById(R.id.imageView2);
		view3.findViewById(R.id.start_two_frag).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The key joins "is_first_load" with the app version from Const, so the
						// stored false applies to this version only.
						SpUtil.inputSP(GuideActivity.this, "is_first_load"
								+ Const.getAppVer(GuideActivity.this), false);
						guestLogin();
						Intent intent = new Intent(GuideActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
			ImageManager.displayFromDrawable(R.drawable.start_three,pageTwoImage);
		addDots();
		pages.add(view0);
		pages.add(view2);
		pages.add(view3);
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so an identity comparison is
				// enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position));
				return pages.get(position);
			}

		};
		viewPager.setAdapter(pagerAdapter);
	}
	ImageView pageOneImage,pageTwoImage,pageThreeImage;


	private void addDots() {
		// Three dots are made to match the three pages. onPageSelected indexes dots by page
		// position, so both counts must stay equal.
		for (int i = 0; i < 3; i++) {
			View dotView = new View(this);
			dotView.setBackgroundResource(R.drawable.dot_bg_selector);
			// LinearLayout.LayoutParams takes pixels, so each dot is 20 by 20 px with a 15 px left
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.leftMargin = 15;
			dotView.setEnabled(false);
			dotView.setLayoutParams(params);
			dotsLayout.addView(dotView);
		}
		// Page 0 is shown first, so its dot starts enabled.
		dotsLayout.getChildAt(0).setEnabled(true);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Both branches hide the dots row, so it is hidden as soon as any page scrolls.
			if (position == 1 || position == 0) {
				dotsLayout.setVisibility(View.GONE);
			} else {
				dotsLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// For example, moving from page 0 to page 2 disables dot 0, enables dot 2 and sets
			// currentPage to 2, so exactly one dot stays enabled.
			dotsLayout.getChildAt(currentPage).setEnabled(false);
			dotsLayout.getChildAt(position).setEnabled(true);
			currentPage = position;
			if (position == 2) {
				dotsLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
