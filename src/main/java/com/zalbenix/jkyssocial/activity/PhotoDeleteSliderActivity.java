/*
 * Shows a list of image paths in a swipeable, zoomable pager and lets the user delete the image on
 * screen after a confirmation dialog. Each deleted path moves from imageList into
 * removedImageList, and the title shows the 1-based position over the remaining count. The page
 * listener keeps currentIndex in step with the visible page, and the delete handler acts on that
 * index. On finish, both lists go back to the caller as result extras under result code 1.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.RecyclingPagerAdapter;
import com.zalbenix.util.GlideUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoDeleteSliderActivity extends SocialBaseScaleActivity {

	/**
	 * The adapter keeps this same list reference, so removals here change what the pager shows
	 * once it is notified.
	 */
	private List<String> imageList;
	private TextView titleText;
	private ViewPager viewPager;// 滑动的图片集合
	/**
	 * Paths the user deleted, in deletion order.
	 */
	private List<String> removedImageList = new ArrayList<String>();

	/**
	 * Starts from the "index" extra and is then updated by onPageSelected.
	 */
	int currentIndex = 0;

	/**
	 * Packs both lists into the result before closing, so any call to finish reports the deletions
	 * made so far.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("imageList", (Serializable)imageList);
		intent.putExtra("removeimageList", (Serializable)removedImageList);
		setResult(1, intent);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_activity_photo_selected_slider);
		// The intent must carry this list, because its size is read below to build the title.
		imageList = (List<String>) getIntent().getSerializableExtra("imageList");
		currentIndex = getIntent().getIntExtra("index", 0);
		titleText = (TextView) findViewById(R.id.tv_title);
		CheckBox cb = (CheckBox) findViewById(R.id.select);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.cbox_line);
		// The layout's selection checkbox and its row are hidden, leaving deletion as the only
		// action on this screen.
		cb.setVisibility(View.GONE);
		ll.setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		setTitleRightImage(R.drawable.social_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new ConfirmTipsDialog(PhotoDeleteSliderActivity.this, "确定删除本张图片吗？",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// When one image is left, it is removed and the screen
										// closes instead of showing an empty pager.
										if (imageList.size() <= 1) {
											removedImageList.add(imageList.get(0));
											imageList.remove(0);
											finish();
										} else {
											// For example, with 3 images and index 1, the list
											// shrinks to 2 and the title reads "2/2".
											removedImageList.add(imageList.get(currentIndex));
											imageList.remove(currentIndex);
											// Combined with getItemPosition returning
											// POSITION_NONE, this makes the pager rebuild its
											// pages from the shortened list.
											adapter.notifyDataSetChanged();
											titleText.setText((currentIndex + 1) + "/"
													+ imageList.size());
										}

									}
								}).show();
					}
				});
		// For example, starting at index 0 with 4 images gives "1/4".
		titleText.setText((currentIndex + 1) + "/" + imageList.size());
		adapter = new ImagePagerAdapter(this, imageList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * This is set in onCreate before the dialog can be shown, so the delete handler always finds
	 * it assigned.
	 */
	private ImagePagerAdapter adapter;

	/**
	 * 页卡切换监听
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			titleText.setText((arg0 + 1) + "/" + imageList.size());
		}

	}

	public class ImagePagerAdapter extends RecyclingPagerAdapter implements View.OnClickListener {
		private Activity activity;
		private List<String> images;

		public ImagePagerAdapter(Activity activity, List<String> images) {
			this.activity = activity;
			this.images = images;
		}


		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder = null;
			// A new page is inflated only when no recycled view is offered; otherwise the holder
			// stored in the view's tag is reused.
			if (view == null) {
				view = ((LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.social_slider_imageview_local, container, false);

				holder = new ViewHolder();
				holder.imageView = (ImageViewTouch) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView.setOnClickListener(this);
			holder.imageView
					.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

			String povertyImgPath = images.get(position);
			// Paths that begin with one of these three prefixes get a host prefix, while all other
			// paths go to GlideUtils unchanged.
			if (povertyImgPath.startsWith("daywork") || povertyImgPath.startsWith("uid") || povertyImgPath.startsWith("diary")) {
				povertyImgPath = "http://static.photohost.example/" + povertyImgPath;
			}

			GlideUtils.loadImageView(activity, povertyImgPath, holder.imageView);

			return view;
		}

		// POSITION_NONE: pages are rebuilt after notifyDataSetChanged
		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

		private class ViewHolder {
			ImageViewTouch imageView;
		}

		@Override
		public void onClick(View v) {

		}

	}

}
