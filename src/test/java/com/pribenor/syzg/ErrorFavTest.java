/*
 * Drives the 错题库 and 我的收藏 screens end to end with Robolectric. Each test installs the bundled
 * database, logs a user in and saves four records for that user: three in chapter 101 and one in
 * chapter 102. It then walks from the book list to the chapter list to the question screen,
 * building each activity from the Intent the previous screen started. Both tests follow the same
 * path with different activity classes and record types, and hand the question screen to
 * reviewNavigateJumpReportAndRemove for the shared steps. Afterwards each test checks the database
 * rows and the refreshed chapter list.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pribenor.syzg.activity.new_act.ErrorBookListActivity;
import com.pribenor.syzg.activity.new_act.ErrorChapterListActivity;
import com.pribenor.syzg.activity.new_act.ErrorQuestionListActivity;
import com.pribenor.syzg.activity.new_act.FavChapterListActivity;
import com.pribenor.syzg.activity.new_act.FavQuestionActivity;
import com.pribenor.syzg.activity.new_act.FavQuestionListActivity;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 错题库 and 我的收藏: book list, chapter list, then the questions one at a time with their answers,
 * paging, jumping, reporting and removing. Sample content: book 1 has chapters 101 数量关系 (questions
 * 1001..1007) and 102 判断推理 (1008..); 1001 is "12 × 7" (right A), 1003 a multiple choice, 1005 "17 是质数。".
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorFavTest extends AppTestSupport {

    @Test
    public void errorBankListsBooksAndChaptersAndReviewsAndRemovesQuestions() throws Exception {
        // The database file must be in place before db() opens it and before any screen loads,
        // since the records below are saved into that copy.
        installBundledDatabase();
        long userId = 8001;
        // The records saved below carry this same user id, so they belong to the logged-in user.
        logIn(userId, true);
        FinalDb db = db();
        // The ternary puts 1001, 1003 and 1005 in chapter 101 and 1008 in chapter 102, which gives
        // the 4题 book row and the 3题 and 1题 chapter rows checked below.
        for (int questionId : new int[] {1001, 1003, 1005, 1008}) {
            db.save(record(new MyErrorQuestion(), userId, "1", questionId < 1008 ? "101" : "102", "" + questionId));
        }

        ErrorBookListActivity books = Robolectric.buildActivity(ErrorBookListActivity.class).setup().get();
        String bookScreen = textOf(books);
        // textOf ends every shown TextView with a newline, so a book row reads as its title, a
        // newline, then its count.
        assertTrue(bookScreen, bookScreen.contains("错题库") && bookScreen.contains("专项练习：数量与推理\n4题"));
        // None of the saved records belong to a 模拟押题卷 book, so no such book may be listed.
        assertFalse(bookScreen, bookScreen.contains("模拟押题卷"));
        // This is the private clickRow overload: it taps row 0 of R.id.book_list and pops the
        // Intent the screen started.
        Intent toChapters = clickRow(books, 0);
        assertEquals(ErrorChapterListActivity.class.getName(), toChapters.getComponent().getClassName());

        // The controller is kept rather than just the activity so the screen can be paused and
        // resumed after the removals.
        ActivityController<ErrorChapterListActivity> chapters =
                Robolectric.buildActivity(ErrorChapterListActivity.class, toChapters).setup();
        String chapterScreen = textOf(chapters.get());
        assertTrue(chapterScreen, chapterScreen.contains("数量关系\n3题") && chapterScreen.contains("判断推理\n1题"));
        // rowOf locates the row by its text, so the test does not depend on the order the chapters
        // are listed in.
        Intent toQuestions = clickRow(chapters.get(), rowOf(chapters.get(), "数量关系"));
        assertEquals(ErrorQuestionListActivity.class.getName(), toQuestions.getComponent().getClassName());
        assertEquals("101", toQuestions.getStringExtra("chapterId"));

        ErrorQuestionListActivity questions =
                Robolectric.buildActivity(ErrorQuestionListActivity.class, toQuestions).setup().get();
        // The question screen must show chapter 101's three records, 1001, 1003 and 1005, in that
        // order.
        reviewNavigateJumpReportAndRemove(questions, "错题库", "移除错题库", "error-bank report 8001");

        // The helper removed all three chapter-101 records, so none may remain.
        assertTrue(db.findAllByWhere(MyErrorQuestion.class, "chapter_id='101'").isEmpty());
        // Opened again with nothing left, the screen closes instead of offering removal or reports.
        assertTrue(Robolectric.buildActivity(ErrorQuestionListActivity.class, toQuestions).setup().get().isFinishing());
        // Removal touched only the chapter on screen, so 1008 in chapter 102 is still stored.
        assertEquals(1, db.findAllByWhere(MyErrorQuestion.class, "chapter_id='102'").size());
        // Pausing and resuming makes the chapter list show the database again; idle lets the
        // posted work run before the text is read.
        chapters.pause().resume();
        idle();
        chapterScreen = textOf(chapters.get());
        assertFalse(chapterScreen, chapterScreen.contains("数量关系"));
        assertTrue(chapterScreen, chapterScreen.contains("判断推理\n1题"));
    }

    /**
     * Same path as the 错题库 test, with MyFavQuestion rows for user 9001 and the 我的收藏 activity
     * classes.
     */
    @Test
    public void favouritesListBooksAndChaptersAndReviewAndRemoveQuestions() throws Exception {
        installBundledDatabase();
        long userId = 9001;
        logIn(userId, true);
        FinalDb db = db();
        for (int questionId : new int[] {1001, 1003, 1005, 1008}) {
            // As above: 1001, 1003 and 1005 go to chapter 101, and 1008 goes to chapter 102.
            db.save(record(new MyFavQuestion(), userId, "1", questionId < 1008 ? "101" : "102", "" + questionId));
        }

        FavQuestionActivity books = Robolectric.buildActivity(FavQuestionActivity.class).setup().get();
        String bookScreen = textOf(books);
        assertTrue(bookScreen, bookScreen.contains("我的收藏") && bookScreen.contains("专项练习：数量与推理\n4题"));
        Intent toChapters = clickRow(books, 0);
        assertEquals(FavChapterListActivity.class.getName(), toChapters.getComponent().getClassName());

        ActivityController<FavChapterListActivity> chapters =
                Robolectric.buildActivity(FavChapterListActivity.class, toChapters).setup();
        String chapterScreen = textOf(chapters.get());
        assertTrue(chapterScreen, chapterScreen.contains("数量关系\n3题") && chapterScreen.contains("判断推理\n1题"));
        Intent toQuestions = clickRow(chapters.get(), rowOf(chapters.get(), "数量关系"));
        // No chapterId check here, unlike the 错题库 path; only the target screen is compared.
        assertEquals(FavQuestionListActivity.class.getName(), toQuestions.getComponent().getClassName());

        FavQuestionListActivity questions =
                Robolectric.buildActivity(FavQuestionListActivity.class, toQuestions).setup().get();
        // The report text includes the user id so that feedback() finds this test's report among
        // everything the server has received.
        reviewNavigateJumpReportAndRemove(questions, "收藏题", "移除收藏", "favourites report 9001");

        assertTrue(db.findAllByWhere(MyFavQuestion.class, "chapter_id='101'").isEmpty());
        // Opened again with nothing left, the screen closes instead of offering removal or reports.
        assertTrue(Robolectric.buildActivity(FavQuestionListActivity.class, toQuestions).setup().get().isFinishing());
        assertEquals(1, db.findAllByWhere(MyFavQuestion.class, "chapter_id='102'").size());
        // Reloads the chapter list, as in the 错题库 test, before checking that 数量关系 is gone.
        chapters.pause().resume();
        idle();
        chapterScreen = textOf(chapters.get());
        assertFalse(chapterScreen, chapterScreen.contains("数量关系"));
        assertTrue(chapterScreen, chapterScreen.contains("判断推理\n1题"));
    }

    /** The question screen of chapter 101 holding 1001, 1003 and 1005: the steps 错题库 and 我的收藏 share. */
    private void reviewNavigateJumpReportAndRemove(Activity screen, String title, String removeLabel,
                                                   String report) throws Exception {
        // The title shows the position and the total, so (1/3) means 1001 out of the three
        // chapter-101 records.
        assertEquals(title + "(1/3)", text(screen, R.id.test_title));
        assertEquals(removeLabel, text(screen, R.id.test_count_label));
        assertTrue(textOf(screen).contains("12 × 7 等于多少？"));
        // The explanation stays hidden until test_display_btn is pressed.
        assertFalse(textOf(screen).contains("12 × 7 = 84，故选A。"));
        screen.findViewById(R.id.test_display_btn).performClick();
        assertTrue(textOf(screen).contains("12 × 7 = 84，故选A。"));
        assertEquals("A", text(screen, R.id.right_answer));

        // Next moves to 1003; the check below confirms that 1001's explanation does not carry
        // over.
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(title + "(2/3)", text(screen, R.id.test_title));
        assertTrue(textOf(screen).contains("下列各数中，能被 3 整除的有哪些？"));
        assertFalse(textOf(screen).contains("12 × 7 = 84"));
        screen.findViewById(R.id.prev_btn).performClick();
        assertEquals(title + "(1/3)", text(screen, R.id.test_title));

        // Typing 9 with only three questions lands on the last one, 1005, as (3/3).
        screen.findViewById(R.id.jump_btn).performClick();
        typeIntoLatestDialog("9");
        assertEquals(title + "(3/3)", text(screen, R.id.test_title));
        assertTrue(textOf(screen).contains("17 是质数。"));
        screen.findViewById(R.id.jump_btn).performClick();
        // A non-number gives the 输入错误 toast and leaves the position alone. Next at the last
        // question then stays at (3/3).
        typeIntoLatestDialog("abc");
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(title + "(3/3)", text(screen, R.id.test_title));

        // The dialog confirms at once, but the report reaches SERVER on a background request, so
        // waitUntil polls the looper until it arrives. The testId is 1005 because 1005 was on
        // screen.
        screen.findViewById(R.id.submit_error_btn).performClick();
        typeIntoLatestDialog(report);
        assertTrue(latestDialogText().contains("反馈问题成功,谢谢您."));
        waitUntil(() -> feedback(report) != null);
        assertEquals("1005", feedback(report).get("testId"));
        assertEquals("数量关系", feedback(report).get("chapterName"));

        // On these screens test_count_label is the remove button. Removing 1005, the last of
        // three, leaves (2/2) showing 1003.
        screen.findViewById(R.id.test_count_label).performClick();
        assertEquals(title + "(2/2)", text(screen, R.id.test_title));
        assertTrue(textOf(screen).contains("下列各数中，能被 3 整除的有哪些？"));
        screen.findViewById(R.id.prev_btn).performClick();
        // Prev goes to 1001 at (1/2). Removing it leaves only 1003, shown as (1/1).
        screen.findViewById(R.id.test_count_label).performClick();
        assertEquals(title + "(1/1)", text(screen, R.id.test_title));
        assertTrue(textOf(screen).contains("下列各数中，能被 3 整除的有哪些？"));
        assertFalse(screen.isFinishing());
        // Removing the only remaining question closes the screen.
        screen.findViewById(R.id.test_count_label).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Position of the list row (R.id.book_list) whose text contains the given title. */
    private static int rowOf(Activity activity, String title) {
        // Only the rows currently laid out are children of the ListView, so the search covers
        // visible rows only.
        ListView list = activity.findViewById(R.id.book_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(title)) {
                // getChildAt counts from the first visible row, so the first visible position is
                // added to turn the child index into an adapter position.
                return list.getFirstVisiblePosition() + i;
            }
        }
        // The message lists the whole list text, so a failure shows which rows were present.
        throw new AssertionError("no row " + title + " in " + textOf(list));
    }

    /** Taps a row of R.id.book_list and returns the screen it starts. */
    private static Intent clickRow(Activity activity, int position) {
        // The cast selects AppTestSupport's clickRow(ListView, int), which also runs the looper.
        clickRow((ListView) activity.findViewById(R.id.book_list), position);
        // getNextStartedActivity takes the started Intent off the shadow's queue and returns null
        // if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
