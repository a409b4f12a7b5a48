/*
 * Lists every book that has at least one wrong-answer record, with its count, and opens the error
 * chapter list for a tapped book. initViews sets up the header, finds the list view and calls
 * initListView. onResume calls initListView again, so counts are refreshed when the user returns
 * from the chapter screens. Each build clears listData and attaches a new ListAdapter.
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
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 错题，书籍列表
 */
public class ErrorBookListActivity extends BaseActivity implements View.OnClickListener {
    ListView mListView;
    ListAdapter adapter;
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    FinalDb db;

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

        // The database is opened here and again in initViews; initListView needs db to be set
        // before it runs.
        db = FinalDb.create(this, "syzg.db");
        initViews();

    }


    @Override
    protected void initViews() {
        super.initViews();
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("错题库");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.book_list);

        db = FinalDb.create(this, "syzg.db");
        initListView();


    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listData.clear();
        // All books are scanned regardless of type, and the error query has no user id filter, so
        // the counts cover every user's records.
        List<Book> bookList = db.findAll(Book.class);
        for (Book book : bookList) {
            ListDataBean data = new ListDataBean();
            List<MyErrorQuestion> myErrorQuestionList = db.findAllByWhere(MyErrorQuestion.class, "book_id='" + book.getId() + "'");
            LogUtils.debug(myErrorQuestionList.toString());

            data.setTitle(book.getName());
            data.setId(book.getId() + "");
            data.setCount(myErrorQuestionList.size() + "题");
            // Error rows always set progress -1, unlike the practice lists, which set 0 to 100.
            data.setProgress(-1);
            // Books with no error records are left out, so list positions map only to books that
            // have errors.
            if (myErrorQuestionList.size() > 0) {
                listData.add(data);
            }

        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tapped row's book id is passed on to the error chapter list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动选项展示
                startActivity(ActivityFactory.ActivityType.ACTIVITY_ERROR_CHAPTER_LIST, ErrorBookListActivity.this, listData.get(position).getId());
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
     * Rebuilds the list on every resume; on first start this runs after the build in onCreate, so
     * the list is built twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initListView();
    }
}
