/*
 * Shows the books of type 2 as a list, and each row carries the last logged-in user's progress
 * through that book's test questions. Tapping a row opens a chapter list for that book.
 * onCreateView inflates the layout and calls initViews, which sets the header and opens the local
 * database. initViews then calls initListView, which builds one ListDataBean per book from the
 * Book and MyTestQuestion tables. The adapter and the click handler both read listData, so a list
 * position is also an index into that list.
 */
package com.pribenor.syzg.fragment.five;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.ListAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.fragment.BaseFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.BookComparator;
import com.pribenor.syzg.util.LocalSaveUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 模拟押题
 */
public class BeforeTestFragment extends BaseFragment {


    //界面控件
    private View parentView;
    ListView mListView;
    ListAdapter adapter;
    FinalDb db ;
    String bookId;
    List<ListDataBean> listData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_real_question_list, container, false);
        initViews(parentView);
        return parentView;
    }

    private void initViews(View parentView) {
        super.initHeader(parentView);
        header.headLeftIcon.setVisibility(View.GONE);
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("模拟押题");
        header.headTitleTv.setVisibility(View.VISIBLE);

        mListView = (ListView) parentView.findViewById(R.id.book_list);
        // Opens the local database file by name. initListView queries db, so it must run after
        // this line.
        db = FinalDb.create(getActivity(),"syzg.db");
        initListView();
    }

    private void initListView(){
        listData.clear();
        // The first query matches the type as a bare number. If it returns null or nothing, the
        // next query retries with the value quoted as text.
        List<Book> bookList = db.findAllByWhere(Book.class,"type=2") ;
        if (bookList==null ||bookList.size()==0){
            bookList = db.findAllByWhere(Book.class,"type='2'") ;
        }
        Long loginUserId = LocalSaveUtils.getLastUserId() ;
        // Sorts in place before any rows are built, so the row order, and with it the click
        // positions, follows BookComparator.
        Collections.sort(bookList,new BookComparator());
        for(Book book : bookList){
            String whereSql ="book_id='"+ book.getId()+"' and user_id="+loginUserId;
            ListDataBean dataBean = new ListDataBean();
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class,whereSql);
            int testCount = book.getTestCount() ;
            dataBean.setTitle(book.getName());
            dataBean.setId(book.getId()+"");
            // The count is an HTML fragment that wraps the answered count in a font tag, then adds
            // "/" and the book's total.
            dataBean.setCount("<font color='#FF8C00'>"+myTestQuestionList.size()+"</font>/"+testCount+"题");
            // This is an integer percentage: 7 answered out of 30 gives 7*100/30 = 23. A total of
            // zero is caught here, showing 0, so the division below never divides by zero.
            if(testCount==0){
                dataBean.setProgress(0);
            }else {
                dataBean.setProgress(myTestQuestionList.size()*100/testCount);
            }
            listData.add(dataBean);
        }
        adapter = new ListAdapter(listData, getActivity());
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped book's id, already stored as a string, to the chapter list
                // screen.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_LIST2, getActivity(),listData.get(position).getId());
            }
        });
    }

    /**
     * These BaseFragment hooks are empty because this screen loads everything from the local
     * database when its view is created.
     */
    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void onRequestDataSuccess(int type, Object... params) {

    }

    @Override
    public void onRequestDataFailed(int type, Object... params) {

    }

}
