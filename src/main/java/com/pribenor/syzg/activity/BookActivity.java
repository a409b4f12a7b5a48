/*
 * Lists books and their chapters as a collapsible tree read from the local syzg.db database, above
 * a summary of the user's scores. Each Book becomes a top-level TreeElement holding its chapters,
 * matched on content_id, as children. The adapter shows only what is in rootTrees. A click on a
 * leaf opens the chapter test, and a click also toggles expansion. Expanding inserts a row's
 * children after it, and collapsing removes the deeper-level rows that follow it. Scores come from
 * the last saved user when logged in, otherwise from an empty UserScore.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.TreeViewAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.UserScore;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.listener.OnTabActivityResumeListener;
import com.pribenor.syzg.modal.TreeElement;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class BookActivity extends BaseActivity implements View.OnClickListener, OnTabActivityResumeListener {

    TreeViewAdapter adapter;
    FinalDb db;
    List<ListDataBean> listData = new ArrayList<>();
    UserScore userScore = new UserScore();
    @ViewInject(id = R.id.question_list_View)
    ListView mListView;
    @ViewInject(id = R.id.btn_practice)
    ImageView mTestIV;
    @ViewInject(id = R.id.expectScore)
    TextView mExpectScore;
    @ViewInject(id = R.id.test_sum)
    TextView mTestSum;
    @ViewInject(id = R.id.test_day_sum)
    TextView mTestDaySum;
    /**
     * Flat list of the rows currently shown, backing the adapter; expanding inserts into it and
     * collapsing removes from it, so its indexes match list positions.
     */
    private List<TreeElement> rootTrees;

    @Override
    protected void initService() {
    }

    @Override
    protected void initController() {
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_list);

        // The database must be opened before initViews, which queries it to build the tree.
        db = FinalDb.create(this, "syzg.db");
        if (SystemUtils.isLogin()) {
            userScore = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getUserScore();
        } else {
            userScore = new UserScore();
        }

        initViews();

        mExpectScore.setText(userScore.getExpectScore() + "");
        mTestSum.setText(userScore.getTestSum() + "");
        mTestDaySum.setText(userScore.getTestDays() + "");

    }

    @Override
    protected void initViews() {
        super.initViews();

        header.headTitleTv.setText(R.string.app_name);
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setVisibility(View.GONE);

        header.headRightTv.setVisibility(View.VISIBLE);
        header.headRightTv.setBackground(getResources().getDrawable(R.drawable.bar_more_selector));

        initListView();

        LogUtils.debug(db.findAll(Chapter.class).toString());
    }


    private void initListView() {
        rootTrees = new ArrayList<TreeElement>();

        adapter = new TreeViewAdapter(this, R.layout.tree_item, rootTrees);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A leaf (chapter) opens its test with its id and its parent book's caption; the
                // expand branch below still runs for it afterwards.
                if (!rootTrees.get(position).isHasChild()) {
                    String bookName = rootTrees.get(position).getParent().getCaption();
                    String chapterId = rootTrees.get(position).getId() + "";
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_TEST, BookActivity.this, chapterId, bookName);
                }

                if (rootTrees.get(position).isExpanded()) {
                    //关闭

                    rootTrees.get(position).setExpanded(false);
                    TreeElement obj = rootTrees.get(position);
                    List<TreeElement> temp = new ArrayList<TreeElement>();
                    // Collapse gathers each following row deeper than the clicked one and stops at
                    // the first row at the same or a shallower level; for example, a row at level
                    // 0 followed by rows at 1, 1, 0 loses the two level-1 rows.
                    int i = position + 1;
                    while (i < rootTrees.size()
                            && obj.getLevel() < rootTrees.get(i).getLevel()) {
                        temp.add(rootTrees.get(i));
                        i++;
                    }
                    rootTrees.removeAll(temp);
                    adapter.notifyDataSetChanged();
                } else {
                    //展开
                    TreeElement obj = rootTrees.get(position);
                    obj.setExpanded(true);
                    int level = obj.getLevel();
                    level = level + 1;
                    List<TreeElement> childs = obj.getChildList();
                    // Children are inserted in reverse at position + 1 so they end up in their
                    // original order directly below the parent; each is set one level deeper and
                    // collapsed.
                    for (int i = childs.size() - 1; i > -1; i--) {
                        TreeElement element = childs.get(i);
                        element.setLevel(level);
                        element.setExpanded(false);
                        rootTrees.add(position + 1, element);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        List<Book> bookList = db.findAll(Book.class);
        for (Book book : bookList) {
            TreeElement root = new TreeElement(book.getId() + "", book.getName(), book.getName(), true, false);
            // A chapter belongs to a book when its content_id equals the book id; the where clause
            // is built by appending that id to the text.
            List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + book.getId());
            for (Chapter chapter : chapterList) {
                TreeElement test = new TreeElement(chapter.getId() + "", chapter.getDeName(), chapter.getDeName(), false, true);
                root.addChild(test);
            }
            rootTrees.add(root);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabActivityResume() {

    }
}
