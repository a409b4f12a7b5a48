/*
 * Shows, for the chapter whose id arrives in the "chapterId" intent extra, one row per question
 * type that has questions there, plus the chapter name and an overall progress bar. initListView
 * walks QuestionUtils.testTypeMap and counts the chapter's questions of each type. For each type
 * with questions it also counts the current user's done, favourite and error questions. While
 * doing so it adds to allTestCount and myAllTestCount, which initTestProgressView then reads, so
 * the two must run in that order. Tapping a row opens the test screen for that chapter and type.
 */
package com.pribenor.syzg.activity;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.QuestionTypeListAdapter;
import com.pribenor.syzg.bean.ListDataBean;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.CryptoUtility;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.QuestionUtils;
import com.pribenor.syzg.view.CircleProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class TestTypeListActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id=R.id.book_list)
    ListView mListView;
    @ViewInject(id=R.id.chapter_name_tv)
    TextView mChpaterNameTV;
    @ViewInject(id=R.id.test_progress_tv)
    TextView mTestProgressTV;
    @ViewInject(id=R.id.bar1)
    CircleProgressView bar1;
    /**
     * Parsed with Long.parseLong in both query methods, so it must hold a decimal number.
     */
    String chapterId;
    FinalDb db;
    List<ListDataBean> listData = new ArrayList<ListDataBean>();
    QuestionTypeListAdapter adapter;
    /**
     * Totals summed over every listed type in initListView; both start at zero and only grow, so
     * they count one pass over the list.
     */
    int allTestCount=0;
    int myAllTestCount=0;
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
        setContentView(R.layout.activity_test_type);
        db = FinalDb.create(this, "syzg.db");
        chapterId = getIntent().getStringExtra("chapterId");
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("题型");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        // The bar starts at zero and keeps that value when initTestProgressView finds no
        // questions.
        bar1.setProgress(0);
        
        initListView();
        // Must follow initListView, which fills the totals this method displays.
        initTestProgressView();
    }
    private void initTestProgressView(){
    	// Takes the first matching row, so a chapter with this id is expected to exist in the
    	// table.
    	List<Chapter> charpterList=db.findAllByWhere(Chapter.class, "id="+Long.parseLong(chapterId));
    	mChpaterNameTV.setText(charpterList.get(0).getDeName());
    	// Skipping the zero case avoids a division by zero; e.g. 30 done of 120 shows "共: 30 / 120
    	// 题" and sets the bar to 30*100/120 = 25.
    	if(allTestCount>0){
    		mTestProgressTV.setText("共:  "+myAllTestCount+" / "+allTestCount+" 题");
    		bar1.setProgress(myAllTestCount*100/allTestCount);
    	}
    	
    }
    // Builds one row per question type that has questions in this chapter, with the user's done/error/favourite counts
    private void initListView() {
    	LogUtils.debug("chapter_id="+chapterId);
    	// Rows come out in the iteration order of testTypeMap.
    	Iterator<Map.Entry<String, String>> iter=QuestionUtils.testTypeMap.entrySet().iterator();
    	Long loginUserId =  LocalSaveUtils.getLastUserId();
    	try{
    		// Parsed before the loop, so a non-numeric id jumps to the outer catch and leaves the
    		// list empty.
    		long chapterNumber = Long.parseLong(chapterId);
    		// The user tables compare chapter_id against this quoted, escaped text, while the test
    		// table gets the parsed number.
    		String chapterLiteral = DatabaseUtils.sqlEscapeString(chapterId);
    		while(iter.hasNext()){
            	String totalSQL = "";
            	Map.Entry<String, String> entry = iter.next();
            	
            	// test_type is compared with the encrypted key, so it is evidently stored in that
            	// encrypted form.
            	totalSQL = "select count(*) as c from test where chapter_id ="+chapterNumber+" and test_type = '"+  CryptoUtility.encrypt(entry.getKey())+"'";
            	int c = db.findDbModelBySQL(totalSQL).getInt("c");
            	// Types with no questions get no row, which also keeps the division at the end of
            	// this block away from zero.
            	if(c>0){
            		ListDataBean bean = new ListDataBean();
                	bean.setId(""+chapterId);
                	bean.setTitle(entry.getValue());
                	bean.setTestType(entry.getKey());
                	int  myTotalCount=0;
                	int myFavCount =0;
                	int myErrorCount = 0;
                	// Each count has its own try, so one failing query leaves just that count at 0
                	// and the row is still added.
                	try{
                		// The join supplies test_type for the type filter; entries with no
                		// matching test row have a null type and drop out.
                		String mySQL = "select count(*) as c from my_test_question mt"
                            + " left join test t on mt.question_id=t.id"
                            + " where"
                            + " mt.chapter_id=" + chapterLiteral
                            + " and  user_id=" + loginUserId
                            + " and t.test_type = '"+  CryptoUtility.encrypt(entry.getKey())+"'";
                		myTotalCount = db.findDbModelBySQL(mySQL).getInt("c");
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	try{
                		String favSQL = "select count(*) as c from my_fav_question mt"
                            + " left join test t on mt.question_id=t.id"
                            + " where"
                            + " mt.chapter_id=" + chapterLiteral
                            + " and  user_id=" + loginUserId
                            + " and t.test_type = '"+  CryptoUtility.encrypt(entry.getKey())+"'";
                		myFavCount = db.findDbModelBySQL(favSQL).getInt("c");
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	try{
                		String errorSQL = "select count(*) as c from my_error_question mt"
                            + " left join test t on mt.question_id=t.id"
                            + " where"
                            + " mt.chapter_id=" + chapterLiteral
                            + " and  user_id=" + loginUserId
                            + " and t.test_type = '"+  CryptoUtility.encrypt(entry.getKey())+"'";
                		myErrorCount = db.findDbModelBySQL(errorSQL).getInt("c");
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	
                	
                	allTestCount+=c;
                	myAllTestCount+=myTotalCount;
                	// Done/total first, then errors in red and favourites in blue as inline font
                	// tags, e.g. "5/20题 错题:2题 收藏:1题".
                	bean.setCount(myTotalCount+"/"+c+"题"+"\t\t\t"+"错题:<font color='red'>"+myErrorCount+"题</font>"+"\t\t"+"收藏:<font color='blue'>"+myFavCount+"题</font>");
                	// Integer percent, rounded down: 7 done of 20 gives 35.
                	bean.setProgress(myTotalCount*100/c);
                	listData.add(bean);
            	}
            	
            	
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	
        LogUtils.debug("listData=" + listData.size());
        adapter = new QuestionTypeListAdapter(listData, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the chapter id kept in the row and the plain, unencrypted type key.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_TEST, TestTypeListActivity.this,listData.get(position).getId(),listData.get(position).getTestType());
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
