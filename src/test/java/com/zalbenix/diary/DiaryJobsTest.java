/*
 * Tests the diary book jobs under Robolectric through the DiaryFlows helpers. Each test signs in a
 * new account, drives the screens with clicks and typed text, and checks the result in the list
 * rows, in the local DiaryDao store, or on the server. Server-side persistence is shown by
 * clearing the local store and its sync marker with forgetLocalDiaries and reopening the list, so
 * the books can only come back from the server. Community sharing is checked through a Published
 * subscriber that catches the PublishDynamicEvent, and for books also through the server's feed.
 */
package com.zalbenix.diary;

import static com.zalbenix.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.util.Const;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The diary book jobs, each as its user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Wraps every test in the isolation that TestSupport.isolation builds.
     */
    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** A new diary book with a built-in cover is saved on the server and listed with the counters. */
    @Test
    public void newDiaryBookIsSavedAndListed() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        // Saving with tv_right makes newBook feed the editor's result back to the list itself.
        DiaryFlows.newBook(books, "旅行日记", R.id.diary_homepage3, R.id.tv_right);
        until("the new book in the list", 10000, () -> DiaryFlows.rows(books).getCount() == 1);
        assertEquals("旅行日记", DiaryFlows.rowText(books, 0, R.id.title_diary));
        // The book counter has to read 1 for the single new book.
        assertEquals("1", ((TextView) books.findViewById(R.id.diary_book_tv)).getText().toString());
        Diary stored = DiaryDao.getInstance(books).findRoots().get(0);
        // Choosing cover diary_homepage3 is stored as pic "3"; a positive server id and a
        // non-empty share code show that the server took the book.
        assertEquals("3", stored.getPic());
        assertTrue("server id", stored.getServerid() > 0);
        assertFalse("share code", stored.getSharecode().isEmpty());
    }

    /** The books of an account come back from the server on a device that holds none, quotes in a title too. */
    @Test
    public void booksComeBackOnADeviceWithoutThem() {
        DiaryFlows.signIn();
        // The quotes in the title check that the title survives the trip to the server and back
        // unchanged.
        DiaryFlows.newBook(DiaryFlows.openBooks(), "\"家庭\"日记", R.id.diary_homepage2, R.id.tv_right);
        DiaryFlows.forgetLocalDiaries();
        MainDiaryBookActivity again = DiaryFlows.openBooks();
        until("the book from the server", 10000, () -> DiaryFlows.rows(again).getCount() == 1);
        assertEquals("\"家庭\"日记", DiaryFlows.rowText(again, 0, R.id.title_diary));
    }

    /** Deleting a book removes it from the list and from the server; one the server refuses to delete stays. */
    @Test
    public void deletedBookIsGoneHereAndOnTheServer() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        DiaryFlows.newBook(books, "旧日记", R.id.diary_homepage1, R.id.tv_right);
        until("the book", 10000, () -> DiaryFlows.rows(books).getCount() == 1);
        // The real token is kept aside and replaced with "expired", so the server refuses the
        // first deletion and the book stays listed.
        String token = App.getInstence().getKeyValueDBService().getValue("token");
        App.getInstence().getKeyValueDBService().put("token", "expired");
        DiaryFlows.row(books, 0).findViewById(R.id.iv_diary_del).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        until("the refusal", 10000, () -> "对不起小主，您的日记本删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DiaryFlows.rows(books).getCount());
        // With the real token back, the same deletion succeeds and the row goes away.
        App.getInstence().getKeyValueDBService().put("token", token);
        DiaryFlows.row(books, 0).findViewById(R.id.iv_diary_del).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        until("the deletion", 10000, () -> "恭喜小主，您的日记本删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DiaryFlows.rows(books).getCount());
        DiaryFlows.forgetLocalDiaries();
        MainDiaryBookActivity again = DiaryFlows.openBooks();
        // The list is checked only after the getDiaryTime key is written, so an empty list means
        // the server's answer arrived and not that loading is still under way.
        until("the server's answer", 10000, () -> App.getInstence().getKeyValueDBService()
                .getValue(App.getInstence().getUid() + "getDiaryTime") != null);
        assertEquals(0, DiaryFlows.rows(again).getCount());
    }

    /** A diary written with a photo in a new book is uploaded and counted as today's. */
    @Test
    public void entryWithAPhotoIsUploadedAndCounted() throws Exception {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        ShadowActivity.IntentForResult write = DiaryFlows.newBook(books, "晨跑", R.id.diary_homepage4, R.id.edit_day_work);
        ActivityController<EditDiaryActivty> entry = Robolectric.buildActivity(EditDiaryActivty.class, write.intent).setup();
        ((EditText) entry.get().findViewById(R.id.content)).setText("今天跑了五公里");
        // The photo goes through the entry editor's add cell with the picker's result, so the save
        // has to upload it.
        DiaryFlows.addPhoto(entry.get(), TestSupport.photo("run.jpg"));
        entry.get().findViewById(R.id.tv_right).performClick();
        // The wait is 20 seconds here, twice the others, to leave time for the photo upload.
        until("the saved diary", 20000, () -> entry.get().isFinishing());
        assertEquals("恭喜您，日记添加完成", ShadowToast.getTextOfLatestToast());
        Diary book = DiaryDao.getInstance(books).findRoots().get(0);
        List<Diary> entries = DiaryDao.getInstance(books).findByParent(book.getServerid());
        assertEquals(1, entries.size());
        assertEquals("今天跑了五公里", entries.get(0).getContent());
        // The stored pic must start with "diary_"; the assertion message shows the stored value if
        // it does not.
        assertTrue(entries.get(0).getPic(), entries.get(0).getPic().startsWith("diary_"));
        MainDiaryBookActivity again = DiaryFlows.openBooks();
        // A freshly opened list has to count this entry among today's diaries.
        assertEquals("1", ((TextView) again.findViewById(R.id.diary_today_tv)).getText().toString());
    }

    /** An entry written with a mood, at a place, with its weather keeps them when it is edited elsewhere. */
    @Test
    @Config(shadows = Places.class)
    public void anEditedEntryKeepsItsMoodPlaceAndWeather() {
        DiaryFlows.signIn();
        // Sets the weather that the server reports for 北京, which the entry editor is expected to
        // show.
        TestSupport.post("operator/api/app/weather", false, "city", "北京", "weather", "晴", "temperature", "20℃");
        // Puts the location at a Beijing address through the Places shadow that @Config installs
        // for this test.
        Places.at(39.98, 116.31, "北京市海淀区中关村大街1号", "北京市", "北京市", "海淀区");
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        ShadowActivity.IntentForResult write = DiaryFlows.newBook(books, "游记", R.id.diary_homepage1, R.id.edit_day_work);
        EditDiaryActivty entry = Robolectric.buildActivity(EditDiaryActivty.class, write.intent).setup().get();
        until("the weather", 10000, () -> "晴".equals(TestSupport.text(entry, R.id.diary_weather)));
        assertEquals("20℃", TestSupport.text(entry, R.id.diary_weather_temperature));
        entry.findViewById(R.id.diary_iv_emojo).performClick();
        // Picking grid item 2 has to set the mood to "/2", which shows as the drawable that
        // Const.Diary_Emojo gives for that key.
        shadowOf((GridView) entry.findViewById(R.id.grid)).performItemClick(2);
        ImageView mood = entry.findViewById(R.id.diary_emojo);
        until("the mood", 10000, () -> mood.getDrawable() != null
                && shadowOf(mood.getDrawable()).getCreatedFromResId() == Const.Diary_Emojo.get("/2"));
        ((EditText) entry.findViewById(R.id.content)).setText("到北京了");
        entry.findViewById(R.id.tv_right).performClick();
        until("the saved diary", 10000, entry::isFinishing);
        Diary book = DiaryDao.getInstance(books).findRoots().get(0);

        // The location moves to Shanghai before the edit, so the later assertions show that the
        // edit kept the Beijing address and the original weather.
        Places.at(31.23, 121.47, "上海市黄浦区南京东路1号", "上海市", "上海市", "黄浦区");
        Activity details = DiaryFlows.openBook(book);
        details.findViewById(R.id.iv_diary_edit).performClick();
        EditDiaryActivty edit = Robolectric.buildActivity(EditDiaryActivty.class, shadowOf(details).getNextStartedActivity())
                .setup().get();
        ((EditText) edit.findViewById(R.id.content)).setText("到北京了，下雪");
        edit.findViewById(R.id.tv_right).performClick();
        until("the saved edit", 10000, edit::isFinishing);
        Diary edited = DiaryFlows.entries(book).get(0);
        assertEquals("到北京了，下雪", edited.getContent());
        assertEquals("/2", edited.getMood());
        assertEquals("北京市海淀区中关村大街1号", edited.getAddr());
        assertEquals("晴", edited.getWeather());
    }

    /** A diary shared to the community carries the link to its page on the share site. */
    @Test
    public void diarySharedToTheCommunityLinksToItsPage() {
        // One diary in one book is shared to the community, and the posted link must end with that
        // diary's share code.
        DiaryFlows.signIn();
        Diary book = DiaryFlows.bookWithEntry(DiaryFlows.openBooks(), "读书", "读完了一本书");
        Diary diary = DiaryFlows.entries(book).get(0);
        Activity details = DiaryFlows.openBook(book);
        Intent share = DiaryFlows.startedBy(details.findViewById(R.id.iv_diary_share));
        Activity sheet = Robolectric.buildActivity(ShareUrlActivity.class, share).setup().get();
        // Registered before the click, so the event cannot arrive before anyone listens; stop in
        // finally unregisters it even if the wait fails.
        DiaryFlows.Published published = new DiaryFlows.Published();
        try {
            sheet.findViewById(R.id.iv_socia_cical).performClick();
            until("the community post", 10000, () -> published.event != null);
            assertEquals("https://www.diary-share.example/app/share/diary.html?token=" + diary.getSharecode(),
                    published.event.getDynamic().getHtmlHref());
            assertEquals("恭喜您成功分享社区", ShadowToast.getTextOfLatestToast());
        } finally {
            published.stop();
        }
    }

    /** A diary book, which has no text of its own, shared to the community shows in the feed with its link. */
    @Test
    @SuppressWarnings("unchecked")
    public void bookSharedToTheCommunityShowsInTheFeed() {
        // Shares the whole book, then reads the server's feed to check that the first post carries
        // the book's link and its title.
        DiaryFlows.signIn();
        Diary book = DiaryFlows.bookWithEntry(DiaryFlows.openBooks(), "家", "搬家了");
        Activity details = DiaryFlows.openBook(book);
        // This button opens a dialog, and its tv_ok starts the share screen that startedBy
        // returns.
        details.findViewById(R.id.iv_right2).performClick();
        Intent share = DiaryFlows.startedBy(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok));
        Activity sheet = Robolectric.buildActivity(ShareUrlActivity.class, share).setup().get();
        DiaryFlows.Published published = new DiaryFlows.Published();
        try {
            sheet.findViewById(R.id.iv_socia_cical).performClick();
            // This wait allows 30 seconds, the longest in this class.
            until("the community post", 30000, () -> published.event != null);
        } finally {
            published.stop();
        }
        // The book link uses the notepad page with the book's own share code, read again from the
        // store after sharing.
        String link = "https://www.diary-share.example/app/share/notepad.html?token="
                + DiaryDao.getInstance(details).findRoots().get(0).getSharecode();
        // The first of the ten newest feed entries must be this post, with the book's title
        // standing in for the text that a book lacks.
        List<Map<String, Object>> feed = (List<Map<String, Object>>) TestSupport.post("social-api/api/app/listDynamic",
                true, "size", 10).get("dynamicList");
        assertEquals(link, feed.get(0).get("htmlHref"));
        assertEquals("家", feed.get(0).get("title"));
    }
}
