/*
 * Shows the books of type 1 as a list, each with the last logged-in user's answered count and
 * percentage, and opens a chapter list for the tapped book. onCreateView inflates the shared list
 * layout and calls initViews, which sets the header and opens the database. initViews then calls
 * initListView to turn each Book and its MyTestQuestion rows into a ListDataBean. listData backs
 * both the adapter and the click handler, so a row's position selects its bean.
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
 * 专项练习
 */
public class LastYearQuestionFragment extends BaseFragment {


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
        header.headTitleTv.setText("专项练习");
        header.headTitleTv.setVisibility(View.VISIBLE);

        mListView = (ListView) parentView.findViewById(R.id.book_list);
        // initListView reads db, so the database must be opened before that call.
        db = FinalDb.create(getActivity(),"syzg.db");
        initListView();
    }

    private void initListView(){
        listData.clear();
        // This tries the quoted form of the type first. Only when that returns null or nothing
        // does it query again with a bare number.
        List<Book> bookList = db.findAllByWhere(Book.class,"type='1'") ;
        if (bookList==null ||bookList.size()==0){
            bookList = db.findAllByWhere(Book.class,"type=1") ;
        }
        Long loginUserId = LocalSaveUtils.getLastUserId() ;
        // Books are sorted with BookComparator before rows are built, which fixes both the
        // displayed order and the click positions.
        Collections.sort(bookList,new BookComparator());
        for(Book book : bookList){
            // Answered questions are matched on the quoted book id and the unquoted last user id.
            String whereSql ="book_id='"+ book.getId()+"' and user_id="+loginUserId;
            ListDataBean dataBean = new ListDataBean();
            List<MyTestQuestion> myTestQuestionList = db.findAllByWhere(MyTestQuestion.class,whereSql);
            int testCount = book.getTestCount() ;
            dataBean.setTitle(book.getName());
            dataBean.setId(book.getId()+"");
            // The count string is HTML markup: the answered count inside a font tag, then "/" and
            // the book's total.
            dataBean.setCount("<font color='#FF8C00'>"+myTestQuestionList.size()+"</font>/"+testCount+"题");
            // When the total is zero the progress is forced to 0, which keeps the integer division
            // below from dividing by zero. Otherwise 15 answered of 40 gives 15*100/40 = 37.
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
                // The tapped book's id string is passed to the same chapter list screen that
                // BeforeTestFragment opens.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_LIST2, getActivity(),listData.get(position).getId());
            }
        });
    }

    /**
     * These hooks are left empty because no remote request is made here.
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
