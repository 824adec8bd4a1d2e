package com.zalbenix.upload;

import static com.zalbenix.TestSupport.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zalbenix.App;
import com.zalbenix.TestSupport;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.util.UploadImagesToQiniuUtil;
import com.zalbenix.util.UploadImagesToQiniuUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/** What the upload tests share: photos on the phone, the helpers' answer, and the image host. */
final class Photos {

    private static final Random RANDOM = new Random();

    private Photos() {
    }

    static String newMobile() {
        return TestSupport.newMobile("137");
    }

    /** A JPEG photo of the given size in the app's files; an empty file when width is 0. */
    static String photo(String name, int width, int height) throws IOException {
        File file = new File(App.getInstence().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (width > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(RANDOM.nextInt(256), 90, 160));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file.getAbsolutePath();
    }

    /** The picture the image host serves under a key, decoded. */
    static Bitmap served(String key) throws IOException {
        try (InputStream in = new URL("http://static.images.example/" + key).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Runs the polling helper (UploadImagesToQiniuUtil) on the photos with the session given; returns its answer. */
    static Answer polling(String uid, String token, String clazz, int requestCode, List<String> photos) {
        Answer answer = new Answer();
        UploadImagesToQiniuUtil uploader = new UploadImagesToQiniuUtil(App.getInstence(), uid, token,
                Executors.newSingleThreadScheduledExecutor(), answer, clazz, null);
        uploader.set(requestCode, photos);
        uploader.run();
        return answer.await();
    }

    /** Runs the one-shot helper (UploadImagesToQiniuUtil2) as the diary editor does; returns its answer. */
    static Answer oneShot(String uid, String token, String... photos) {
        Answer answer = new Answer();
        UploadImagesToQiniuUtil2 uploader = new UploadImagesToQiniuUtil2(App.getInstence(), uid, token, answer, "diary");
        uploader.set(1, Arrays.asList(photos));
        uploader.run();
        return answer.await();
    }

    /** Receives a helper's one answer. */
    static final class Answer implements ApiCallbacks.ResultCallback<Map<String, String>> {
        volatile boolean done;
        int requestCode;
        int resultCode;
        Map<String, String> keys;

        @Override
        public void processResult(int requestCode, int resultCode, Map<String, String> data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.keys = data;
            done = true;
        }

        Answer await() {
            until("the upload helper's answer", 20000, () -> done);
            return this;
        }
    }
}
