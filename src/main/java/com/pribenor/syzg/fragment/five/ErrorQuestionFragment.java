/*
 * Lists every book that has at least one stored wrong-answer record, shows how many it has, and
 * opens that book's error chapter list when tapped. initViews sets the header and opens the
 * database before initListView runs. initListView queries MyErrorQuestion once per book and fills
 * listData, which the adapter and the click handler share.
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
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.fragment.BaseFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ErrorQuestionFragment extends BaseFragment {


    //界面控件
    private View parentView;
    ListView mListView;
    ListAdapter adapter;
    FinalDb db ;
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
        header.headTitleTv.setText("错题库");
        header.headTitleTv.setVisibility(View.VISIBLE);

        mListView = (ListView) parentView.findViewById(R.id.book_list);
         db = FinalDb.create(getActivity(),"syzg.db");
        initListView();
    }

    private void initListView(){
        listData.clear();
        // Takes all books in the order the table returns them, with no type filter and no sorting.
        List<Book> bookList = db.findAll(Book.class) ;
        for(Book book : bookList){
            ListDataBean dataBean = new ListDataBean();
            // Error records are matched on the quoted book id alone.
            List<MyErrorQuestion> myErrorQuestions = db.findAllByWhere(MyErrorQuestion.class,"book_id='"+book.getId()+"'");
            LogUtils.debug(myErrorQuestions.toString());
            dataBean.setTitle(book.getName());
            dataBean.setId(book.getId()+"");
            dataBean.setCount(myErrorQuestions.size()+"题");
            // Progress is set to -1 instead of a percentage, since there is no total to measure
            // against here.
            dataBean.setProgress(-1);
            // A bean is built for every book but added only when it has records. So listData holds
            // only visible rows: books A (0 records) and B (3 records) yield a single row, B, at
            // position 0.
            if(myErrorQuestions.size()>0){
                listData.add(dataBean);
            }
        }
        adapter = new ListAdapter(listData, getActivity());
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Because skipped books never enter listData, position indexes the visible rows
                 // directly.
                 startActivity(ActivityFactory.ActivityType.ACTIVITY_ERROR_CHAPTER_LIST,getActivity(),listData.get(position).getId());
            }
        });
    }

    /**
     * These hooks do nothing; all data comes from the local database.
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
