package com.zalbenix.diary;

import static com.zalbenix.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.greenrobot.event.EventBus;

/** The steps of the diary jobs that several tests go through, done as the user does them. */
final class DiaryFlows {

    private DiaryFlows() {
    }

    /** Signs a new account in, as the main screen's start leaves it; the screens the login started are left behind. */
    static void signIn() {
        TestSupport.signIn(TestSupport.newMobile("137"));
    }

    /** The diary book list, opened as the Discover tab's entry opens it. */
    static MainDiaryBookActivity openBooks() {
        return Robolectric.buildActivity(MainDiaryBookActivity.class).setup().get();
    }

    /**
     * Adds a book from the list's add button: the title typed, a cover chosen, then saved with saveButton: the
     * title bar's 保存 (back on the list with the result), or 写日记, whose entry editor start is returned.
     */
    static ShadowActivity.IntentForResult newBook(MainDiaryBookActivity books, String title, int cover, int saveButton) {
        books.findViewById(R.id.add_diary_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(books).getNextStartedActivityForResult();
        ActivityController<EditDiaryBookActivity> edit = Robolectric.buildActivity(EditDiaryBookActivity.class, add.intent).setup();
        ((EditText) edit.get().findViewById(R.id.et_diary_book)).setText(title);
        edit.get().findViewById(cover).performClick();
        edit.get().findViewById(saveButton).performClick();
        if (saveButton == R.id.tv_right) {
            until("the saved book", 10000, () -> edit.get().isFinishing());
            shadowOf(books).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit.get()).getResultIntent());
            return null;
        }
        until("the entry editor", 10000, () -> shadowOf(edit.get()).peekNextStartedActivityForResult() != null);
        return shadowOf(edit.get()).getNextStartedActivityForResult();
    }

    /** A new book (from the list's add button) with one diary written from its 写日记 button; returns the book. */
    static Diary bookWithEntry(MainDiaryBookActivity books, String title, String content) {
        ShadowActivity.IntentForResult write = newBook(books, title, R.id.diary_homepage1, R.id.edit_day_work);
        ActivityController<EditDiaryActivty> entry = Robolectric.buildActivity(EditDiaryActivty.class, write.intent).setup();
        ((EditText) entry.get().findViewById(R.id.content)).setText(content);
        entry.get().findViewById(R.id.tv_right).performClick();
        until("the saved diary", 10000, () -> entry.get().isFinishing());
        return DiaryDao.getInstance(books).findRoots().get(0);
    }

    /** The diaries of a book the device holds. */
    static java.util.List<Diary> entries(Diary book) {
        return DiaryDao.getInstance(RuntimeEnvironment.getApplication()).findByParent(book.getServerid());
    }

    /** The book's screen with its timeline shown. */
    static Activity openBook(Diary book) {
        Activity details = Robolectric.buildActivity(DetailsDairyActivity.class, new Intent().putExtra("diary", book)).setup().get();
        until("the timeline", 10000, () -> details.findViewById(R.id.iv_diary_share) != null);
        return details;
    }

    /** Empties the local diary store and forgets the last sync, as on a device that never held this account. */
    static void forgetLocalDiaries() {
        DiaryDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        App.getInstence().getKeyValueDBService().delete(App.getInstence().getUid() + "getDiaryTime");
    }

    /** The diary rows of the book list (its header left out). */
    static ListAdapter rows(MainDiaryBookActivity books) {
        return ((HeaderViewListAdapter) books.diaryListView.getAdapter()).getWrappedAdapter();
    }

    static View row(MainDiaryBookActivity books, int row) {
        ListAdapter rows = rows(books);
        return rows.getView(row, null, books.diaryListView);
    }

    static String rowText(MainDiaryBookActivity books, int row, int id) {
        return ((android.widget.TextView) row(books, row).findViewById(id)).getText().toString();
    }

    /** Picks a photo through the entry editor's add cell, as the photo picker returns it. */
    @SuppressWarnings("unchecked")
    static void addPhoto(EditDiaryActivty entry, String path) {
        AdapterView<ListAdapter> grid = (AdapterView<ListAdapter>) entry.findViewById(R.id.gridView);
        ListAdapter cells = grid.getAdapter();
        cells.getView(cells.getCount() - 1, null, grid).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        shadowOf(entry).receiveResult(pick.intent, 10001, new Intent().putExtra("tu_ji", picked));
    }

    /** The screen a tap starts (once the screen's background blur is done, for the share sheet). */
    static Intent startedBy(View button) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        button.performClick();
        until("the next screen", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Catches the community post the app announces once the server has taken it. */
    public static final class Published {
        volatile PublishDynamicEvent event;

        Published() {
            EventBus.getDefault().register(this);
        }

        public void onEventMainThread(PublishDynamicEvent published) {
            event = published;
        }

        void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
