/*
 * Home-screen fragment that shows the header with the app name, the user's expected score, test
 * count and test days, and an expandable list of books and their chapters read from the local
 * syzg.db database. onCreateView runs the base setup first, then initViews fills the header and
 * score fields and calls initListView, which builds the tree and its click handling. rootTrees is
 * the flat list of visible rows that the adapter shares: expanding inserts a node's children after
 * it and collapsing removes them, each followed by notifyDataSetChanged. Clicking a chapter row
 * starts a chapter test.
 */
package com.pribenor.syzg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.TreeViewAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.UserScore;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.modal.TreeElement;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class BookFragment extends BaseFragment {
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    
    ListView mListView;
    TreeViewAdapter adapter;
    FinalDb db;
    
    TextView mExpectScore;
    TextView mTestSum;
    TextView mTestDaySum;
    ImageView mTestIV;
    private View parentView;
    private List<TreeElement> rootTrees;

    UserScore userScore=new UserScore();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called first so mContext, the handler and the image loader exist before initViews runs;
        // its return value is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        parentView = inflater.inflate(R.layout.activity_question_list, container, false);
        initViews(parentView);
        return parentView;
    }
    
    @Override
    protected void initService() {
    	
    }
    
    @Override
    protected void initController() {
    	
    }
    
    @SuppressWarnings("unchecked")
	protected void initViews(View parentView) {
        super.initHeader(parentView);
        header.headLeftIcon.setVisibility(View.GONE);
        header.headTitleTv.setText(R.string.app_name);

        mListView = (ListView) parentView.findViewById(R.id.question_list_View);
        mExpectScore = (TextView) parentView.findViewById(R.id.expectScore);
        mTestSum = (TextView) parentView.findViewById(R.id.test_sum);
        mTestDaySum = (TextView) parentView.findViewById(R.id.test_day_sum);
        mTestIV = (ImageView) parentView.findViewById(R.id.btn_practice);
        db = FinalDb.create(getActivity(), "syzg.db");
		if(SystemUtils.isLogin()){
			// A logged-in user's scores come from the locally saved profile of the last user id;
			// otherwise a fresh UserScore supplies the displayed values.
			userScore=LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getUserScore();
		}else{
			userScore=new UserScore();
		}
        
		// String concatenation turns each score into text before it is shown.
		mExpectScore.setText(""+userScore.getExpectScore());
		mTestSum.setText(""+userScore.getTestSum());
		mTestDaySum.setText(""+userScore.getTestDays());
		initListView();
    }
    
    private void initListView() {
        rootTrees = new ArrayList<TreeElement>();
        // The adapter shares rootTrees, so editing this list and then notifying the adapter is how
        // rows appear and disappear.
        adapter = new TreeViewAdapter(getActivity(), R.layout.tree_item, rootTrees);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 同级节点的父节点一样
                if (!rootTrees.get(position).isHasChild()) {
                    // A row without children is a chapter; its id and the caption of its parent
                    // element are passed to the chapter test screen.
                    String title = rootTrees.get(position).getParent().getCaption();
                    String content = rootTrees.get(position).getId() + "";
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_CHAPTER_TEST,getActivity(),content,title);
                }
                // 当前节点已经展开
                if (rootTrees.get(position).isExpanded()) {
                    rootTrees.get(position).setExpanded(false);
                    TreeElement tree = rootTrees.get(position);
                    List<TreeElement> temptrees = new ArrayList<TreeElement>();
                    // Collapsing removes the run of rows deeper than the clicked one: with a book
                    // at position 2 and its three chapters at 3 to 5, the loop collects 3, 4 and 5
                    // and stops at the next book at 6.
                    for (int i = position + 1; i < rootTrees.size(); i++) {
                        // 从position的下一个位置开始，开始溯源
                        if (tree.getLevel() < rootTrees.get(i).getLevel()) {
                            temptrees.add(rootTrees.get(i));
                        } else {
                            break;
                        }
                    }
                    rootTrees.removeAll(temptrees);
                    adapter.notifyDataSetChanged();
                } else {
                    TreeElement obj = rootTrees.get(position);
                    obj.setExpanded(true);

                    int level = obj.getLevel();
                    level++;
                    // 把孩子节点的数据添加到rootTrees中
                    List<TreeElement> list = obj.getChildList();
                    // Children are inserted at position + 1 from last to first so they keep their
                    // original order: for a, b, c, inserting c, then b, then a leaves a, b, c
                    // directly below the parent.
                    for (int i = list.size() - 1; i > -1; i--) {
                        TreeElement e = list.get(i);
                        // Each child sits one level below its parent and starts collapsed; the
                        // collapse loop relies on these levels to find where a subtree ends.
                        e.setLevel(level);
                        e.setExpanded(false);
                        rootTrees.add(position + 1, e);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Only books go into rootTrees at first, so the list starts collapsed, and chapters wait
        // in each book's child list until it is expanded.
        List<Book> list =db.findAll(Book.class);
        //填充rootTrees
        for(Book book:list){
        	TreeElement rootTree=new TreeElement(book.getId()+"", book.getName(),
        			book.getName(), true, false);
        	// Chapters belong to a book through their content_id column, which is matched against
        	// the book id.
        	List<Chapter> chapters=db.findAllByWhere(Chapter.class, "content_id="+book.getId());
        	for(Chapter chapter:chapters){
        		TreeElement memberTree=new TreeElement(chapter.getId()+"", chapter.getDeName(),
        				chapter.getDeName(), false, true);
        		rootTree.addChild(memberTree);
        	}
        	rootTrees.add(rootTree);
        }
        adapter.notifyDataSetChanged();
    }
    
	@Override
	public void onRequestDataSuccess(int type, Object... params) {
		
	}
	
	@Override
	public void onRequestDataFailed(int type, Object... params) {
		
	}
}
