/*
 * Lists the chapters of the type-4 book under the header "题型练习". Each row shows how many of the
 * chapter's questions the logged-in user has done and a percentage. initViews sets up the header,
 * opens "syzg.db" and builds the list through initListView. Tapping a row opens the question-type
 * list activity with that chapter's id.
 */
package com.pribenor.syzg.activity.new_act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.adapter.ListAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SortIdComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class InterviewListActivity extends BaseActivity implements View.OnClickListener {
    ListView mListView;
    ListAdapter adapter;
    List<ListDataBean> listData = new ArrayList<>();
    FinalDb db;
    private View parentView;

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
        setContentView(R.layout.fragment_real_question_list);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("题型练习");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.book_list);
        db = FinalDb.create(InterviewListActivity.this, "syzg.db");
        initListView();
    }


    private void initListView() {
        listData.clear();
        // The type is first matched as a quoted string, then as a number if that gives null or no
        // rows. get(0) below takes the first book found.
        List<Book> bookList = db.findAllByWhere(Book.class, "type='4'");
        if (null == bookList || bookList.size() == 0) {
            bookList = db.findAllByWhere(Book.class, "type=4");
        }
        String bookId = "" + bookList.get(0).getId();
        Long loginUserId = LocalSaveUtils.getLastUserId();
        // The query orders by sortId descending, but the list is then re-sorted with
        // SortIdComparator, so the comparator decides the order shown.
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId+" order by sortId desc");
        Collections.sort(chapterList, new SortIdComparator());
        for (Chapter chapter : chapterList) {
            LogUtils.debug(chapter.getName());
            LogUtils.debug(chapter.getDeName());
            int testCount = chapter.getTestCount();
            // Only progress rows for this chapter that belong to the last logged-in user are
            // counted.
            String whereSql = "chapter_id='" + chapter.getId() + "' and user_id=" + loginUserId;
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            ListDataBean listDataBean = new ListDataBean();
            listDataBean.setId(chapter.getId() + "");
            listDataBean.setTitle(chapter.getDeName());
            // Done and total counts as HTML: 3 done of 20 shows an orange 3 followed by /20题.
            listDataBean.setCount("<font color='#FF8C00'>" + myTestQuestionList.size() + "</font>/" + testCount + "题");
            // Chapters with no questions get progress 0 but are never added to listData, so they
            // don't appear; this branch also avoids dividing by zero.
            if (testCount == 0) {
                listDataBean.setProgress(0);
            } else {
                // Integer percent, truncated: 3 of 20 gives 15 and 1 of 3 gives 33.
                listDataBean.setProgress(myTestQuestionList.size() * 100 / testCount);
                listData.add(listDataBean);
            }
        }
        adapter = new ListAdapter(listData, InterviewListActivity.this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData, which holds only the added chapters, and the chapter
                // id string is passed to the next screen.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_TYPE_LIST_ACTIVITY,
                        InterviewListActivity.this, listData.get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's back icon closes the list.
            case R.id.head_left_icon:
                finish();
                break;
            default:
                break;
        }
    }
}
