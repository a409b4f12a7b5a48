/*
 * Lists the chapters of one book that have at least one favourited question, each with its
 * question count, and opens the favourite question list for a tapped chapter. The book id comes
 * from the bookId intent extra. initListView counts my_fav_question rows per chapter and runs
 * again in onResume, so the list is rebuilt each time the screen comes back to the front, which
 * picks up changes made on the opened screen.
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

public class FavChapterListActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.book_list)
    ListView mListView;

    ListAdapter adapter;
    List<ListDataBean> listData = new ArrayList<ListDataBean>();

    FinalDb db;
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
        // db and bookId are set before initViews because initListView reads both of them.
        db = FinalDb.create(this, "syzg.db");
        bookId = getIntent().getStringExtra("bookId");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("收藏列表");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        initListView();
    }
    private void initListView() {
        // Cleared first because this method runs on every resume and rebuilds the list from
        // scratch.
        listData.clear();

        // Chapters are matched where content_id equals the book id.
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class,"content_id="+bookId);

        for (Chapter chapter : chapterList) {
            // count(1) returns a single row; three favourited questions give the label "3题" ("3
            // questions").
            int testCount = db.findDbModelBySQL("select count(1) as c from my_fav_question where chapter_id='" + chapter.getId() + "'").getInt("c");
            LogUtils.debug(testCount+"题");
            ListDataBean listDataBean = new ListDataBean();
            listDataBean.setId(chapter.getId() + "");
            listDataBean.setTitle(chapter.getDeName());
            listDataBean.setCount(testCount + "题");

            listDataBean.setProgress(-1);

            // Chapters with no favourites are left out, so list positions refer only to chapters
            // that have some.
            if (testCount > 0) {
                listData.add(listDataBean);
            }
        }

        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                    // A row whose count text is "0题" does not open; any other row passes its
                    // chapter id to the favourite question list screen.
                    if(!listData.get(pos).getCount().equals("0题"))
                        startActivity(ActivityFactory.ActivityType.ACTIVITY_FAV_QUESTION_LIST, FavChapterListActivity.this, listData.get(pos).getId());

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
     * Rebuilds the list on every resume, including the first one right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initListView();
    }

}
