/*
 * Lists the chapters of the first type-5 book, each with the last signed-in user's stored question
 * count and a percent bar, and opens that chapter's question-type list on tap. initViews sets the
 * header, finds the list view, opens the database and builds the list; chapters with no questions
 * are left out, so list positions match only the rows shown.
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

/**
 * 必考考点
 */
public class WriteListActivity extends BaseActivity implements View.OnClickListener{

    private View parentView;
    ListView mListView;

    ListAdapter adapter;

    FinalDb db;

    List<ListDataBean> listData = new ArrayList<ListDataBean>();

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
        header.headTitleTv.setText("必考考点");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);

        // Looked up by hand, since this field carries no injection annotation.
        mListView = (ListView) findViewById(R.id.book_list);

        db = FinalDb.create(this, "syzg.db");

        initListView();
    }

    private void initListView() {
        listData.clear();
        // Tried first with a quoted type and, if nothing comes back, with a numeric one, so either
        // stored form matches.
        List<Book> bookList = db.findAllByWhere(Book.class, "type='5'");
        if (bookList == null || bookList.size() == 0) {
            bookList = db.findAllByWhere(Book.class, "type=5");
        }
        // Only the first book returned is used.
        String bookId = bookList.get(0).getId() + "";
        Long loginUserId = LocalSaveUtils.getLastUserId();
        // The SQL ordering is replaced by the in-memory sort on the next line, so SortIdComparator
        // decides the final order.
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId + " order by sortId desc");
        Collections.sort(chapterList, new SortIdComparator());
        for (Chapter chapter : chapterList) {
            // Logs both name fields of each chapter; the list shows the getDeName value.
            LogUtils.debug(chapter.getName());
            LogUtils.debug(chapter.getDeName());
            int testCount = chapter.getTestCount();
            // Counts MyTestQuestion rows for this chapter and the last signed-in user.
            String whereSql = "chapter_id='" + chapter.getId() + "' and user_id=" + loginUserId;
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            ListDataBean listDataBean = new ListDataBean();
            listDataBean.setId(chapter.getId() + "");
            listDataBean.setTitle(chapter.getDeName());
            listDataBean.setCount("<font color='#FF8C00'>" + myTestQuestionList.size() + "</font>" + "/" + testCount + "题");
            // A chapter with testCount 0 is skipped before it is added, which avoids dividing by
            // zero and keeps it out of the list entirely.
            if (testCount == 0) {
                listDataBean.setProgress(0);
                continue;
            }
            // Integer percent, for example 7 stored of 20 gives 7*100/20 = 35.
            listDataBean.setProgress(myTestQuestionList.size() * 100 / testCount);
            listData.add(listDataBean);
        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the question-type list with the chapter id of the tapped row.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_TYPE_LIST_ACTIVITY, WriteListActivity.this, listData.get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon:
                finish();
                break;
        }
    }
}
