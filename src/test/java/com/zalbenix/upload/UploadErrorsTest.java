package com.zalbenix.upload;

import static com.zalbenix.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalbenix.App;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.KeyValueCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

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
        Photos.Answer polling = Photos.polling(null, null, "share", 2, Collections.singletonList(photo));
        assertEquals(Collections.singletonMap(photo, null), polling.keys);
        assertNull(KeyValueCache.getInstance(App.getInstence()).getValue(photo));

        Photos.Answer oneShot = Photos.oneShot(null, null, photo);
        assertEquals(1, oneShot.resultCode);
        assertNull(oneShot.keys);
    }

    /** An empty photo file cannot be put: no key for it, and the one-shot helper fails the batch. */
    @Test
    public void failedPutLeavesPhotoWithoutKey() throws Exception {
        login(Photos.newMobile());
        String empty = Photos.photo("empty.jpg", 0, 0);
        Photos.Answer polling = Photos.polling(App.getInstence().getUid(), App.getInstence().getToken(), "share", 2,
                Collections.singletonList(empty));
        assertEquals(Collections.singletonMap(empty, null), polling.keys);

        Photos.Answer oneShot = Photos.oneShot(App.getInstence().getUid(), App.getInstence().getToken(), Photos.photo("good.jpg", 120, 90), empty);
        assertEquals(1, oneShot.resultCode);
        assertNull(oneShot.keys);
    }

    /** A photo uploaded before is not put again: it keeps its first key. */
    @Test
    public void photoUploadedBeforeKeepsItsKey() throws Exception {
        String uid = login(Photos.newMobile());
        String photo = Photos.photo("again.jpg", 120, 90);
        String token = App.getInstence().getToken();
        String first = Photos.oneShot(uid, token, photo).keys.get(photo);
        assertEquals(first, Photos.oneShot(uid, token, photo).keys.get(photo));
    }
}
