/*
 * Drives the random test from start to finish under Robolectric, then checks the result screen's
 * colour bands using answer lists built by hand. Each screen is built from the intent the previous
 * one started, so the extras pass along the same path the app uses. The helper that answers a
 * question reads "a + b" from the question text, finds the option showing the sum, then taps it or
 * its neighbour and swipes on. Both tests first install the bundled database and log a user in,
 * because the screens read their questions and the saved score from there.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.activity.TestExplainActivity;
import com.pribenor.syzg.activity.TestResultsActivity;
import com.pribenor.syzg.activity.TestStatusActivity;
import com.pribenor.syzg.activity.new_act.RandomTestActivity;
import com.pribenor.syzg.activity.new_act.RandomTestInfoActivity;
import com.pribenor.syzg.bean.UserScore;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.util.LocalSaveUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The random test: RandomTestInfoActivity → RandomTestActivity → TestStatusActivity → TestResultsActivity →
 * TestExplainActivity, and the score bands of the result screen. The sample random-test questions (chapter 108 of
 * book 7) read "随机测试第N题：a + b = ？" with the sum among four options, one of them right.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomTestTest extends AppTestSupport {
    /**
     * Maps an option position from 0 to 3 to the letter the explain screen shows, indexed by the
     * positions that answer and rightOption return.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D"};

    @org.junit.Test
    public void randomTestIsAnsweredSubmittedScoredAndExplained() throws Exception {
        installBundledDatabase();
        long userId = 10001;
        logIn(userId, true);
        RandomTestInfoActivity info = Robolectric.buildActivity(RandomTestInfoActivity.class).setup().get();
        info.findViewById(R.id.begin_test_btn).performClick();
        // The click only records the started intent, so the test builds RandomTestActivity from it
        // to keep whatever extras the info screen put in.
        Intent toTest = shadowOf(info).getNextStartedActivity();
        assertEquals(RandomTestActivity.class.getName(), toTest.getComponent().getClassName());

        RandomTestActivity test = Robolectric.buildActivity(RandomTestActivity.class, toTest).setup().get();
        assertEquals("1/100", text(test, R.id.test_count));
        // Idling the looper for three seconds runs the countdown's scheduled ticks, and the
        // pattern then accepts any second from 119:50 to 119:59 so the exact number of ticks does
        // not matter.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String timer = text(test, R.id.test_timer);
        assertTrue(timer, timer.matches("倒计时 119:5\\d"));

        String first = text(test, R.id.test_content);
        // The first question is answered right, so firstPick is also the right option, which is
        // why the all-questions explain screen later expects the same letter for both answers.
        int firstPick = answer(test, true);
        assertEquals("2/100", text(test, R.id.test_count));
        String second = text(test, R.id.test_content);
        // The right position is read before answering, because answer(test, false) taps the option
        // after it, and the explain screen must later show both letters.
        int secondRight = rightOption(test);
        int secondPick = answer(test, false);
        assertEquals("3/100", text(test, R.id.test_count));
        // A positive swipe distance goes back one question and a negative one goes forward, as the
        // counters from 3 to 2 and back to 3 show.
        swipe(test.findViewById(R.id.rd_scrollView), 300);
        assertEquals("2/100", text(test, R.id.test_count));
        assertEquals(second, text(test, R.id.test_content));
        swipe(test.findViewById(R.id.rd_scrollView), -300);
        assertEquals("3/100", text(test, R.id.test_count));

        // TestStatusActivity: the answered cells keep their colour; a tapped cell leads back to its question
        test.findViewById(R.id.submit_test_btn).performClick();
        // The status screen is started for a result, and the question picked there is handed back
        // through that result.
        ShadowActivity.IntentForResult toStatus = shadowOf(test).getNextStartedActivityForResult();
        TestStatusActivity status =
                Robolectric.buildActivity(TestStatusActivity.class, toStatus.intent).setup().get();
        GridView grid = status.findViewById(R.id.grid_view);
        assertEquals(100, grid.getAdapter().getCount());
        int gray = status.getResources().getColor(R.color.gray);
        // Cell 0 was answered, so it leaves the default gray, while cell 2 (the third question)
        // was only shown and stays gray.
        assertNotEquals(gray, cellColor(grid, 0));
        assertEquals(gray, cellColor(grid, 2));
        // Tapping a cell finishes the status screen, and the test then passes its result intent
        // back by hand with receiveResult so the random test jumps to question 1.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(status.isFinishing());
        shadowOf(test).receiveResult(toStatus.intent, Activity.RESULT_OK, shadowOf(status).getResultIntent());
        assertEquals("1/100", text(test, R.id.test_count));
        assertEquals(first, text(test, R.id.test_content));

        // A fresh status screen is built for the real submit, because the first one has already
        // finished.
        test.findViewById(R.id.submit_test_btn).performClick();
        status = Robolectric.buildActivity(TestStatusActivity.class,
                shadowOf(test).getNextStartedActivityForResult().intent).setup().get();
        status.findViewById(R.id.submit_btn).performClick();
        // Only 2 of the 100 questions are answered, so the submit asks for confirmation, and the
        // positive button goes on to the results screen.
        assertTrue(latestDialogText().contains("测试题没有全部做完,依然提交答案吗?"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        Intent toResults = shadowOf(status).getNextStartedActivity();
        assertEquals(TestResultsActivity.class.getName(), toResults.getComponent().getClassName());

        TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, toResults).setup().get();
        // Opening the results screen finishes the random test.
        assertTrue(test.isFinishing());
        // One right answer out of 100 gives a score of 1, and the error count of 99 covers the one
        // wrong answer plus the 98 unanswered questions, which puts the screen in the red band.
        assertEquals("1", text(results, R.id.tr_user_score));
        assertEquals("1", text(results, R.id.tr_test_right_count_tv));
        assertEquals("99", text(results, R.id.tr_test_error_count_tv));
        assertBand(results, R.color.result_red, R.drawable.bg_test_result_red);
        FinalDb db = db();
        // Only the answered wrong question is stored for this user, book 7 and chapter 108, not
        // the unanswered ones, so exactly one row is expected.
        List<MyErrorQuestion> errors = db.findAllByWhere(MyErrorQuestion.class,
                "user_id=" + userId + " and book_id='7' and chapter_id='108'");
        assertEquals(1, errors.size());
        // The stored question id is looked up in the Test table to confirm it is the second
        // question by its text.
        Test stored = db.findAllByWhere(Test.class, "id=" + errors.get(0).getQuestionId()).get(0);
        assertEquals(second, stored.getDeQus());
        UserScore score = LocalSaveUtils.getUserInfo(userId).getUserScore();
        // The saved totals count only the questions the user answered: two answered, one of them
        // right.
        assertEquals(2, score.getTestSum());
        assertEquals(1, score.getTestRightSum());

        results.findViewById(R.id.wrong_test_btn).performClick();
        TestExplainActivity wrong = Robolectric.buildActivity(TestExplainActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        // The wrong-answer view pages through the 99 wrong or unanswered questions, and the second
        // question is the first of them.
        assertEquals("1/99", text(wrong, R.id.test_page));
        assertEquals(second, text(wrong, R.id.test_content));
        assertEquals(LETTERS[secondPick], text(wrong, R.id.user_answer));
        assertEquals(LETTERS[secondRight], text(wrong, R.id.right_answer));
        // The explanation sentence with the right letter appears only after an option is tapped in
        // the explain screen.
        assertFalse(textOf(wrong).contains("，故选" + LETTERS[secondRight] + "。"));
        ListView options = wrong.findViewById(R.id.answer_list);
        options.performItemClick(options.getAdapter().getView(secondRight, null, options), secondRight, 0);
        assertTrue(textOf(wrong), textOf(wrong).contains("，故选" + LETTERS[secondRight] + "。"));
        wrong.findViewById(R.id.next_btn).performClick();
        assertEquals("2/99", text(wrong, R.id.test_page));
        // Page 2 is an unanswered question, so the user answer shows the placeholder for no
        // choice.
        assertEquals("未选择", text(wrong, R.id.user_answer));

        results.findViewById(R.id.all_test_btn).performClick();
        TestExplainActivity all = Robolectric.buildActivity(TestExplainActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        // The all-questions view keeps the test's order and page count, starting with the first
        // question.
        assertEquals("1/100", text(all, R.id.test_page));
        assertEquals(first, text(all, R.id.test_content));
        assertEquals(LETTERS[firstPick], text(all, R.id.user_answer));
        assertEquals(LETTERS[firstPick], text(all, R.id.right_answer));
        all.findViewById(R.id.next_btn).performClick();
        assertEquals(second, text(all, R.id.test_content));
    }

    /** Below 60 right answers the result screen is red (the test above), from 60 to 79 yellow, from 80 green. */
    @org.junit.Test
    public void scoreBandsOfTheResultScreen() throws Exception {
        installBundledDatabase();
        logIn(10002, true);
        Robolectric.buildActivity(RandomTestActivity.class).setup();
        // The first 100 questions of chapter 108 by id stand in for the test list, and they are
        // kept as an ArrayList so they can be put into the intent as a Serializable extra.
        ArrayList<Test> tests = (ArrayList<Test>) db().findAllByWhere(Test.class, "chapter_id=108 ORDER BY id limit 100");
        int[] rights = {60, 80};
        int[] colors = {R.color.result_yellow, R.color.result_green};
        int[] images = {R.drawable.bg_test_result_yellow, R.drawable.bg_test_result_green};
        for (int k = 0; k < rights.length; k++) {
            ArrayList<UserTestAnswer> answers = new ArrayList<UserTestAnswer>();
            // The first rights[k] answers get the same id as both selected and right, so they
            // count as right, and the rest stay empty and count as errors; for example, k = 0
            // gives 60 right and 40 errors, which is yellow.
            for (int i = 0; i < 100; i++) {
                UserTestAnswer answer = new UserTestAnswer();
                answer.isAnswerRight();             // checked once before any pick
                if (i < rights[k]) {
                    answer.getUserSelectIds().add(i);
                    answer.getRightIds().add(i);
                }
                answers.add(answer);
            }
            // The results screen is built directly with the two extras it reads, skipping the test
            // and status screens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultsActivity.class)
                    .putExtra("userTestAnswerList", answers).putExtra("testList", tests);
            TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
            assertEquals("" + rights[k], text(results, R.id.tr_user_score));
            assertEquals("" + (100 - rights[k]), text(results, R.id.tr_test_error_count_tv));
            assertBand(results, colors[k], images[k]);
        }
    }

    /** The three coloured layouts show the band's colour and the image layout its picture. */
    private static void assertBand(Activity results, int colorId, int imageId) {
        // The title, info and result layouts must each have a plain ColorDrawable of the band's
        // colour, or the cast fails.
        for (int layout : new int[] {R.id.test_result_title_layout, R.id.test_result_info_layout,
                R.id.test_result_layout}) {
            assertEquals(results.getResources().getColor(colorId),
                    ((ColorDrawable) results.findViewById(layout).getBackground()).getColor());
        }
        // The picture is compared by the resource id the shadow recorded when the drawable was
        // created, not by its pixels.
        assertEquals(imageId,
                shadowOf(results.findViewById(R.id.test_result_image_layout).getBackground()).getCreatedFromResId());
    }

    private static int cellColor(GridView grid, int position) {
        // A fresh cell view is asked from the adapter, so the colour comes from the adapter's
        // current state and not from a recycled view.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.grid_view_text)).getCurrentTextColor();
    }

    /** Position of the option showing the sum the current question asks for. */
    private static int rightOption(RandomTestActivity test) {
        // The first "a + b" in the question is summed, so "12 + 5" gives "17", and the test fails
        // at once if the question has no sum.
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(text(test, R.id.test_content));
        assertTrue(sum.find());
        String right = "" + (Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2)));
        ListView options = test.findViewById(R.id.answer_list);
        // Each option row is rendered and its content compared exactly with the sum, and the test
        // fails if no option matches.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (right.equals(text(row, R.id.answer_content))) {
                return i;
            }
        }
        throw new AssertionError("no option " + right);
    }

    /**
     * Taps the right or a wrong option of the current question, then swipes on: the sample questions' types decode
     * to no known type, so a tap does not move on by itself. Returns the tapped option.
     */
    private static int answer(RandomTestActivity test, boolean right) {
        int pick = rightOption(test);
        if (!right) {
            // A wrong pick is the next position, wrapping at four, so a right answer at 3 gives a
            // pick of 0.
            pick = (pick + 1) % 4;
        }
        ListView options = test.findViewById(R.id.answer_list);
        options.performItemClick(options.getAdapter().getView(pick, null, options), pick, 0);
        // The looper is idled so the work the tap posted runs before the swipe moves to the next
        // question.
        idle();
        swipe(test.findViewById(R.id.rd_scrollView), -300);
        return pick;
    }
}
