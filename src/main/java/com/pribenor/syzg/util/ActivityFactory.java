/*
 * Routes navigation from any Activity to a target screen: startActivity switches on an
 * ActivityType, hands the caller's varargs to a private helper, and then applies the push-in
 * transition. Each helper builds an explicit Intent with FLAG_ACTIVITY_CLEAR_TOP and puts
 * positional args into named extras. Some helpers also finish the calling activity, so the new
 * screen replaces it instead of stacking on it, and two helpers start for a result. Helpers read
 * args by index and cast them, so each caller must pass values in the order and types its helper
 * expects.
 */
package com.pribenor.syzg.util;

import android.app.Activity;
import android.content.Intent;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.AboutActivity;
import com.pribenor.syzg.activity.BookActivity;
import com.pribenor.syzg.activity.ChapterActivity;
import com.pribenor.syzg.activity.ContentListActivity;
import com.pribenor.syzg.activity.LoginActivity;
import com.pribenor.syzg.activity.MainActivity;
import com.pribenor.syzg.activity.MyTestActivity;
import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.RegisterActivity;
import com.pribenor.syzg.activity.TestAcitivity;
import com.pribenor.syzg.activity.TestExplainActivity;
import com.pribenor.syzg.activity.TestResultsActivity;
import com.pribenor.syzg.activity.TestStatusActivity;
import com.pribenor.syzg.activity.TestTypeListActivity;
import com.pribenor.syzg.activity.new_act.BookOrChapterListActivity;
import com.pribenor.syzg.activity.new_act.ChapterListTwoActivity;
import com.pribenor.syzg.activity.new_act.ErrorBookListActivity;
import com.pribenor.syzg.activity.new_act.ErrorChapterListActivity;
import com.pribenor.syzg.activity.new_act.ErrorQuestionListActivity;
import com.pribenor.syzg.activity.new_act.FavChapterListActivity;
import com.pribenor.syzg.activity.new_act.FavQuestionActivity;
import com.pribenor.syzg.activity.new_act.FavQuestionListActivity;
import com.pribenor.syzg.activity.new_act.InterviewListActivity;
import com.pribenor.syzg.activity.new_act.RandomTestActivity;
import com.pribenor.syzg.activity.new_act.RandomTestInfoActivity;
import com.pribenor.syzg.activity.new_act.RealQustionActivity;
import com.pribenor.syzg.activity.new_act.WriteListActivity;
import com.pribenor.syzg.app.Cst;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityFactory {

    /**
     * Constants are acted on only through the switch in startActivity, so a new constant needs its
     * own case there to start anything.
     */
    public static enum ActivityType {
        ACTIVITY_LOGIN,
        ACTIVITY_REGISTER,
        ACTIVITY_MAIN,
        ACTIVITY_BOOK,
        ACTIVITY_CHAPTER,
        ACTIVITY_TEST,
        ACTIVITY_CHAPTER_TEST,
        ACTIVITY_TEST_STATUS,
        ACTIVITY_TEST_RESULTS,
        ACTIVITY_MY_TESTS,
        ACTIVITY_NEW_MAIN,
        ACTIVITY_CONTENT_LIST,
        ACTIVITY_NEW_TEST,
        ACTIVITY_ABOUT,

        ACTIVITY_BOOK_CHAPTER_LIST,

        ACTIVITY_CHAPTER_LIST2,

        ACTIVITY_FAV_CHAPTER_LIST,
        ACTIVITY_ERROR_CHAPTER_LIST,
        ACTIVITY_FAV_QUESTION_LIST,
        ACTIVITY_ERROR_QUESTION_LIST,
        ACTIVITY_RANDOM_TEST_ACTIVITY,
        ACTIVITY_TEST_TYPE_LIST_ACTIVITY,
        ACTIVITY_ERROR_BOOK_LIST_ACTIVITY,
        ACTIVITY_INTERVIEW_LIST_ACTIVITY,
        /** 历年真题 **/
        ACTIVITY_REAL_QUSTION,
        /** 收藏的题目 **/
        ACTIVITY_FAV_QUESTION,
        ACTIVITY_WRITE_LIST_ACTIVITY,
        ACTIVITY_RANDOM_TEST_INFO_ACTIVITY
    }

    /**
     * args is forwarded unchanged and only cast inside the helper; nothing here catches, so a
     * missing or wrong-typed argument throws to the caller before any activity starts.
     */
    public static void startActivity(ActivityType activityType,
                                     Activity activity,
                                     Object... args) {

        switch (activityType) {
            // The LOGIN, REGISTER, MAIN, BOOK, TEST_RESULTS and NEW_MAIN helpers finish the
            // caller, while the others leave it on the back stack.
            case ACTIVITY_LOGIN:
                startLoginActivity(activity);
                break;
            case ACTIVITY_REGISTER:
                startRegisterActivity(activity);
                break;
            case ACTIVITY_MAIN:
                startMainActivity(activity);
                break;
            case ACTIVITY_BOOK:
                startBookActivity(activity);
                break;
            case ACTIVITY_CHAPTER:
                startChapterActivity(activity, args);
                break;
            case ACTIVITY_TEST:
                startTestActivity(activity, args);
                break;
            case ACTIVITY_TEST_STATUS:
                startTestStatusActivity(activity, args);
                break;
            case ACTIVITY_TEST_RESULTS:
                startTestResultsActivity(activity, args);
                break;
            case ACTIVITY_MY_TESTS:
                startMyTestsActivity(activity, args);
                break;
            case ACTIVITY_NEW_MAIN:
                startNewMainActivity(activity);
                break;
            case ACTIVITY_CONTENT_LIST:
                startContentListActivity(activity);
                break;
            case ACTIVITY_NEW_TEST:
                startNewTestActivity(activity, args);
                break;
            case ACTIVITY_ABOUT:
                startAboutActivity(activity);
                break;


            case ACTIVITY_BOOK_CHAPTER_LIST:
                startBookOrChapterListActivity(activity, args);
                break;

            case ACTIVITY_CHAPTER_LIST2:
                startChapterListTwoActivity(activity, args);
                break;
            case ACTIVITY_FAV_CHAPTER_LIST:
                startFavChapterListActivity(activity, args);
                break;
            case ACTIVITY_ERROR_CHAPTER_LIST:
                startErrorChapterListActivity(activity, args);
                break;
            case ACTIVITY_FAV_QUESTION_LIST:
                startFavQuestionListActivity(activity, args);
                break;
            case ACTIVITY_ERROR_QUESTION_LIST:
                startErrorQuestionListActivity(activity, args);
                break;
            case ACTIVITY_RANDOM_TEST_ACTIVITY:
                startRandomTestActivity(activity);
                break;
            case ACTIVITY_TEST_TYPE_LIST_ACTIVITY:
                startTestTypeListActivity(activity, args);
                break;
            case ACTIVITY_ERROR_BOOK_LIST_ACTIVITY:
                startErrorBookListActivity(activity);
                break;
            case ACTIVITY_INTERVIEW_LIST_ACTIVITY:
                startInterViewListActivity(activity);
                break;
            case ACTIVITY_REAL_QUSTION:
                startRealQustionActivity(activity);
                break;
            case ACTIVITY_FAV_QUESTION:
                startFavQuestionActivity(activity);
                break;
            case ACTIVITY_WRITE_LIST_ACTIVITY:
                startWriteListActivity(activity);
                break;
            case ACTIVITY_RANDOM_TEST_INFO_ACTIVITY:
                startRandomTestInfoActivity(activity);
                break;
            // A constant with no case here, such as ACTIVITY_CHAPTER_TEST, starts nothing, but the
            // transition below still runs.
            default:
                break;
        }

        // 入栈动画
        activity.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }

    /**
     * Finishes the caller right after starting, so Back does not return to it; CLEAR_TOP also
     * drops activities above an existing login instance in the task.
     */
    private static void startLoginActivity(Activity activity) {

        Intent intent = new Intent(activity, LoginActivity.class);

        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same replace-the-caller pattern as login.
     */
    private static void startRegisterActivity(Activity activity) {

        Intent intent = new Intent(activity, RegisterActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same replace-the-caller pattern, targeting MainActivity.
     */
    private static void startMainActivity(Activity activity) {

        Intent intent = new Intent(activity, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same replace-the-caller pattern, targeting BookActivity.
     */
    private static void startBookActivity(Activity activity) {

        Intent intent = new Intent(activity, BookActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Expects args[0] to be the book id String, and keeps the caller so Back returns to it.
     */
    private static void startChapterActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, ChapterActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Expects args[0] to be the answer list and args[1] to be the test list; it opens
     * TestExplainActivity.
     */
    private static void startTestActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, TestExplainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ArrayList implements Serializable, so both lists travel as Serializable extras and the
        // receiver reads them under these two keys.
        intent.putExtra("userTestAnswerList", (ArrayList<Integer>) args[0]);
        intent.putExtra("testList", (ArrayList) args[1]);

        activity.startActivity(intent);
    }

    /**
     * Takes the same two lists as the test helper, but starts for a result with
     * Cst.REQUEST_TEST_INDEX, so the caller's onActivityResult receives the reply under that code.
     */
    private static void startTestStatusActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, TestStatusActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userTestAnswerList", (ArrayList<Integer>) args[0]);
        intent.putExtra("testList", (ArrayList) args[1]);

        activity.startActivityForResult(intent, Cst.REQUEST_TEST_INDEX);
    }

    /**
     * Takes the same extras, but finishes the caller, so Back from the results screen skips it.
     */
    private static void startTestResultsActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, TestResultsActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userTestAnswerList", (ArrayList<Integer>) args[0]);
        intent.putExtra("testList", (ArrayList) args[1]);

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Expects a String in args[0] and a HashSet of String ids in args[1]; the literal request code
     * 1 is what the caller's onActivityResult will see.
     */
    private static void startMyTestsActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, MyTestActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isError", (String) args[0]);
        intent.putExtra("testIds", (HashSet<String>) args[1]);

        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens PagerMainActivity and finishes the caller.
     */
    private static void startNewMainActivity(Activity activity) {
        Intent intent = new Intent(activity, PagerMainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Takes no args and leaves the caller on the stack.
     */
    private static void startContentListActivity(Activity activity) {
        Intent intent = new Intent(activity, ContentListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Expects the chapter id in args[0] and the test type in args[1], both Strings.
     */
    private static void startNewTestActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, TestAcitivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chapterId", (String) args[0]);
        intent.putExtra("testType", (String) args[1]);

        activity.startActivity(intent);
    }

    private static void startAboutActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Expects three args in order: the bookType String, the title String and a Boolean; a missing
     * third arg throws ArrayIndexOutOfBoundsException.
     */
    private static void startBookOrChapterListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, BookOrChapterListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookType", (String) args[0]);
        intent.putExtra("title", (String) args[1]);
        intent.putExtra("onlyOneBook", (Boolean) args[2]);

        activity.startActivity(intent);
    }

    /**
     * Expects the book id String in args[0].
     */
    private static void startChapterListTwoActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, ChapterListTwoActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Expects the book id String in args[0].
     */
    private static void startFavChapterListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, FavChapterListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Expects the book id String in args[0].
     */
    private static void startErrorChapterListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, ErrorChapterListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Expects the chapter id String in args[0].
     */
    private static void startFavQuestionListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, FavQuestionListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chapterId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Expects the chapter id String in args[0].
     */
    private static void startErrorQuestionListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, ErrorQuestionListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chapterId", (String) args[0]);

        activity.startActivity(intent);
    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startRandomTestActivity(Activity activity) {
        Intent intent = new Intent(activity, RandomTestActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Expects the chapter id String in args[0].
     */
    private static void startTestTypeListActivity(Activity activity, Object... args) {
        Intent intent = new Intent(activity, TestTypeListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chapterId", (String) args[0]);
        activity.startActivity(intent);
    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startErrorBookListActivity(Activity activity) {
        Intent intent = new Intent(activity, ErrorBookListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startInterViewListActivity(Activity activity) {
        Intent intent = new Intent(activity, InterviewListActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 历年真题
     */
    private static void startRealQustionActivity(Activity activity) {
        Intent intent = new Intent(activity, RealQustionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startFavQuestionActivity(Activity activity) {
        Intent intent = new Intent(activity, FavQuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startWriteListActivity(Activity activity) {
        Intent intent = new Intent(activity, WriteListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }

    /**
     * Takes no args and keeps the caller.
     */
    private static void startRandomTestInfoActivity(Activity activity) {
        Intent intent = new Intent(activity, RandomTestInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

}
