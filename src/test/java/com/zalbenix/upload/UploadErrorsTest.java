package com.zalbenix.upload;

import static com.zalbenix.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalbenix.App;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.KeyValueCache;
import com.zalbenix.util.UploadImagesToQiniuUtil;
import com.zalbenix.util.UploadImagesToQiniuUtil2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

/** The rules the upload helpers rest on: no token without a session, a failed put, a photo uploaded before. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadErrorsTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** Signed out (no uid, no token), the token is refused: the polling helper gives no key, the one-shot one fails. */
    @Test
    public void refusedTokenLeavesPhotosWithoutKeys() throws Exception {
        String photo = Photos.photo("photo.jpg", 120, 90);
        Photos.Answer polling = new Photos.Answer();
        UploadImagesToQiniuUtil uploader = new UploadImagesToQiniuUtil(App.getInstence(), null, null,
                Executors.newSingleThreadScheduledExecutor(), polling, "share", null);
        uploader.set(2, Collections.singletonList(photo));
        uploader.run();
        polling.await();
        assertEquals(Collections.singletonMap(photo, null), polling.keys);
        assertNull(KeyValueCache.getInstance(App.getInstence()).getValue(photo));

        Photos.Answer oneShot = oneShot(null, null, photo);
        assertEquals(1, oneShot.resultCode);
        assertNull(oneShot.keys);
    }

    /** An empty photo file cannot be put: no key for it, and the one-shot helper fails the batch. */
    @Test
    public void failedPutLeavesPhotoWithoutKey() throws Exception {
        login(Photos.newMobile());
        String empty = Photos.photo("empty.jpg", 0, 0);
        Photos.Answer polling = new Photos.Answer();
        UploadImagesToQiniuUtil uploader = new UploadImagesToQiniuUtil(App.getInstence(), App.getInstence().getUid(),
                App.getInstence().getToken(), Executors.newSingleThreadScheduledExecutor(), polling, "share", null);
        uploader.set(2, Collections.singletonList(empty));
        uploader.run();
        polling.await();
        assertEquals(Collections.singletonMap(empty, null), polling.keys);

        Photos.Answer oneShot = oneShot(App.getInstence().getUid(), App.getInstence().getToken(), Photos.photo("good.jpg", 120, 90), empty);
        assertEquals(1, oneShot.resultCode);
        assertNull(oneShot.keys);
    }

    /** A photo uploaded before is not put again: it keeps its first key. */
    @Test
    public void photoUploadedBeforeKeepsItsKey() throws Exception {
        String uid = login(Photos.newMobile());
        String photo = Photos.photo("again.jpg", 120, 90);
        String token = App.getInstence().getToken();
        String first = oneShot(uid, token, photo).keys.get(photo);
        assertEquals(first, oneShot(uid, token, photo).keys.get(photo));
    }

    private static Photos.Answer oneShot(String uid, String token, String... photos) {
        Photos.Answer answer = new Photos.Answer();
        UploadImagesToQiniuUtil2 uploader = new UploadImagesToQiniuUtil2(App.getInstence(), uid, token, answer, "diary");
        uploader.set(1, Arrays.asList(photos));
        uploader.run();
        return answer.await();
    }
}
