/*
 * Shows a splash screen, optionally with a cached advert image that links to a web page, then
 * opens the guide screen or the main screen. A SplashCountDownTimer drives the whole sequence: its
 * ticks count a visible number down from 5, load the advert at 3 and navigate at 1. loadAdvert
 * reads the advert list from CacheManager. It rotates through the adverts by remembering the last
 * shown one under "getDeviceAdv_show". Tapping the image fires an ACTION_VIEW intent for linkUrl
 * when one was set, and onDestroy cancels the timer.
 */
package com.zalbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.httpmanager.responsedata.BatchAdvBody;
import com.zalbenix.httpmanager.responsedata.GetDeviceAdvPOJO;
import com.zalbenix.util.Const;
import com.zalbenix.util.GlideUtils;

import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener {
    private ImageView splashImage;
    private TextView timeText;
    /**
     * Stays null unless loadAdvert finds an advert with a picture; the image and the countdown
     * text are shown only in that case.
     */
    private String imageUrl = null;
    private String linkUrl;

    private SplashCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.image_splash);
        timeText = (TextView) findViewById(R.id.time);
        splashImage.setOnClickListener(this);

        // Ticks come once a second, and the first one fires right at start, so navigation on the
        // tick numbered 1 happens about four seconds in, well before the ten seconds run out.
        countDownTimer = new SplashCountDownTimer(10000, 1000);
        countDownTimer.start();
    }


    private void loadAdvert() {
        try {
            // A missing uid or the "-1000" uid means no advert, and the early return also skips
            // the UI update below.
            if (Const.getUid(this) == null || Const.getUid(this).equals("-1000")) {
                return;
            }

            String mqttTopic = App.getInstence().getKeyValueDBService().getValue("mqttTopic");
            // The advert cache is read only when an "mqttTopic" value is stored.
            if (!TextUtils.isEmpty(mqttTopic)) {
                String getDeviceAdv = CacheManager.getInstance(this).getValue("getDeviceAdv");
                if (!TextUtils.isEmpty(getDeviceAdv)) {
                    GetDeviceAdvPOJO advPOJO = Const.GSON.fromJson(getDeviceAdv, GetDeviceAdvPOJO.class);
                    if (advPOJO != null) {
                        List<BatchAdvBody> batchAdvBodyList = advPOJO.getBatchAdvBodyList();
                        if (batchAdvBodyList != null && batchAdvBodyList.size() > 0) {
                            String getDeviceAdv_show = CacheManager.getInstance(this).getValue("getDeviceAdv_show");
                            BatchAdvBody advBody;
                            // Rotation needs both a record of the last shown advert and more than
                            // one advert; otherwise the first entry is shown and recorded.
                            if (!TextUtils.isEmpty(getDeviceAdv_show) && batchAdvBodyList.size() > 1) {
                                advBody = Const.GSON.fromJson(getDeviceAdv_show, BatchAdvBody.class);
                                if (advBody != null && advBody.getPic() != null) {
                                    // show the advert that follows the last shown one, wrapping to the first
                                    boolean found = false;
                                    for (int i = 0; i < batchAdvBodyList.size(); i++) {
                                        BatchAdvBody batchAdv = batchAdvBodyList.get(i);
                                        if (batchAdv != null && batchAdv.getPic() != null) {
                                            if (advBody.getPic() != null && advBody.getPic() != null && batchAdv.getPic().equals(advBody.getPic())) {
                                                // Example: with three adverts and the last shown at
                                                // index 2, num becomes 3, which equals the size and
                                                // wraps to 0.
                                                int num = i + 1;
                                                if (num == batchAdvBodyList.size()) {
                                                    num = 0;
                                                }
                                                advBody = batchAdvBodyList.get(num);
                                                saveShownAdv(advBody);
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    // If the last shown picture is no longer in the list, the
                                    // rotation restarts from the first advert.
                                    if (!found) {
                                        advBody = batchAdvBodyList.get(0);
                                        saveShownAdv(advBody);
                                    }
                                } else {
                                    advBody = batchAdvBodyList.get(0);
                                    saveShownAdv(advBody);
                                }
                            } else {
                                advBody = batchAdvBodyList.get(0);
                                saveShownAdv(advBody);
                            }
                            // The picture name is appended to the fixed host prefix to form
                            // imageUrl.
                            if (advBody != null && advBody.getPic() != null) {
                                imageUrl = "http://static.adserver.example/" + advBody.getPic();
                                if (advBody != null && advBody.getUrl() != null && advBody.getUrl().startsWith("http://")) {
                                    linkUrl = advBody.getUrl();
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any parse or cache error is logged, and the splash carries on without an advert
            // unless imageUrl was already set.
            e.printStackTrace();
        }

        // Only when imageUrl was set does this show the countdown text and load the image into
        // splashImage, with a placeholder drawable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imageUrl)) {
                    timeText.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageViewLoding(SplashActivity.this, imageUrl, splashImage, R.drawable.start_bg_ypyt);
                }
            }
        });
    }

    /**
     * Stores the chosen advert as JSON so the next launch can pick the one after it.
     */
    private void saveShownAdv(BatchAdvBody batchAdvBody) {
        String value = Const.GSON.toJson(batchAdvBody);
        CacheManager.getInstance(this).put("getDeviceAdv_show", value);
    }


    @Override
    public void onClick(View v) {
        if (v == splashImage) {
            if (linkUrl != null) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse(linkUrl));
                startActivity(it);
            }
        }
    }

    public class SplashCountDownTimer extends CountDownTimer {
        /**
         * Starts at 5 and drops by one each tick: the ticks show 5, 4, 3 (advert loaded), 2, then
         * 1 (next screen opened and this activity finished).
         */
        int secondsLeft = 5;

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (secondsLeft > -1) {
                timeText.setText(secondsLeft + "");
            }
            if (secondsLeft == 3) {
                loadAdvert();
            } else if (secondsLeft == 1) {
                // First-login users go to GuideActivity; everyone else goes to MainActivity.
                if (App.isFirstLogin()) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
            secondsLeft--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the timer cannot touch views or start another activity after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
