/*
 * Checks the start sequence end to end: the welcome screen must finish without an error dialog,
 * leave a non-empty database and a copied image file, and start the main screen. The main screen
 * is then built from that very intent, each tab is clicked in turn, and the two book list pages
 * are written into a text dump that is printed and checked for one expected line.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.WelcomeActivity;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ListDataBean;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start and the main pages; README's start command runs this class and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void startCopiesBundledFilesAndOpensMainScreen() throws Exception {
        // Deleting the image first means its presence afterwards proves the start copied it in
        // this run.
        new File(Cst.IMAGE_PATH, "qrcode.png").delete();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> welcome.isFinishing());
        assertFalse(latestDialogText().contains("更新出错了"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PagerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.getDatabasePath("syzg.db").length() > 0);
        assertTrue(new File(Cst.IMAGE_PATH, "qrcode.png").length() > 0);

        ActivityController<PagerMainActivity> main = Robolectric.buildActivity(PagerMainActivity.class, next).setup();
        StringBuilder screen = new StringBuilder("Main screen (PagerMainActivity)\n");
        String[] tabs = {"首页", "专项练习", "模拟押题", "设置"};
        // The two id arrays run parallel to tabs, so index page selects the tab's name, its button
        // and its label.
        int[] tabIds = {R.id.id_tab_weixin, R.id.id_tab_frd, R.id.id_tab_address, R.id.id_tab_more};
        int[] tabTexts = {R.id.id_tab_weixin_tv, R.id.id_tab_frd_tv, R.id.id_tab_address_tv, R.id.id_tab_more_tv};
        int green = main.get().getResources().getColor(R.color.qsb_green);
        for (int page = 0; page < tabs.length; page++) {
            main.get().findViewById(tabIds[page]).performClick();
            idle();
            assertEquals(page, ((ViewPager) main.get().findViewById(R.id.id_viewpager)).getCurrentItem());
            for (int tab = 0; tab < tabTexts.length; tab++) {
                int colour = ((TextView) main.get().findViewById(tabTexts[tab])).getCurrentTextColor();
                // Exactly the selected tab's label must use the green colour; every other label
                // must not.
                assertEquals(tab == page, colour == green);
            }
            screen.append("page ").append(page).append(' ').append(tabs[page]).append('\n');
            // Pages 1 and 2 hold book lists; the count text is passed through Html.fromHtml, so
            // any markup in it becomes plain text before printing.
            if (page == 1 || page == 2) {
                ListView list = (ListView) page(main.get(), page).findViewById(R.id.book_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    ListDataBean book = (ListDataBean) list.getAdapter().getItem(i);
                    screen.append("  ").append(book.getTitle()).append("  ")
                            .append(Html.fromHtml(book.getCount())).append('\n');
                }
            }
        }
        System.out.println(screen);
        // The dump is the failure message, so a miss shows the whole screen.
        assertTrue(screen.toString(), screen.toString().contains("模拟押题卷（一）  0/7题"));
    }
}
