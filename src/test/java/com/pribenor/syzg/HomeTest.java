/*
 * Checks page 0 of PagerMainActivity against known database contents. setUp installs the bundled
 * database and saves favourite, error and answered records for user 7 and one of each for user 8.
 * Each test then logs in as user 7 (authorized or not) or stays logged out, opens the main
 * activity and reads the counters. It also taps the avatar and grid tiles and observes the result
 * through the Intent the activity started and the text of the latest dialog.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.pribenor.syzg.activity.AboutAlipayActivity;
import com.pribenor.syzg.activity.LoginActivity;
import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.UserInfoActivity;
import com.pribenor.syzg.activity.new_act.BookOrChapterListActivity;
import com.pribenor.syzg.activity.new_act.ErrorBookListActivity;
import com.pribenor.syzg.activity.new_act.FavQuestionActivity;
import com.pribenor.syzg.activity.new_act.RandomTestInfoActivity;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page (page 0 of PagerMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /** The sample bank holds 154 questions. */
    private static final int QUESTIONS = 154;

    /**
     * Set by openHome; nextStarted reads the activities this instance started.
     */
    private PagerMainActivity main;

    @Before
    public void setUp() throws Exception {
        installBundledDatabase();
        // Records of user 7 (2 favourites, 1 error, 3 answered) and of another user 8.
        FinalDb db = db();
        // User 7 gets favourites 1001 and 1002, error 1003, and answered 1001 to 1003, which gives
        // the counters 2, 1 and 3 checked below.
        for (String q : new String[]{"1001", "1002"}) {
            db.save(record(new MyFavQuestion(), 7L, "1", "101", q));
        }
        db.save(record(new MyErrorQuestion(), 7L, "1", "101", "1003"));
        for (String q : new String[]{"1001", "1002", "1003"}) {
            db.save(record(new MyTestQuestion(), 7L, "1", "101", q));
        }
        // User 8's single record in each table would raise user 7's counters to 3, 2 and 4 if the
        // home page counted other users' rows.
        db.save(record(new MyFavQuestion(), 8L, "1", "101", "1004"));
        db.save(record(new MyErrorQuestion(), 8L, "1", "101", "1004"));
        db.save(record(new MyTestQuestion(), 8L, "1", "101", "1004"));
    }

    @Test
    public void homeShowsUsersCountersAndTilesOpenTheirScreens() {
        logIn(7L, true);
        View home = openHome();
        assertEquals("2", text(home, R.id.fav_count_tv));
        assertEquals("1", text(home, R.id.error_count_tv));
        // The answered counter reads answered/total, here 3 of the 154 questions in the bank.
        assertEquals("3/" + QUESTIONS, text(home, R.id.my_count_tv));
        assertEquals("测试用户", text(home, R.id.user_name));

        home.findViewById(R.id.touxiang).performClick();
        // A logged-in user's avatar opens UserInfoActivity; logged out it opens LoginActivity
        // instead.
        assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals(RandomTestInfoActivity.class.getName(), clickTile(home, 0, "随机出题").getComponent().getClassName());
        assertEquals(ErrorBookListActivity.class.getName(), clickTile(home, 1, "错题库").getComponent().getClassName());
        assertEquals(FavQuestionActivity.class.getName(), clickTile(home, 2, "我的收藏").getComponent().getClassName());
        // Tiles 3 and 4 both open BookOrChapterListActivity and differ only in the bookType and
        // title extras.
        Intent realExams = clickTile(home, 3, "历年真题");
        assertEquals(BookOrChapterListActivity.class.getName(), realExams.getComponent().getClassName());
        assertEquals("3", realExams.getStringExtra("bookType"));
        assertEquals("历年真题", realExams.getStringExtra("title"));
        Intent keyPoints = clickTile(home, 4, "必考考点");
        assertEquals(BookOrChapterListActivity.class.getName(), keyPoints.getComponent().getClassName());
        assertEquals("4", keyPoints.getStringExtra("bookType"));
        assertEquals("必考考点", keyPoints.getStringExtra("title"));
    }

    @Test
    public void loggedOutHomeShowsZeroCountersAndAsksForLogin() {
        // No logIn here, so every counter is 0 even though records exist for users 7 and 8. The
        // answered counter also drops the /154 part.
        View home = openHome();
        assertEquals("0", text(home, R.id.fav_count_tv));
        assertEquals("0", text(home, R.id.error_count_tv));
        assertEquals("0", text(home, R.id.my_count_tv));

        // The random test needs a login: the message shows and nothing opens.
        assertNull(clickTile(home, 0, "随机出题"));
        // The login request comes as a dialog instead of a started screen.
        assertTrue(latestDialogText().contains("请先登陆"));

        home.findViewById(R.id.touxiang).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unauthorizedUserIsOfferedAuthorizationBeforeRandomTest() {
        // auth false stores a logged-in user who has not been authorized.
        logIn(7L, false);
        View home = openHome();

        assertNull(clickTile(home, 0, "随机出题"));
        assertTrue(latestDialogText().contains("授权后才能进行随机测试"));
        // The negative button only closes the dialog; nothing is started.
        pressLatestAlert(AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());

        // A second tap shows the offer again, and its positive button opens AboutAlipayActivity.
        assertNull(clickTile(home, 0, "随机出题"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AboutAlipayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private View openHome() {
        main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
        // Idling lets the pager create its fragments before page() looks them up by tag.
        idle();
        return page(main, 0);
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps grid tile {@code position} (checking its text) and returns the screen it started, if any. */
    private Intent clickTile(View home, int position, String text) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // getView with a null convertView builds a fresh tile from the adapter, so the tile exists
        // and can be checked whether or not the grid has laid it out.
        View tile = grid.getAdapter().getView(position, null, grid);
        assertEquals(text, text(tile, R.id.home_icon_text));
        // The tile's position is passed as its id too, and idle lets the click's result run before
        // nextStarted reads it.
        grid.performItemClick(tile, position, position);
        idle();
        return nextStarted();
    }
}
