package com.zalbenix.widget.crophomepage;

import com.zalbenix.widget.cropview.CropActivity;

/**
 * Crops a picture for a diary cover, 4:3. Same extras as CropActivity: "bitmap" in, "path" out.
 */
public class CropDiaryHomepageActivity extends CropActivity {

    @Override
    protected float getAspect() {
        return 4f / 3f;
    }
}
