/*
 * Drives the diary screens under Robolectric with a signed-in session. It checks that saves are
 * refused without text, that edits change a book or entry in place instead of adding one, and that
 * a deletion reaches the server. It also checks that search filters books by title and that a
 * stale token sends the writer to login. Each test signs in through DiaryFlows and then builds
 * each next screen itself from the intent the previous screen recorded. Server state is checked by
 * clearing local diaries with forgetLocalDiaries and reopening the book list so that it reloads
 * from the server.
 */
package com.zalbenix.diary;

import static com.zalbenix.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.cache.DiaryDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the diary jobs rest on: required fields, editing in place, deleting, searching, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class DiaryRulesTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void bookAndDiaryNeedText() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        // The add button starts the book editor for a result, and the editor is built from that
        // recorded intent so it receives the same extras.
        books.findViewById(R.id.add_diary_btn).performClick();
        Activity book = Robolectric.buildActivity(EditDiaryBookActivity.class,
                shadowOf(books).getNextStartedActivityForResult().intent).setup().get();
        // Saving with the title left empty must only show a toast, and the editor must stay open.
        book.findViewById(R.id.tv_right).performClick();
        until("the prompt", 5000, () -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(book.isFinishing());
        // bookWithEntry creates a real book so that the entry editor has a diaryBook extra to
        // attach the new entry to.
        Diary saved = DiaryFlows.bookWithEntry(books, "空白", "第一篇");
        Activity entry = Robolectric.buildActivity(EditDiaryActivty.class, new Intent().putExtra("diaryBook", saved)).setup().get();
        entry.findViewById(R.id.tv_right).performClick();
        until("the prompt", 5000, () -> "您还没有添加任何内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(entry.isFinishing());
        // Exactly one root remains, the book from bookWithEntry, so neither refused save stored
        // anything.
        assertEquals(1, DiaryDao.getInstance(books).findRoots().size());
    }

    @Test
    public void editedBookIsRenamedNotDuplicated() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        DiaryFlows.newBook(books, "草稿", R.id.diary_homepage1, R.id.tv_right);
        // The test polls for up to 10 s because the new book reaches the list only after its save
        // completes.
        until("the book", 10000, () -> DiaryFlows.rows(books).getCount() == 1);
        DiaryFlows.row(books, 0).findViewById(R.id.iv_diary_edit).performClick();
        // The IntentForResult is kept so that its request intent can be handed back through
        // receiveResult below.
        ShadowActivity.IntentForResult edit = shadowOf(books).getNextStartedActivityForResult();
        ActivityController<EditDiaryBookActivity> editor = Robolectric.buildActivity(EditDiaryBookActivity.class, edit.intent).setup();
        EditText title = (EditText) editor.get().findViewById(R.id.et_diary_book);
        // The editor arrives pre-filled with the row's title, which shows the intent carries the
        // existing book rather than opening a blank one.
        assertEquals("草稿", title.getText().toString());
        title.setText("定稿");
        editor.get().findViewById(R.id.tv_right).performClick();
        until("the saved book", 10000, () -> editor.get().isFinishing());
        // Robolectric does not deliver activity results by itself, so the editor's result intent
        // is passed to the list by hand, and that delivery is what updates the row.
        shadowOf(books).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        // There is still one row after the result, so the rename replaced the book instead of
        // adding a second one.
        assertEquals(1, DiaryFlows.rows(books).getCount());
        assertEquals("定稿", DiaryFlows.rowText(books, 0, R.id.title_diary));
        // Forgetting local diaries and reopening the list makes it load from the server, so the
        // title checked next is the one the server stored.
        DiaryFlows.forgetLocalDiaries();
        MainDiaryBookActivity again = DiaryFlows.openBooks();
        until("the book from the server", 10000, () -> DiaryFlows.rows(again).getCount() == 1);
        assertEquals("定稿", DiaryFlows.rowText(again, 0, R.id.title_diary));
    }

    @Test
    public void backAsksBeforeLeavingAnEntry() {
        DiaryFlows.signIn();
        Diary book = DiaryFlows.bookWithEntry(DiaryFlows.openBooks(), "周记", "周一");
        // The entry editor gets the book under the diaryBook extra key.
        Activity entry = Robolectric.buildActivity(EditDiaryActivty.class, new Intent().putExtra("diaryBook", book)).setup().get();
        ((EditText) entry.findViewById(R.id.content)).setText("还没保存");
        // Back is sent as a down and up pair, the way a real key press arrives.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets the main looper run so that any dialog is shown before it is checked.
        TestSupport.idle(100);
        // With unsaved text, back opens a dialog and leaves the editor running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void editedDiaryIsUpdatedNotDuplicated() {
        DiaryFlows.signIn();
        Diary book = DiaryFlows.bookWithEntry(DiaryFlows.openBooks(), "周记", "周一");
        Activity details = DiaryFlows.openBook(book);
        details.findViewById(R.id.iv_diary_edit).performClick();
        // The edit icon on the details screen uses a plain start, so its intent is read with
        // getNextStartedActivity and not the ForResult form.
        Intent edit = shadowOf(details).getNextStartedActivity();
        ActivityController<EditDiaryActivty> entry = Robolectric.buildActivity(EditDiaryActivty.class, edit).setup();
        EditText content = (EditText) entry.get().findViewById(R.id.content);
        assertEquals("周一", content.getText().toString());
        content.setText("周一和周二");
        entry.get().findViewById(R.id.tv_right).performClick();
        until("the saved diary", 10000, () -> entry.get().isFinishing());
        assertEquals("恭喜您，日记修改完成", ShadowToast.getTextOfLatestToast());
        // One entry with changed content means the save updated the existing entry instead of
        // appending a new one.
        assertEquals(1, DiaryFlows.entries(book).size());
        assertEquals("周一和周二", DiaryFlows.entries(book).get(0).getContent());
    }

    @Test
    public void deletedDiaryLeavesTheTimelineAndTheServer() {
        DiaryFlows.signIn();
        Diary book = DiaryFlows.bookWithEntry(DiaryFlows.openBooks(), "随笔", "要删掉的一篇");
        Activity details = DiaryFlows.openBook(book);
        details.findViewById(R.id.iv_diary_del).performClick();
        // Delete first opens a confirmation dialog, and its ok view is looked up through the
        // dialog's window.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        until("the deletion", 10000, () -> "日记删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the success toast, the book's local timeline is already empty.
        assertTrue(DiaryFlows.entries(book).isEmpty());
        DiaryFlows.forgetLocalDiaries();
        MainDiaryBookActivity again = DiaryFlows.openBooks();
        until("the book from the server", 10000, () -> DiaryFlows.rows(again).getCount() == 1);
        // Root 0 is the book reloaded from the server, and its entries must be empty there too.
        assertTrue(DiaryFlows.entries(DiaryDao.getInstance(again).findRoots().get(0)).isEmpty());
    }

    @Test
    public void searchFindsBooksByTitle() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        // Two books with different titles give the title filter something to exclude.
        DiaryFlows.newBook(books, "旅行日记", R.id.diary_homepage1, R.id.tv_right);
        DiaryFlows.newBook(books, "读书笔记", R.id.diary_homepage2, R.id.tv_right);
        books.findViewById(R.id.ed_search__diary).performClick();
        Activity search = Robolectric.buildActivity(SearchDiaryActivity.class,
                shadowOf(books).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) search.findViewById(R.id.etSearch_item1)).setText("旅行");
        search.findViewById(R.id.tv_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.mListView);
        // The results list has header views, so its adapter is a HeaderViewListAdapter, and the
        // matches are counted on the wrapped adapter so that headers are not included.
        ListAdapter found = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Only the title that contains the search text matches, giving one result out of two
        // books.
        assertEquals(1, found.getCount());
        assertEquals("旅行日记", ((TextView) found.getView(0, null, list)
                .findViewById(R.id.text_demo)).getText().toString());
    }

    @Test
    public void expiredSessionSendsTheWriterToLogin() {
        DiaryFlows.signIn();
        MainDiaryBookActivity books = DiaryFlows.openBooks();
        // The stored token is overwritten after sign-in, so the next server call carries a token
        // the server rejects.
        App.getInstence().getKeyValueDBService().put("token", "expired");
        books.findViewById(R.id.add_diary_btn).performClick();
        Activity book = Robolectric.buildActivity(EditDiaryBookActivity.class,
                shadowOf(books).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) book.findViewById(R.id.et_diary_book)).setText("过期");
        // startedBy clicks save and returns the intent that click started, which must point at
        // LoginActivity.
        Intent login = DiaryFlows.startedBy(book.findViewById(R.id.tv_right));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The rejected save left no book in the local store.
        assertTrue(DiaryDao.getInstance(books).findRoots().isEmpty());
    }
}
