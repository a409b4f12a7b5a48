/*
 * Shows the chapters of one book, chosen by the bookId intent extra, as a flat list read from the
 * local syzg.db database, and opens the test screen for a tapped chapter. Each Chapter becomes a
 * ListDataBean holding its id, name and question count.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.ListAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.util.ActivityFactory;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChapterActivity extends BaseActivity {

    ListAdapter adapter;
    @ViewInject(id = R.id.question_list_View)
    ListView mListView;
    String bookId;
    List<ListDataBean> listData;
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
        setContentView(R.layout.activity_question_list);

        // bookId and db must be set before initViews, since initListView queries chapters by that
        // id.
        bookId = getIntent().getStringExtra("bookId");
        db = FinalDb.create(this, "syzg.db");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        header.headTitleTv.setText("专题训练");
        header.headTitleTv.setVisibility(View.VISIBLE);
        initListView();
    }

    private void initListView() {
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId);


        listData = new ArrayList<>();
        for (Chapter chapter : chapterList) {
            ListDataBean listDataBean = new ListDataBean();
            listDataBean.setId(chapter.getId() + "");
            listDataBean.setTitle(chapter.getDeName());
            // The count text is the test count followed by 题; for example, 12 becomes 12题. Every
            // row gets progress -1.
            listDataBean.setCount(chapter.getTestCount() + "题");
            listDataBean.setProgress(-1);
            listData.add(listDataBean);
        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // listData is not changed after it is built, so pos matches the tapped row and
                // picks that chapter's id.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST, ChapterActivity.this, listData.get(pos).getId());
            }
        });
    }


}
