/*
 * Tests practice from the 专项练习 page down to TestAcitivity. It covers the counts on the book,
 * chapter and type lists, answering each question type, favourites, error reports, jumping,
 * stepping and swiping, the resume offer and the viewing limits. setUp installs the bundled
 * database before every test. Tests reach TestAcitivity either by following the Intents that the
 * list screens start or through openTest, which passes chapterId and testType extras. The
 * assertions read screen text and count rows in the FinalDb tables through the helpers at the end.
 * The viewing-limit test relies on a view count that carries over between screens within a test.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pribenor.syzg.activity.AboutAlipayActivity;
import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.TestAcitivity;
import com.pribenor.syzg.activity.TestTypeListActivity;
import com.pribenor.syzg.activity.new_act.ChapterListTwoActivity;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Book, chapters and question types; answering in TestAcitivity; favourite and error report; the viewing
 * limits. Sample chapter 101 holds, per type: 单选 1001 (A right), 1002 (B right); 多选 1003 (A,C),
 * 1004 (B,D); 判断 1005 (正确), 1006 (错误); 简答 1007.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestSupport {

    /**
     * Runs before each test so that every test starts from the bundled contents and its own saved
     * rows.
     */
    @Before
    public void setUp() throws Exception {
        installBundledDatabase();
    }

    /** 专项练习 page → book row → chapter list with counts → chapter row → type list → type row. */
    @Test
    @Config(qualifiers = "h800dp")
    public void bookOpensChaptersAndChapterOpensQuestionTypes() throws Exception {
        // One answered record (1001), one error (1001) and one favourite (1003) in chapter 101
        // give the 1/14 book row, the 1/7 chapter row and the per-type counts checked below.
        logIn(4001, true);
        db().save(record(new MyTestQuestion(), 4001, "1", "101", "1001"));
        db().save(record(new MyErrorQuestion(), 4001, "1", "101", "1001"));
        db().save(record(new MyFavQuestion(), 4001, "1", "101", "1003"));

        PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
        // Tapping id_tab_frd switches to page 1, the 专项练习 list; idle lets the page build its list.
        main.findViewById(R.id.id_tab_frd).performClick();
        idle();
        ListView books = (ListView) page(main, 1).findViewById(R.id.book_list);
        assertTrue(textOf(books), textOf(books).contains("专项练习：数量与推理\n1/14题"));
        // One of 14 questions answered is 100 × 1 / 14 ≈ 7.1, and the bar holds 7.
        assertEquals(7, ((ProgressBar) books.getChildAt(0).findViewById(R.id.test_progress)).getProgress());
        clickRow(books, 0);
        Intent toChapters = shadowOf(main).getNextStartedActivity();
        assertEquals(ChapterListTwoActivity.class.getName(), toChapters.getComponent().getClassName());
        assertEquals("1", toChapters.getStringExtra("bookId"));

        ChapterListTwoActivity chapters = Robolectric.buildActivity(ChapterListTwoActivity.class, toChapters).setup().get();
        ListView chapterList = chapters.findViewById(R.id.book_list);
        idle();
        // Chapter 102 shows zero answered, zero errors and zero favourites for this user; the tabs
        // and spacing must match exactly.
        assertEquals("数量关系\n1/7 题\t\t\t错题:1题\t\t收藏:1题\n判断推理\n0/7 题\t\t\t错题:0题\t\t收藏:0题\n",
                textOf(chapterList));
        clickRow(chapterList, 0);
        Intent toTypes = shadowOf(chapters).getNextStartedActivity();
        assertEquals(TestTypeListActivity.class.getName(), toTypes.getComponent().getClassName());
        assertEquals("101", toTypes.getStringExtra("chapterId"));

        TestTypeListActivity types = Robolectric.buildActivity(TestTypeListActivity.class, toTypes).setup().get();
        ListView typeList = types.findViewById(R.id.book_list);
        idle();
        // The four type rows total 2 + 2 + 2 + 1 = 7 questions. The error on 1001 falls under 单选题
        // and the favourite 1003 under 多选题.
        assertEquals("单选题\n1/2题\t\t\t错题:1题\t\t收藏:0题\n"
                + "多选题\n0/2题\t\t\t错题:0题\t\t收藏:1题\n"
                + "判断题\n0/2题\t\t\t错题:0题\t\t收藏:0题\n"
                + "简答题\n0/1题\t\t\t错题:0题\t\t收藏:0题\n", textOf(typeList));
        assertEquals("数量关系", text(types, R.id.chapter_name_tv));
        // The header repeats the chapter's 1 of 7 answered.
        assertEquals("共:  1 / 7 题", text(types, R.id.test_progress_tv));
        final StringBuilder drawn = new StringBuilder();
        // The anonymous Canvas records the text passed to drawText instead of drawing it, so the
        // percentage bar1 prints can be compared.
        types.findViewById(R.id.bar1).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        // 1 of 7 is about 14.3%, shown as 14%.
        assertEquals("14%", drawn.toString());
        // Row 1 is 多选题, and it starts TestAcitivity with testType "2".
        clickRow(typeList, 1);
        Intent toTest = shadowOf(types).getNextStartedActivity();
        assertEquals(TestAcitivity.class.getName(), toTest.getComponent().getClassName());
        assertEquals("101", toTest.getStringExtra("chapterId"));
        assertEquals("2", toTest.getStringExtra("testType"));
    }

    /** A wrong single-choice tap reveals answer and explanation, fills the error bank, records the question once. */
    @Test
    public void answeringSingleChoiceRevealsAnswerAndRecordsErrorOnce() throws Exception {
        logIn(5001, true);
        // TestTypeListActivity is started directly with only the chapterId extra, skipping the
        // book and chapter screens.
        TestTypeListActivity types = Robolectric.buildActivity(TestTypeListActivity.class,
                new Intent().putExtra("chapterId", "101")).setup().get();
        ListView typeList = types.findViewById(R.id.book_list);
        idle();
        // Row 0 is 单选题, whose questions are 1001 and 1002.
        clickRow(typeList, 0);
        TestAcitivity test = Robolectric.buildActivity(TestAcitivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1/2", label(test));
        assertTrue(textOf(test).contains("12 × 7 等于多少？"));
        assertFalse(textOf(test).contains("故选A"));

        // Position 1 is B, which is wrong for 1001. The screen then shows the chosen B, the right
        // answer "A," and the explanation.
        tapAnswer(test, 1);
        String screen = textOf(test);
        assertTrue(screen, screen.contains("B\n") && screen.contains("A,\n") && screen.contains("12 × 7 = 84，故选A。"));
        // A second tap on the answered question must not add a second error row or answered row,
        // so both counts stay 1.
        tapAnswer(test, 2);
        assertEquals(1, rows(MyErrorQuestion.class, "question_id='1001' and user_id=5001"));
        assertEquals(1, rows(MyTestQuestion.class, "question_id='1001' and user_id=5001 and chapter_id='101' and book_id='1'"));

        // Moving on to 1002 hides the explanation again until test_display_btn reveals "B," and
        // its explanation.
        test.findViewById(R.id.next_btn).performClick();
        assertEquals("2/2", label(test));
        assertFalse(textOf(test).contains("故选B"));
        test.findViewById(R.id.test_display_btn).performClick();
        screen = textOf(test);
        assertTrue(screen, screen.contains("B,\n") && screen.contains("17 × 8 = 136，故选B。"));
        test.findViewById(R.id.prev_btn).performClick();
        assertEquals("1/2", label(test));
        assertTrue(textOf(test).contains("12 × 7 等于多少？"));
    }

    /** Favouriting needs a login; a logged-in user's favourite is stored once. */
    @Test
    public void favouriteNeedsLoginAndIsStoredOnce() throws Exception {
        // No logIn in this test, so this screen is opened as a guest. Type 3 is 判断题, starting at
        // 1005.
        TestAcitivity guest = openTest("101", "3");
        guest.findViewById(R.id.test_fav_btn).performClick();
        // textOf adds a newline after the dialog's message.
        assertEquals("未登陆,无法收藏..\n", latestDialogText());
        assertEquals(0, rows(MyFavQuestion.class, "question_id='1005'"));

        logIn(6001, true);
        TestAcitivity test = openTest("101", "3");
        test.findViewById(R.id.test_fav_btn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second tap must not store a duplicate favourite row.
        test.findViewById(R.id.test_fav_btn).performClick();
        assertEquals(1, rows(MyFavQuestion.class, "question_id='1005' and user_id=6001 and chapter_id='101' and book_id='1'"));
    }

    /** The text typed into 纠正本题错误 reaches the server's feedback endpoint with the question. */
    @Test
    public void reportingAnErrorSendsTheTextToTheServer() throws Exception {
        final String text = "PracticeTest：第二题的解析写错了";
        TestAcitivity test = openTest("101", "1");
        // Next moves to 1002, so the report must carry testId 1002.
        test.findViewById(R.id.next_btn).performClick();
        test.findViewById(R.id.submit_error_btn).performClick();
        typeIntoLatestDialog(text);
        assertEquals("反馈问题成功,谢谢您.\n", latestDialogText());
        // The report is sent in the background; waitUntil runs the looper until the server has it.
        waitUntil(() -> feedback(text) != null);
        Map<String, String> sent = feedback(text);
        assertEquals("1002", sent.get("testId"));
        assertEquals("数量关系", sent.get("chapterName"));
        assertEquals("专项练习：数量与推理", sent.get("bookName"));
    }

    /**
     * Every opened screen and every step counts a view, kept across screens. A guest's 22nd view (count past 20)
     * ends in the dialog that closes the screen; logged in unauthorized, the 32nd (count past 30) in the
     * authorization dialog, whose yes opens AboutAlipayActivity.
     */
    @Test
    public void viewingLimitsStopGuestsAndUnauthorizedUsers() throws Exception {
        // Type 1 of chapter 101 has only two questions, so most of these next taps stay on the
        // last question; each tap still counts as a view.
        TestAcitivity guest = openTest("101", "1");         // view 1
        for (int view = 2; view <= 21; view++) {
            guest.findViewById(R.id.next_btn).performClick();
            assertFalse(dialogShowing());
        }
        // This 22nd view passes 20 for a guest and brings up the limit dialog.
        guest.findViewById(R.id.next_btn).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("未登陆,只能查看20道题"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        // The dialog's yes button closes the guest's screen.
        assertTrue(guest.isFinishing());

        logIn(7001, false);
        // The count continues from 22 on a new screen and a different chapter, so this opening is
        // view 23.
        TestAcitivity test = openTest("105", "1");           // view 23
        for (int view = 24; view <= 31; view++) {
            test.findViewById(R.id.next_btn).performClick();
            assertFalse(dialogShowing());
        }
        // Prev counts like next; this is view 32, which passes 30 for an unauthorized user.
        test.findViewById(R.id.prev_btn).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("未授权,只能查看30道题"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AboutAlipayActivity.class.getName(),
                shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        // Besides opening AboutAlipayActivity, the yes button closes the question screen.
        assertTrue(test.isFinishing());
    }

    /** Rule: true/false and multiple choice, each right and wrong; only wrong ones reach the error bank. */
    @Test
    public void answerChecksRecordOnlyWrongAnswers() throws Exception {
        logIn(5101, true);
        TestAcitivity trueFalse = openTest("101", "3");
        tapAnswer(trueFalse, 0);                    // 1005: 正确 is right
        assertTrue(textOf(trueFalse).contains("正确,\n"));
        trueFalse.findViewById(R.id.next_btn).performClick();
        // Tapping position 0 (正确) on 1006 is wrong, so 1006 goes to the error bank while 1005 does
        // not.
        tapAnswer(trueFalse, 0);                    // 1006: 错误 is right
        assertTrue(textOf(trueFalse).contains("错误,\n"));

        TestAcitivity multiple = openTest("101", "2");
        // Prev on the first question stays on 1003.
        multiple.findViewById(R.id.prev_btn).performClick();    // stays on 1003 and keeps its right answers
        tapAnswer(multiple, 2);                     // 1003: A and C are right, tapped C then A
        tapAnswer(multiple, 0);
        // The user answer is shown as AC though C was tapped first, so the letters appear in
        // option order rather than tap order.
        assertEquals("AC", text(multiple, R.id.user_answer));
        multiple.findViewById(R.id.submit_mult_btn).performClick();
        assertTrue(textOf(multiple).contains("6 和 15 都是 3 的倍数，故选AC。"));
        multiple.findViewById(R.id.next_btn).performClick();
        tapAnswer(multiple, 1);                     // 1004: B and D are right, tapped B, D, then D again
        tapAnswer(multiple, 3);
        // Tapping D a second time deselects it, leaving only B, so the submitted answer is wrong
        // against BD.
        tapAnswer(multiple, 3);
        assertEquals("B", text(multiple, R.id.user_answer));
        multiple.findViewById(R.id.submit_mult_btn).performClick();

        // Of the four answers, only the wrong ones, 1006 and 1004, reach the error table.
        assertEquals("[1006, 1004]", errorQuestions(5101).toString());
        // All four answered questions, 1005, 1006, 1003 and 1004, are recorded whether right or
        // wrong.
        assertEquals(4, rows(MyTestQuestion.class, "user_id=5101"));
    }

    /** Rule: the jump dialog goes to the typed number, clamped to 1..count; other input gives 输入错误. */
    @Test
    public void jumpClampsToTheQuestionsAndRejectsNonNumbers() throws Exception {
        TestAcitivity test = openTest("101", "2");
        // Type 2 holds 1003 and 1004, so valid targets are 1 and 2.
        jump(test, "2");
        assertEquals("2/2", label(test));
        assertTrue(textOf(test).contains("能被 4 整除"));
        // 0 is clamped up to 1, and 99 below is clamped down to 2.
        jump(test, "0");
        assertEquals("1/2", label(test));
        assertTrue(textOf(test).contains("能被 3 整除"));
        jump(test, "99");
        assertEquals("2/2", label(test));
        // 二 is not a number the jump accepts, so it shows a toast and the position stays at 2/2.
        jump(test, "二");
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", label(test));
    }

    /** Rule: previous/next and swipes step one question and stay put at either end. */
    @Test
    public void stepsAndSwipesMoveOneQuestionWithinTheChapter() throws Exception {
        TestAcitivity test = openTest("101", "3");
        // Type 3 holds 1005 and 1006. Prev on the first stays at 1/2, and a leftward swipe moves
        // to 1006.
        test.findViewById(R.id.prev_btn).performClick();
        assertEquals("1/2", label(test));
        swipe(test.findViewById(R.id.scrollView), -300);
        assertEquals("2/2", label(test));
        assertTrue(textOf(test).contains("21 是质数。"));
        // Next on the last question stays on 1006.
        test.findViewById(R.id.next_btn).performClick();
        assertEquals("2/2", label(test));
        assertTrue(textOf(test).contains("21 是质数。"));
        // A rightward swipe steps back to 1005.
        swipe(test.findViewById(R.id.scrollView), 300);
        assertEquals("1/2", label(test));
        assertTrue(textOf(test).contains("17 是质数。"));
    }

    /**
     * Rule: the resume offer counts this user's answered questions of this chapter and type, and accepting it
     * moves that many questions on.
     */
    @Test
    public void resumeOfferCountsTheUsersAnsweredQuestionsOfThisType() throws Exception {
        logIn(5201, true);
        TestAcitivity first = openTest("102", "1");
        // Answering 1008 stores one answered record for user 5201 in chapter 102, type 1.
        tapAnswer(first, 1);                        // 1008 answered

        TestAcitivity again = openTest("102", "1");
        // Reopening with one answered question offers to resume, and accepting it moves one
        // question on, to 2/2.
        assertTrue(latestDialogText(), latestDialogText().contains("是否跳到上次的试题?"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2/2", label(again));
        assertTrue(textOf(again).contains("20 × 9 等于多少？"));
        // With both answered, resuming would move past the end, so it stays on the last question,
        // 2/2.
        tapAnswer(again, 0);                        // both answered: resuming shows the last one
        TestAcitivity all = openTest("102", "1");
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2/2", label(all));
        assertTrue(textOf(all).contains("20 × 9 等于多少？"));

        // Neither another type, another chapter nor another user has answered records, so no offer
        // appears in these three cases.
        openTest("102", "3");                       // another type of the same chapter
        assertFalse(dialogShowing());
        openTest("101", "1");                       // the same type of another chapter
        assertFalse(dialogShowing());
        logIn(5202, true);
        openTest("102", "1");                       // another user
        assertFalse(dialogShowing());
    }

    // --- helpers ---

    private static TestAcitivity openTest(String chapterId, String testType) {
        // The Intent carries the same extras as the one TestTypeListActivity starts, so the list
        // screens can be skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestAcitivity.class)
                .putExtra("chapterId", chapterId).putExtra("testType", testType);
        TestAcitivity test = Robolectric.buildActivity(TestAcitivity.class, intent).setup().get();
        // Idling lets work posted during setup run, such as a resume dialog, before the test reads
        // the screen.
        idle();
        return test;
    }

    private static String label(TestAcitivity test) {
        return text(test, R.id.test_count_label);
    }

    private static boolean dialogShowing() {
        // The latest dialog may be an earlier one already dismissed, so the check also requires
        // that it is showing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void tapAnswer(TestAcitivity test, int position) {
        // Idling first lets the answer list fill in, so clickRow finds the row's child view.
        idle();
        clickRow((ListView) test.findViewById(R.id.answer_list), position);
    }

    private static void jump(TestAcitivity test, String number) {
        test.findViewById(R.id.jump_btn).performClick();
        typeIntoLatestDialog(number);
    }

    private static int rows(Class<?> table, String where) {
        // where is a raw SQL condition on the table's column names, such as question_id and
        // user_id.
        return db().findAllByWhere(table, where).size();
    }

    private static List<String> errorQuestions(long userId) {
        List<String> ids = new ArrayList<>();
        // Collects question ids in the order findAllByWhere returns them; the caller compares that
        // order as a string.
        for (MyErrorQuestion row : db().findAllByWhere(MyErrorQuestion.class, "user_id=" + userId)) {
            ids.add(row.getQuestionId());
        }
        return ids;
    }
}
