package com.zalbenix.jkyssocial.activity;

import android.os.Bundle;
import android.view.View;

import com.zalbenix.R;

/**
 * A community screen that opens and closes with the scale animation, as the image viewers do.
 */
public class SocialBaseScaleActivity extends SocialBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
    }

    public View setTitleRightImage(int imageRes) {
        return setRightButton(imageRes);
    }
}
