/*
 * Lists every book that has at least one favourited question, shows the count, and opens that
 * book's favourite chapter list on tap. initViews sets the header and opens the database, then
 * initListView queries MyFavQuestion per book and fills listData for both the adapter and the
 * click handler.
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
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.fragment.BaseFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class FavQuestionFragment extends BaseFragment {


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
        header.headTitleTv.setText("复习库");
        header.headTitleTv.setVisibility(View.VISIBLE);

        mListView = (ListView) parentView.findViewById(R.id.book_list);
        db = FinalDb.create(getActivity(), "syzg.db");
        initListView();
    }

    /**
     * This method is public, but it needs db and mListView, which are only set in initViews. Each
     * call clears listData and attaches a new adapter.
     */
    public void initListView(){
        listData.clear();
        List<Book> bookList = db.findAll(Book.class) ;
        for(Book book : bookList){
            ListDataBean dataBean = new ListDataBean();
            // Favourites are filtered by the quoted book id only.
            List<MyFavQuestion> favQuestions = db.findAllByWhere(MyFavQuestion.class,"book_id='"+book.getId()+"'");
            LogUtils.debug(favQuestions.toString());
            dataBean.setTitle(book.getName());
            dataBean.setId(book.getId()+"");
            dataBean.setCount(favQuestions.size()+"题");
            // Progress -1 marks that no percentage applies to this list.
            dataBean.setProgress(-1);
            // Books with zero favourites are left out. Row positions therefore count only books
            // with favourites, and the click handler relies on that.
            if(favQuestions.size()>0){
                listData.add(dataBean);
            }
        }
        adapter = new ListAdapter(listData, getActivity());
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the id string of the book in the tapped row.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_FAV_CHAPTER_LIST, getActivity(),listData.get(position).getId());
            }
        });
    }

    /**
     * These hooks are empty; the list is built entirely from local data.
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
