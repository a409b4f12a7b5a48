/*
 * Lists the chapters of one book, given by the bookId intent extra, with each chapter's answered,
 * wrong and favourite question counts for the last user. onCreate opens the local FinalDb and
 * reads bookId before initViews sets up the header and calls initListView, which builds listData
 * and a ListAdapter. Tapping a chapter opens either a new test screen or the test type list,
 * depending on bookId.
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
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SortIdComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 同一本书的章节列表
 */
public class ChapterListTwoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This class never looks the view up itself; it relies on the ViewInject annotation for the
     * book_list view.
     */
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
        // db and bookId are set before initViews, because initListView queries chapters with both.
        db = FinalDb.create(this, "syzg.db");
        bookId = getIntent().getStringExtra("bookId");
        initViews();

    }


    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("章节列表");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        initListView();

    }

    private void initListView() {
        LogUtils.debug("content_id=" + bookId);
        // bookId is placed in the query unquoted; the sortId desc ordering is then replaced by the
        // SortIdComparator sort below.
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId + " order by sortId desc");
        Long userId = LocalSaveUtils.getLastUserId();
        Collections.sort(chapterList, new SortIdComparator());
        for (Chapter chapter : chapterList) {
            LogUtils.debug(chapter.getName());
            LogUtils.debug(chapter.getDeName());
            int count = chapter.getTestCount();
            // One filter, chapter id plus the last user id, serves all three per-chapter count
            // queries.
            String whereSql = "chapter_id='" + chapter.getId() + "' and user_id=" + userId;
            List<MyErrorQuestion> myErrorQuestionList = db.findAllByWhere(MyErrorQuestion.class, whereSql);
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            List<MyFavQuestion> myFavQuestionList = db.findAllByWhere(MyFavQuestion.class, whereSql);
            ListDataBean data = new ListDataBean();
            data.setId(chapter.getId() + "");
            LogUtils.debug("ONAME" + chapter.getName());
            LogUtils.debug("deNAME" + chapter.getDeName());
            data.setTitle(chapter.getDeName());
            // Shows answered/total, then the wrong count in red and the favourite count in blue as
            // HTML font tags, e.g. 4/10 题, 错题:1题, 收藏:2题.
            data.setCount(myTestQuestionList.size() + "/" + count + " 题\t\t\t错题:<font color='red'>" + myErrorQuestionList.size() + "题</font>\t\t收藏:<font color='blue'>" + myFavQuestionList.size() + "题</font>");
            // Chapters with a zero total get progress 0 but are never added, so they do not
            // appear; the others get an integer percentage, e.g. 4 of 10 gives 40.
            if (count == 0) {
                data.setProgress(0);
            }
            else {
                data.setProgress(myTestQuestionList.size() * 100 / count);
                listData.add(data);
            }
        }
        // listData is not cleared in this method; it is filled once, when initViews runs.
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // For bookId 1126 or 300058, a tap opens the new test screen with the chapter id
                // and the fixed label 写作题; any other book opens the test type list.
                if(bookId.equals("1126")||bookId.equals("300058")){
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_TEST,ChapterListTwoActivity.this,listData.get(pos).getId(),"写作题");
                }else {
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_TYPE_LIST_ACTIVITY, ChapterListTwoActivity.this, listData.get(pos).getId());
                }


            }
        });

    }


    /**
     * Closes the screen when the header's back icon is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon:
                finish();
                break;
        }

    }


}
