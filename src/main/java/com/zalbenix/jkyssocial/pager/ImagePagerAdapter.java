/*
 * Turns a list of image paths into zoomable pages. RecyclingPagerAdapter hands back an earlier
 * page view when it has one. getView refits that view to the screen and loads the page's path
 * through GlideUtils.
 */
package com.zalbenix.jkyssocial.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.RecyclingPagerAdapter;
import com.zalbenix.util.GlideUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

/**
 * Full-size, zoomable pages of ImageSliderActivity. Local paths and full URLs load as they are;
 * other entries are image keys on the community image host.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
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
        // Only a missing view is inflated. A recycled page is reused as it is, so the display type
        // and image below are set again on every call.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.social_slider_imageview_local, container, false);
        }
        ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.image);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        String path = images.get(position);
        // A path starting with "/" or containing "://" is used as given. A bare key such as
        // "a/b.jpg" matches neither test and gets the image host put in front.
        if (!path.startsWith("/") && !path.contains("://")) {
            path = "http://static.social-app.example/" + path;
        }
        GlideUtils.loadImageView(activity, path, imageView);
        return view;
    }
}
