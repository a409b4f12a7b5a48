/*
 * Lists the current user's progress on each past-exam book and opens a book's chapter list when a
 * row is tapped. onCreateView inflates the layout and calls initViews. initViews sets up the
 * header, opens the local syzg.db database and only then builds the list with initListView. For
 * each book, initListView counts the user's answered, wrong and favourite questions and turns them
 * into a summary line and a percentage. The rows are kept in listData, which the click handler
 * also reads.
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
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.fragment.BaseFragment;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class RealQustionFragment extends BaseFragment {
	ListAdapter adapter;
	ListView mListView;
	private View parentView;
	/**
	 * Rows shown in the list; the click handler maps a tapped position back to its row and that
	 * row's book id.
	 */
	List<ListDataBean> listData = new ArrayList<ListDataBean>();
	FinalDb db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_real_question_list,
				container, false);
		initViews(parentView);

		return parentView;
	}

	private void initViews(View parentView) {
		super.initHeader(parentView);
		header.headLeftIcon.setVisibility(View.VISIBLE);

		header.headRightTv.setVisibility(View.GONE);
		header.headTitleTv.setText("历年真题");
		header.headTitleTv.setVisibility(View.VISIBLE);
		mListView = (ListView) parentView.findViewById(R.id.book_list);
		db = FinalDb.create(getActivity(), "syzg.db");

		initListView();
	}

	private void initListView() {
		// Cleared first so that rebuilding the list does not append a second copy of every book.
		listData.clear();

		// Books are looked up with type as the text '1' first and, only if none match, as the
		// number 1.
		List<Book> bookList = db.findAllByWhere(Book.class, "type='1'");
		if (bookList == null || bookList.size() == 0) {
			bookList = db.findAllByWhere(Book.class, "type=1");
		}
		ListDataBean dataBean;
		List<MyErrorQuestion> myErrorQuestionList;
		List<MyTestQuestion> myTestQuestionList;
		List<MyFavQuestion> myFavQuestionList;
		int testCount;
		
		Long loginUserId = LocalSaveUtils.getLastUserId();
		for (Book book : bookList) {
			// One filter, by book and by the last logged-in user, is used for all three question
			// tables.
			String whereSql = "book_id='" + book.getId() +"' and user_id=" + loginUserId;
			dataBean = new ListDataBean();
			myErrorQuestionList = db.findAllByWhere(MyErrorQuestion.class,
					whereSql);
			myTestQuestionList = db.findAllByWhere(MyTestQuestion.class,
					whereSql);
			myFavQuestionList = db.findAllByWhere(MyFavQuestion.class,
					whereSql);
			testCount = book.getTestCount();
			dataBean.setTitle(book.getName());
			dataBean.setId("" + book.getId());
			dataBean.setCount(myTestQuestionList.size() + "/" + testCount
					+ " 题\t\t\t    错题:" + myErrorQuestionList.size()
					+ "题\t\t    收藏:" + myFavQuestionList.size() + "题");

			// The percentage is an integer, e.g. 7 answered of 20 gives 7*100/20 = 35; a book with
			// no questions shows 0 instead of dividing by zero.
			if (testCount == 0) {
				dataBean.setProgress(0);
			} else {
				dataBean.setProgress(myTestQuestionList.size() * 100
						/ testCount);
			}
			listData.add(dataBean);
		}

		adapter = new ListAdapter(listData, getActivity());
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the row's id, which is the book id as a string, to the chapter list
				// screen.
				startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_LIST2, getActivity(),
						listData.get(position).getId());
			}
		});
	}

	@Override
	protected void initController() {

	}

	@Override
	protected void initService() {
	}

	/**
	 * This screen reads only the local database, so these request callbacks have nothing to do.
	 */
	@Override
	public void onRequestDataSuccess(int taskID, Object... params) {
	}

	@Override
	public void onRequestDataFailed(int taskID, Object... params) {
	}
}
