/*
 * Full-screen image viewer. `onCreate` reads an image path from the launching intent and loads it
 * into the bound view, and any touch on the activity closes it.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.util.ImageManager;

public class ImageShowerActivity extends Activity {
    @Bind(R.id.activity_image_shower)
    ImageView activityImageShower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_shower);
        ButterKnife.bind(this);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // The intent extra "imgUrl" is only a path: it is prefixed with a fixed host before
        // loading, and the image is drawn with `circleAvatarOptions`.
        ImageManager.loadImage("http://cdn.example/"+imgUrl,this , activityImageShower,ImageManager.circleAvatarOptions  );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so a single tap anywhere dismisses the viewer.
        finish();
        return true;
    }
}
