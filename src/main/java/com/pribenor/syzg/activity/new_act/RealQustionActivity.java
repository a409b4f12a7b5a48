/*
 * Lists the books of type 2, each with how many of its questions the last signed-in user has
 * stored in MyTestQuestion, and opens that book's chapter list on tap. initViews sets up the
 * header and calls initListView, which rebuilds listData from the database so that list positions
 * line up with the rows the click handler reads.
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
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.BookComparator;
import com.pribenor.syzg.util.LocalSaveUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class RealQustionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.book_list)
    ListView mListView;

    ListAdapter adapter;

    FinalDb db;

    String bookId;

    List<ListDataBean> listData = new ArrayList<ListDataBean>();

    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void handleControllerMsg(Message message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_real_question_list);
        db = FinalDb.create(this, "syzg.db");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("历年真题");
        header.headLeftIcon.setVisibility(View.VISIBLE);
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("历年真题");
        header.headLeftIcon.setOnClickListener(this);
        initListView();
    }

    private void initListView() {
        listData.clear();
        // Queried first with type as a quoted string and, if nothing comes back, as a number, so
        // either stored form matches.
        List<Book> bookList = db.findAllByWhere(Book.class, "type='2'");
        if (bookList == null || bookList.size() == 0) {
            bookList = db.findAllByWhere(Book.class, "type=2");
        }
        Long loginUserId = LocalSaveUtils.getLastUserId();
        // The in-memory sort with BookComparator fixes the row order that the click handler relies
        // on.
        Collections.sort(bookList, new BookComparator());
        for (Book book : bookList) {
            // Counts this user's stored questions for one book; the user id comes from local
            // storage.
            String whereSql = "book_id='" + book.getId() + "' and user_id=" + loginUserId;
            ListDataBean dataBean = new ListDataBean();
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            int testCount = book.getTestCount();
            dataBean.setTitle(book.getName());
            dataBean.setId("" + book.getId());
            // Rendered as HTML: the stored count in orange, then /total 题.
            dataBean.setCount("<font color='#FF8C00'>" + myTestQuestionList.size() + "</font>" + "/" + testCount + "题");
            // A zero total gives 0 percent instead of dividing by zero; otherwise the percent is
            // truncated, for example 15 of 60 gives 15*100/60 = 25.
            if (testCount == 0) {
                dataBean.setProgress(0);
            } else {
                dataBean.setProgress(myTestQuestionList.size() * 100 / testCount);
            }
            listData.add(dataBean);
        }

        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the book id string taken from the tapped row's bean.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_LIST2, RealQustionActivity.this, listData.get(position).getId());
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
