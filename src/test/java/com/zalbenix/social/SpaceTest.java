/*
 * Exercises the personal space: following and unfollowing another post's author, editing the own
 * signature and uploading a new avatar. spaceOfNewestAuthor clicks the header of the community
 * feed's first row. ownSpace clicks the community tab's avatar. Each then builds the
 * PersonalSpaceActivity from the intent MainActivity started, as the app would open it. Outcomes
 * are checked on the backend through Social.call, and the current session decides whose view of
 * the data comes back. fans reads one user's follower list for the follow test.
 */
package com.zalbenix.social;

import static com.zalbenix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.jkyssocial.activity.EditSignatureActivity;
import com.zalbenix.jkyssocial.activity.PersonalSpaceActivity;
import com.zalbenix.util.ImageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's personal space. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** Opens the space of the author of the newest post, as its row's header does, once the page knows both sides. */
    static PersonalSpaceActivity spaceOfNewestAuthor(String content) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedTest.communityTab(main, content).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.header).performClick();
        // getNextStartedActivity takes the intent the header click started, so later reads of
        // started activities do not see it again.
        PersonalSpaceActivity space = Robolectric.buildActivity(PersonalSpaceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The space is returned only when its list view exists and its adapter reports more than
        // one row, not merely when the view is present.
        TestSupport.until("the space", 10000, () -> space.findViewById(R.id.listView) != null
                && ((android.widget.ListView) space.findViewById(R.id.listView)).getAdapter().getCount() > 1);
        return space;
    }

    /** Opens the user's own space from the community tab's avatar. */
    static PersonalSpaceActivity ownSpace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab1).performClick();
        // The avatar is clicked each time the condition is checked, so a click made before the tab
        // has loaded is simply repeated. peek leaves the intent in place for the
        // getNextStartedActivity call below.
        TestSupport.until("the own space", 10000, () -> {
            main.findViewById(R.id.avatar).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        PersonalSpaceActivity space = Robolectric.buildActivity(PersonalSpaceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicking the signature until an activity starts is the sign the space reacts to taps.
        // The editor intent this starts is discarded just below.
        TestSupport.until("the editing", 10000, () -> {
            space.findViewById(R.id.signature).performClick();
            return shadowOf(space).peekNextStartedActivity() != null;
        });
        // Discarding the probe's intent means a caller's own next click is the one its
        // getNextStartedActivity returns.
        shadowOf(space).getNextStartedActivity();
        return space;
    }

    @Test
    public void followingTheAuthorOfAPostFromTheirSpace() {
        // The first new account is the author. The second login switches to a different new
        // account, which becomes the viewer doing the following.
        TestSupport.login(Social.mobile());
        String author = App.getInstence().getUid();
        Social.post("about me");
        TestSupport.login(Social.mobile());
        PersonalSpaceActivity space = spaceOfNewestAuthor("about me");
        View follow = space.findViewById(R.id.attentionBtn);
        // The follow button is waited for, since it appears only once the space has loaded.
        TestSupport.until("the follow button", 10000, () -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // The author's follower list must hold exactly one entry, and its buddyId must be the
        // viewer's uid.
        TestSupport.until("the follow", 10000, () -> fans(author).size() == 1);
        assertEquals(App.getInstence().getUid(), fans(author).get(0).get("buddyId"));

        // A newly opened space reloads the relation. The "(1)" in the fans count confirms the
        // follow, and the same button then unfollows.
        PersonalSpaceActivity again = spaceOfNewestAuthor("about me");
        TestSupport.until("the fans count", 10000, () -> text(again, R.id.beAttention).contains("(1)"));
        View unfollow = again.findViewById(R.id.attentionBtn);
        TestSupport.until("the unfollow button", 10000, () -> unfollow.getVisibility() == View.VISIBLE);
        unfollow.performClick();
        TestSupport.until("the unfollow", 10000, () -> fans(author).isEmpty());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> fans(String uid) {
        // The reply's buddyList is cast without a check, and fans returns whatever sits under that
        // key.
        return (List<Map<String, Object>>) Social.call("social-api/api/app/listBeAttention", "buddyId", uid).get("buddyList");
    }

    @Test
    public void theOwnSpaceEditsTheSignature() {
        TestSupport.login(Social.mobile());
        PersonalSpaceActivity space = ownSpace();
        // ownSpace already took its probe intent, so the intent read next is the one from this
        // click.
        space.findViewById(R.id.signature).performClick();
        Intent edit = shadowOf(space).getNextStartedActivity();
        EditSignatureActivity editor = Robolectric.buildActivity(EditSignatureActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.signature)).setText("sugar under control");
        editor.findViewById(R.id.save).performClick();
        TestSupport.until("the save", 10000, editor::isFinishing);
        // receiveResult hands the editor's result code and intent back to the space, standing in
        // for the platform's return from the editor.
        shadowOf(space).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // A second own space is opened so the signature is read as reloaded, not only as updated
        // in place.
        PersonalSpaceActivity again = ownSpace();
        TestSupport.until("the signature", 5000, () -> "个性签名 ：sugar under control".equals(text(again, R.id.signature)));
        // The backend's stored profile for the own uid must carry the new signature too.
        assertEquals("sugar under control", ((Map<?, ?>) Social.call("social-api/api/app/getUserInfo",
                "type", "3", "buddyId", App.getInstence().getUid()).get("buddy")).get("signature"));
    }

    @Test
    public void theOwnSpaceUploadsANewAvatar() throws IOException {
        TestSupport.login(Social.mobile());
        PersonalSpaceActivity space = ownSpace();
        space.findViewById(R.id.avatarArea).performClick();
        // The latest dialog is the one the avatarArea click opened, and its select entry starts
        // the picker whose intent is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        Intent pick = shadowOf(space).getNextStartedActivity();
        // The picker's result is given with request code 10001 and a one-path "tu_ji" list, after
        // which the space is expected to start a crop.
        shadowOf(space).receiveResult(pick, 10001,
                new Intent().putExtra("tu_ji", new ArrayList<>(Arrays.asList("/sdcard/DCIM/me.jpg"))));
        Intent crop = shadowOf(space).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A small file is written at the crop temp path, creating its folder first, so the upload
        // has a file to read.
        ImageManager.getCropImageTemp().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ImageManager.getCropImageTemp())) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        Bundle cropped = new Bundle();
        cropped.putString("data", "done");
        // RESULT_OK with a "data" extra completes the crop, and the success toast is then awaited
        // for up to 15 seconds.
        shadowOf(space).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        TestSupport.until("the new avatar", 15000, () -> ShadowToast.showedToast("修改头像成功"));
        Object avatar = ((Map<?, ?>) Social.call("social-api/api/app/getUserInfo", "type", "2").get("buddy")).get("imgUrl");
        // The backend's image URL for the own profile must start with the "social/2/" prefix.
        assertEquals(true, ((String) avatar).startsWith("social/2/"));
    }
}
