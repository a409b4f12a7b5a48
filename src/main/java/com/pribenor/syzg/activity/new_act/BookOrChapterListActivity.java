/*
 * Shows either the books of one type or, when the onlyOneBook intent flag is set, the chapters of
 * the first book of that type, using the same list layout for both. onCreate reads the three
 * intent extras before initViews opens the local FinalDb and picks one of the two builders. Each
 * builder clears listData and fills it from Book or Chapter rows plus the last user's
 * MyTestQuestion rows (for books, also MyErrorQuestion and MyFavQuestion rows). It then sets a new
 * ListAdapter and a click listener that passes the tapped row's id to the next screen through
 * ActivityFactory.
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

/**
 * 书籍列表与章节列表共用同一个布局，根据 onlyOneBook 切换显示
 */
public class BookOrChapterListActivity extends BaseActivity implements View.OnClickListener {
    ListView mListView;
    ListAdapter adapter;
    /**
     * Backing rows of the adapter; both builders clear and refill it, and the click listeners read
     * ids from it by position, so it must stay in the adapter's order.
     */
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    FinalDb db;
    String bookType = "";
    String title = "";
    boolean onlyOneBook = false;//只有单本书时，不显示书籍列表，直接显示第一本书的章节列表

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
        // The extras must be read before initViews, because initViews uses title and onlyOneBook
        // and the builders use bookType.
        bookType = getIntent().getStringExtra("bookType");
        title = getIntent().getStringExtra("title");
        onlyOneBook = getIntent().getBooleanExtra("onlyOneBook", false);
        initViews();
    }


    @Override
    protected void initViews() {
        super.initViews();
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText(title);
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.book_list);
        // The database is opened here, so initChapterListView and initBookListView can only run
        // after this line.
        db = FinalDb.create(this, "syzg.db");
        if (onlyOneBook) {
            initChapterListView();
        }
        else {
            initBookListView();
        }

    }

    /**
     * 显示章节列表
     */
    private void initChapterListView() {
        listData.clear();
        // The type is first matched unquoted, then as a quoted string if nothing came back, so
        // both numeric and text type values are found.
        List<Book> bookList = db.findAllByWhere(Book.class, "type=" + bookType);
        if (bookList == null || bookList.size() == 0) {
            bookList = db.findAllByWhere(Book.class, "type='" + bookType + "'");//兼容处理
        }
        // Only the first matching book is used; its id becomes the content_id filter for the
        // chapter query.
        String bookId = bookList.get(0).getId() + "";
        Long userId = LocalSaveUtils.getLastUserId();
        List<Chapter> chapterList = db.findAllByWhere(Chapter.class, "content_id=" + bookId + " order by id asc");
        // SortIdComparator re-sorts the rows after the query's id ordering, so the displayed order
        // is the comparator's.
        Collections.sort(chapterList, new SortIdComparator());
        for (Chapter chapter : chapterList) {
            LogUtils.debug(chapter.getName());
            LogUtils.debug(chapter.getDeName());
            int count = chapter.getTestCount();
            // Answered-question rows are counted per chapter and limited to the last logged-in
            // user id.
            String whereSql = "chapter_id='" + chapter.getId() + "' and user_id=" + userId;
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            ListDataBean data = new ListDataBean();
            data.setId(chapter.getId() + "");
            data.setTitle(chapter.getDeName());
            // Shows answered over total as HTML, e.g. 3 answered of 20 gives an orange 3 followed
            // by /20题.
            data.setCount("<font color='#FF8C00'>" + myTestQuestionList.size() + "</font>/" + count + "题");
            // A zero total would divide by zero in the percentage, so such chapters get progress 0
            // and are not added to listData, which means they are not shown.
            if (count == 0) {
                data.setProgress(0);
            }
            else {
                // Integer percentage rounded down: 3 answered of 20 gives 300/20 = 15.
                data.setProgress(myTestQuestionList.size() * 100 / count);
                listData.add(data);
            }
        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the test type list for the chapter id stored at the tapped position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动选项展示
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_TYPE_LIST_ACTIVITY, BookOrChapterListActivity.this, listData.get(position).getId());
            }
        });
    }


    /**
     * 初始化书籍列表
     */
    private void initBookListView() {
        listData.clear();
        List<Book> bookList = db.findAllByWhere(Book.class, "type=" + bookType);
        if (bookList == null || bookList.size() == 0) {
            bookList = db.findAllByWhere(Book.class, "type='" + bookType + "'");//兼容处理
        }
        Long userId = LocalSaveUtils.getLastUserId();
        for (Book book : bookList) {
            // The same filter, book id plus the last user id, is reused for all three per-book
            // queries.
            String whereSql = "book_id='" + book.getId() + "' and user_id=" + userId;
            ListDataBean data = new ListDataBean();
            List<MyErrorQuestion> myErrorQuestionList = db.findAllByWhere(MyErrorQuestion.class, whereSql);
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class, whereSql);
            List<MyFavQuestion> myFavQuestionList = db.findAllByWhere(MyFavQuestion.class, whereSql);
            int count = book.getTestCount();
            data.setTitle(book.getName());
            data.setId(book.getId() + "");
            // The row text combines answered/total with the wrong and favourite counts, e.g. 5/40
            // 题 then 错题:2题 and 收藏:1题, separated by tabs and spaces.
            data.setCount(myTestQuestionList.size() + "/" + count + " 题\t\t\t    错题:" + myErrorQuestionList.size() + "题\t\t    收藏:" + myFavQuestionList.size() + "题");
            // Unlike the chapter list, books with a zero total are still listed, with progress 0.
            if (count == 0) {
                data.setProgress(0);
            }
            else {
                data.setProgress(myTestQuestionList.size() * 100 / count);
            }
            listData.add(data);
        }
        adapter = new ListAdapter(listData, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a book opens the second chapter list screen with that book's id.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动选项展示
                startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_LIST2, BookOrChapterListActivity.this, listData.get(position).getId());
            }
        });
    }



    /**
     * Only the header's back icon is wired to this listener, and tapping it closes the screen.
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
