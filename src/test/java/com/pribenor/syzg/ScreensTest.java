/*
 * Opens each registered screen the way its starters do, then checks the text it shows from the
 * bundled database. The starters are ActivityFactory called from a bare activity, a tab spec's
 * content intent, or an intent a previous screen started. open checks that the intent targets the
 * expected class, builds the activity from it and idles the looper so posted loading runs. Some
 * tests first add books, records or saved user info, so the screens' lists and counts show them.
 * Fragments are hosted in a bare FragmentActivity and checked through their inflated view.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pribenor.syzg.activity.AboutActivity;
import com.pribenor.syzg.activity.BookActivity;
import com.pribenor.syzg.activity.ChapterActivity;
import com.pribenor.syzg.activity.ContentListActivity;
import com.pribenor.syzg.activity.MainActivity;
import com.pribenor.syzg.activity.MoreActivity;
import com.pribenor.syzg.activity.MyTestActivity;
import com.pribenor.syzg.activity.NewMainActivity;
import com.pribenor.syzg.activity.new_act.InterviewListActivity;
import com.pribenor.syzg.activity.new_act.RealQustionActivity;
import com.pribenor.syzg.activity.new_act.WriteListActivity;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.ContentDownloadRecord;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.fragment.five.ErrorQuestionFragment;
import com.pribenor.syzg.fragment.five.FavQuestionFragment;
import com.pribenor.syzg.fragment.five.RealQustionFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.ActivityFactory.ActivityType;
import com.pribenor.syzg.util.LocalSaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Each registered screen opens from the intent its starters give, and the book-list fragments inflate when hosted. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /** The intent ActivityFactory starts for the type, from a plain caller. */
    private static Intent factoryIntent(ActivityType type, Object... args) {
        // ActivityFactory needs an activity to start from, so a bare one is built, and the intent
        // it started is read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFactory.startActivity(type, caller, args);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target class first makes a mis-routed factory type fail here, before a
        // wrong activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets loading the screen posted during setup finish before its text is read.
        idle();
        return activity;
    }

    @Test
    public void listScreensShowTheBooksAndChaptersOfTheirType() throws Exception {
        installBundledDatabase();

        // The real-question list shows only books of its type with their progress, so the
        // specialty and writing books must be absent.
        String real = textOf(open(RealQustionActivity.class, factoryIntent(ActivityType.ACTIVITY_REAL_QUSTION)));
        assertTrue(real, real.contains("历年真题") && real.contains("模拟押题卷（一）") && real.contains("0/7题"));
        assertTrue(real, !real.contains("2020年国考真题") && !real.contains("写作专项"));
        // Names that start with a date come first, newest first; the others follow.
        db().save(new Gson().fromJson("{id: 8, name: '2019年真题卷', type: '2'}", Book.class));
        db().save(new Gson().fromJson("{id: 9, name: '2021年05月真题卷', type: '2'}", Book.class));
        String sorted = textOf(open(RealQustionActivity.class, factoryIntent(ActivityType.ACTIVITY_REAL_QUSTION)));
        assertTrue(sorted, sorted.indexOf("2021年05月真题卷") < sorted.indexOf("2019年真题卷")
                && sorted.indexOf("2019年真题卷") < sorted.indexOf("模拟押题卷（一）"));

        // The writing and interview lists each show only their own type, so each excludes the
        // other's book.
        String write = textOf(open(WriteListActivity.class, factoryIntent(ActivityType.ACTIVITY_WRITE_LIST_ACTIVITY)));
        assertTrue(write, write.contains("必考考点") && write.contains("公文写作") && !write.contains("结构化面试"));

        String interview = textOf(open(InterviewListActivity.class,
                factoryIntent(ActivityType.ACTIVITY_INTERVIEW_LIST_ACTIVITY)));
        assertTrue(interview, interview.contains("题型练习") && interview.contains("结构化面试")
                && !interview.contains("公文写作"));

        // The chapter screen for book "1" lists that book's chapters with their question counts
        // and no chapters from other books.
        String chapters = textOf(open(ChapterActivity.class, factoryIntent(ActivityType.ACTIVITY_CHAPTER, "1")));
        assertTrue(chapters, chapters.contains("专题训练") && chapters.contains("数量关系\n7题")
                && chapters.contains("判断推理\n7题") && !chapters.contains("综合模拟"));
    }

    @Test
    public void tabScreensShowTheirTabsAndPages() throws Exception {
        installBundledDatabase();

        MainActivity main = open(MainActivity.class, factoryIntent(ActivityType.ACTIVITY_MAIN));
        // MainActivity itself only shows the two tab labels, because each tab's content is a
        // separate activity.
        assertEquals("题库\n更多\n", textOf(main));
        // The tab host's shadow gives access to each tab spec's content intent, so each tab
        // activity can be built on its own.
        ShadowTabHost tabs = Shadow.extract(main.findViewById(R.id.tabhost));
        BookActivity bookTab = open(BookActivity.class, tabIntent(tabs, "book"));
        String books = textOf(bookTab);
        assertTrue(books, books.contains("试题库") && books.contains("专项练习：数量与推理")
                && books.contains("必考考点与面试"));
        ListView tree = bookTab.findViewById(R.id.question_list_View);
        // Expanding the first book puts its first chapter at row 1, and the chapter is indented by
        // a single child in its space view.
        clickRow(tree, 0);                          // expanded: its chapters are indented
        View chapterRow = tree.getAdapter().getView(1, null, tree);
        assertEquals("数量关系", text(chapterRow, R.id.caption));
        assertEquals(1, ((ViewGroup) chapterRow.findViewById(R.id.space)).getChildCount());
        String more = textOf(open(MoreActivity.class, tabIntent(tabs, "more")));
        assertTrue(more, more.contains("设置") && more.contains("收藏试题") && more.contains("错误试题")
                && more.contains("检查更新"));

        NewMainActivity newMain = open(NewMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        // Tabs are switched by clicking children 0, 2 and 3 of the bar, with an idle after each so
        // the new page is attached before its text is read.
        ViewGroup tabBar = (ViewGroup) newMain.findViewById(R.id.tabBarAnimView);
        assertTrue(textOf(newMain), textOf(newMain).contains("专项练习：数量与推理"));
        tabBar.getChildAt(0).performClick();
        idle();
        assertTrue(textOf(newMain), textOf(newMain).contains("章节顺序练习") && textOf(newMain).contains("模拟押题卷（一）"));
        tabBar.getChildAt(2).performClick();
        idle();
        assertTrue(textOf(newMain), textOf(newMain).contains("个人资料"));
        tabBar.getChildAt(3).performClick();
        idle();
        assertTrue(textOf(newMain), textOf(newMain).contains("清除错题库"));
    }

    private static Intent tabIntent(ShadowTabHost tabs, String tag) {
        // The spec is unwrapped to its shadow to read the intent the tab was given as content.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    @Test
    public void contentListMarksUndownloadedContentNewAndAboutShowsVersion() throws Exception {
        installBundledDatabase();
        // A download record with content code '1.0' marks the first content as downloaded, so only
        // the second row shows the new icon.
        db().save(new Gson().fromJson("{contentCode: '1.0'}", ContentDownloadRecord.class));

        ContentListActivity contents = open(ContentListActivity.class, factoryIntent(ActivityType.ACTIVITY_CONTENT_LIST));
        final ListView list = (ListView) contents.findViewById(R.id.content_list);
        // The list fills asynchronously, so the test polls until both rows are attached before
        // reading them.
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(textOf(contents), textOf(contents).contains("内容列表"));
        assertEquals("试题库 基础题库\n", textOf(list.getChildAt(0)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.new_iv).getVisibility());
        assertEquals("试题库 新增题库\n", textOf(list.getChildAt(1)));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.new_iv).getVisibility());

        AboutActivity about = open(AboutActivity.class, factoryIntent(ActivityType.ACTIVITY_ABOUT));
        assertTrue(textOf(about), textOf(about).contains("关于") && textOf(about).contains("试题库 V1.01"));
    }

    @Test
    public void moreScreenOpensSavedQuestionsWithTheirRightAnswers() throws Exception {
        installBundledDatabase();
        logIn(2001, false);
        // The saved user info lists question 1001 as a favourite and question 1008 as an error,
        // and MoreActivity reads these lists when it opens the two question screens.
        LocalSaveUtils.saveUserInfo(new Gson().fromJson("{userId: 2001, favTests: ['1001'], errorTests: ['1008']}",
                UserInfo.class));

        MoreActivity more = open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MoreActivity.class));
        View table = more.findViewById(R.id.notification_table_view);

        // The rows of the settings table are found by tag: 0 opens the favourites and 1 opens the
        // error questions.
        table.findViewWithTag(0).performClick();
        MyTestActivity favs = open(MyTestActivity.class, shadowOf(more).getNextStartedActivity());
        assertTrue(textOf(favs), textOf(favs).contains("收藏试题\n") && textOf(favs).contains("1/1")
                && textOf(favs).contains("12 × 7 等于多少？") && textOf(favs).contains("84"));
        assertEquals("A", text(favs, R.id.right_answer));

        table.findViewWithTag(1).performClick();
        MyTestActivity errors = open(MyTestActivity.class, shadowOf(more).getNextStartedActivity());
        assertTrue(textOf(errors), textOf(errors).contains("错误试题\n") && textOf(errors).contains("15 × 8 等于多少？"));
        assertEquals("B", text(errors, R.id.right_answer));

        // A saved question with no answer marked right shows an empty right answer.
        db().deleteByWhere(TestAnswer.class, "test_id=1008 and is_right='1'");
        table.findViewWithTag(1).performClick();
        errors = open(MyTestActivity.class, shadowOf(more).getNextStartedActivity());
        assertEquals("", text(errors, R.id.right_answer));
    }

    @Test
    public void bookFragmentsListBooksWithTheUsersRecords() throws Exception {
        installBundledDatabase();
        logIn(2002, false);
        // One error record and one favourite record are saved for user 2002 in different books, so
        // each fragment counts one question in its own book only.
        db().save(record(new MyErrorQuestion(), 2002L, "1", "101", "1001"));
        db().save(record(new MyFavQuestion(), 2002L, "2", "103", "1015"));

        String errors = textOf(host(new ErrorQuestionFragment()));
        assertTrue(errors, errors.contains("错题库") && errors.contains("专项练习：数量与推理\n1题")
                && !errors.contains("模拟押题卷"));
        String favs = textOf(host(new FavQuestionFragment()));
        assertTrue(favs, favs.contains("复习库") && favs.contains("模拟押题卷（一）\n1题")
                && !favs.contains("专项练习"));
        String real = textOf(host(new RealQustionFragment()));
        // The real-question fragment shows the book's progress together with this user's error and
        // favourite counts, which are taken from the records saved above.
        assertTrue(real, real.contains("历年真题") && real.contains("专项练习：数量与推理\n0/14 题")
                && real.contains("错题:1题") && real.contains("收藏:0题"));
    }

    private static View host(Fragment fragment) {
        // A bare FragmentActivity hosts the fragment in its content view, and idling commits the
        // transaction so getView returns the inflated view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return fragment.getView();
    }
}
