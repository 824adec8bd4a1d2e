/*
 * Starts the Weibo share screen with a text, page link, title and task id, and waits for the
 * intent it starts toward the Weibo app. That intent is fed back as the app's answer, and the test
 * checks that the share ends in an auth failure toast and that the screen finishes.
 */
package com.zalbenix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalbenix.TestSupport;
import com.zalbenix.activity.share.SinaShareActivity;
import com.zalbenix.util.ImageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sharing to Weibo (the image loader is set up as Main does at start), up to the answer of the Weibo stand-in (no Weibo app here: the share fails). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void weiboShareEndsWithTheAnswer() throws Exception {
        // The share screen needs the image loader set up, as the main screen does at start.
        ImageManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaShareActivity.class)
                .putExtra("textContent", "我的日记").putExtra("webpageUrl", "http://www.diary-share.example/d/1")
                .putExtra("title", "日记").putExtra("taskId", "1");
        ActivityController<SinaShareActivity> share = Robolectric.buildActivity(SinaShareActivity.class, intent).setup();
        // A one-element array lets the polling lambda hand back the intent it found.
        Intent[] answer = new Intent[1];
        TestSupport.until("the Weibo answer", 10000,
                () -> (answer[0] = org.robolectric.Shadows.shadowOf(share.get()).getNextStartedActivity()) != null);
        // Delivering the started intent back is what makes the screen handle the answer.
        share.newIntent(answer[0]);
        assertEquals("Auth exception : ", Screens.toast());
        assertTrue(share.get().isFinishing());
        // Closed by hand, since no Screens instance tracks this controller.
        share.pause().stop().destroy();
    }
}
