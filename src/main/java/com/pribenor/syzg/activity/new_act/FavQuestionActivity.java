/*
 * Lists each book in the local database that has favourited questions, with a per-book count, and
 * opens the chapter list for a tapped book. initListView loads the MyFavQuestion rows for each
 * book_id and keeps only the books that have at least one. It runs again from onResume, so the
 * list is rebuilt whenever the user returns to this screen.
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
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class FavQuestionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.book_list)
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
        // The database is opened before initViews because initListView queries it straight away.
        db = FinalDb.create(this, "syzg.db");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headLeftIcon.setVisibility(View.VISIBLE);
        // The header's right-hand text is hidden; only the back icon and the title "我的收藏" ("My
        // favourites") show.
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("我的收藏");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        initListView();
    }

    public void initListView(){
        // Cleared first because this method runs again on each resume.
        listData.clear();

        List<Book> bookList = db.findAll(Book.class);

        for (Book book : bookList) {
            ListDataBean dataBean = new ListDataBean();
            // Loads the full rows only to count them; four rows give the label "4题".
            List<MyFavQuestion> favQuestions = db.findAllByWhere(MyFavQuestion.class, "book_id='"+book.getId()+"'");
            LogUtils.debug(favQuestions.toString());
            dataBean.setTitle(book.getName());
            dataBean.setId(book.getId()+"");
            dataBean.setCount(favQuestions.size()+"题");

            dataBean.setProgress(-1);
            // Books without favourites are skipped, so a tapped position refers to the filtered
            // listData, not to bookList.
            if(favQuestions.size()>0)
                listData.add(dataBean);
        }

        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Passes the id of the tapped book to the favourite chapter list screen.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_FAV_CHAPTER_LIST, FavQuestionActivity.this, listData.get(pos).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left_icon:
                finish();
                break;
        }
    }
    /**
     * Rebuilds the list on every resume, so counts and books follow the favourites as they are
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initListView();
    }
}
