/*
 * Lists the chapters of one book, given by the bookId extra, that have wrong-answer records, each
 * with its count, and opens the error question list for a tapped chapter. onCreate opens the local
 * FinalDb and reads bookId before initViews calls initListView. onResume rebuilds the list each
 * time, so counts are current after returning from other screens.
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
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 错题，章节列表
 */
public class ErrorChapterListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.book_list)
    ListView mListView;
    ListAdapter adapter;
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    FinalDb db;
    /**
     * Read from the intent and used unquoted as the content_id filter for chapters.
     */
    String bookId;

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
        db = FinalDb.create(this, "syzg.db");
        bookId = getIntent().getStringExtra("bookId");
        initViews();

    }


    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("错误列表");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        initListView();

    }

    /**
     * 显示该书中有错题的章节
     */
    private void initListView() {
        listData.clear();
        // Chapters are shown in query order; this builder does no extra sort.
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId);
        for (Chapter chapter : chapterList) {
            // Counts error rows per chapter with a count(1) query aliased as c, across all users,
            // because no user id is filtered.
            int count = db.findDbModelBySQL("select count(1) as c from my_error_question where chapter_id='" + chapter.getId() + "'").getInt("c");
            LogUtils.debug(count + "题");
            ListDataBean data = new ListDataBean();
            data.setId(chapter.getId() + "");
            data.setTitle(chapter.getDeName());
            data.setCount(count + "题");
            // Progress -1 matches the error book list; only chapters whose count is above zero are
            // added.
            data.setProgress(-1);
            if (count > 0)
                listData.add(data);
        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Rows whose count text is exactly 0题 are ignored; initListView adds only positive
                // counts, so every row built here passes.
                if (listData.get(pos).getCount().equals("0题")) {
                    return;
                }
                startActivity(ActivityFactory.ActivityType.ACTIVITY_ERROR_QUESTION_LIST, ErrorChapterListActivity.this, listData.get(pos).getId());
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

    /**
     * Rebuilds the list each time the screen returns to the foreground; initListView clears
     * listData first, so rows are not duplicated.
     */
    @Override
    public void onResume() {
        super.onResume();
        initListView();
    }
}
