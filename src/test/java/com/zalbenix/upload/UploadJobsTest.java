package com.zalbenix.upload;

import static com.zalbenix.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalbenix.App;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.KeyValueCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The background upload helpers put the user's photos into the cloud storage, where the image hosts show them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadJobsTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** UploadImagesToQiniuUtil as the work-order proof screen runs it: each local photo gets a key, a link stays. */
    @Test
    public void pollingHelperUploadsLocalPhotosAndKeepsLinks() throws Exception {
        String uid = login(Photos.newMobile());
        String far = Photos.photo("far.jpg", 320, 240);
        String link = "http://static.images.example/earlier.jpg";
        Photos.Answer answer = Photos.polling(App.getInstence().getUid(), App.getInstence().getToken(), "workOrder", 1,
                Arrays.asList(far, link));
        String key = answer.keys.get(far);
        assertTrue(key, key.startsWith("workOrder_" + uid));
        assertEquals(link, answer.keys.get(link));
        assertEquals(key, KeyValueCache.getInstance(App.getInstence()).getValue(far));
        assertEquals(320, Photos.served(key).getWidth());
    }

    /** UploadImagesToQiniuUtil2 as the diary editor runs it: one token, the photos put in turn, one answer. */
    @Test
    public void oneShotHelperUploadsThePhotosInTurn() throws Exception {
        String uid = login(Photos.newMobile());
        String wide = Photos.photo("wide.jpg", 320, 240);
        String tall = Photos.photo("tall.jpg", 200, 300);
        Photos.Answer answer = Photos.oneShot(uid, App.getInstence().getToken(), wide, tall);
        assertEquals(1, answer.requestCode);
        assertEquals(0, answer.resultCode);
        assertTrue(answer.keys.get(wide).startsWith("diary_" + uid));
        assertNotEquals(answer.keys.get(wide), answer.keys.get(tall));
        assertEquals(240, Photos.served(answer.keys.get(wide)).getHeight());
        assertEquals(300, Photos.served(answer.keys.get(tall)).getHeight());
    }
}
