/*
 * Fragment for the chapter-order practice screen: it shows a header with only a title and an
 * expandable list of books and their chapters read from the local syzg.db database. initViews sets
 * the header and calls initListView, which builds the tree with the same expand and collapse logic
 * as BookFragment, keeping rootTrees as the flat list of visible rows shared with the adapter.
 * Clicking a chapter row starts a new test with that chapter's id. The click and data-request
 * callbacks do nothing.
 */
package com.pribenor.syzg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.TreeViewAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.modal.TreeElement;
import com.pribenor.syzg.util.ActivityFactory;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ChapterListFragment extends BaseFragment implements View.OnClickListener{
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    
    ListView mListView;
    TreeViewAdapter adapter;
    FinalDb db;
    
    private View parentView;
    private List<TreeElement> rootTrees;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This override does not call super.onCreateView, so the base class's context, handler,
        // image loader, initService and initController setup does not run for this fragment.
        parentView = inflater.inflate(R.layout.fragment_chapter_list, container, false);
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
	private void initViews(View parentView) {
    	super.initHeader(parentView);
        // Both header side controls are hidden, leaving only the title.
        header.headLeftIcon.setVisibility(View.GONE);
        header.headRightTv.setVisibility(View.GONE);
        header.headTitleTv.setText("章节顺序练习");
        header.headTitleTv.setVisibility(View.VISIBLE);
        
        mListView = (ListView) parentView.findViewById(R.id.chapter_list);
        // Opens the same database file that BookFragment reads, so both screens list the same
        // books and chapters.
        db = FinalDb.create(getActivity(), "syzg.db");
        
		initListView();
    }

    @SuppressWarnings("unchecked")
	private void initListView() {
        rootTrees = new ArrayList<TreeElement>();

        adapter = new TreeViewAdapter(getActivity(), R.layout.tree_item, rootTrees); 
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A leaf row is a chapter; only its id is sent to the new-test screen.
                if (!rootTrees.get(position).isHasChild()) {
                    rootTrees.get(position).getParent().getCaption();
                    String content = rootTrees.get(position).getId() + "";
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_TEST,getActivity(),content);
                }
                if (rootTrees.get(position).isExpanded()) {
                    rootTrees.get(position).setExpanded(false);
                    TreeElement tree = rootTrees.get(position);
                    List<TreeElement> temptrees = new ArrayList<TreeElement>();
                    // Collapse: gather the consecutive rows whose level is greater than the
                    // clicked row's and remove them, stopping at the first row at the same or a
                    // higher level.
                    for (int i = position + 1; i < rootTrees.size(); i++) {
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
                    List<TreeElement> list = obj.getChildList();
                    // Expand: insert the children in reverse at position + 1 so they appear in
                    // order directly below the parent, each one level deeper and collapsed.
                    for (int i = list.size() - 1; i > -1; i--) {
                        TreeElement e = list.get(i);
                        e.setLevel(level);
                        e.setExpanded(false);
                        rootTrees.add(position + 1, e);
                    }

                    adapter.notifyDataSetChanged();
                }

            }
        });
        // Each book becomes a root row holding its chapters, found by content_id, as children;
        // only the roots are shown at first.
        List<Book> list =db.findAll(Book.class);
        for(Book book:list){
        	TreeElement rootTree=new TreeElement(book.getId()+"", book.getName(),
        			book.getName(), true, false);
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
    public void onClick(View v) {
    }

	@Override
	public void onRequestDataSuccess(int type, Object... params) {
		
	}

	@Override
	public void onRequestDataFailed(int type, Object... params) {
		
	}
}
