/*
 * Shows a set of saved questions one at a time, with page controls, read from the local FinalDb
 * database "syzg.db". onCreate reads the isError flag and the testIds set from the intent, copies
 * the ids into an array for indexed access, opens the database and calls initViews. initViews
 * picks the title from the flag, attaches the click listeners and loads the first question. The
 * prev and next buttons call initDataAndView with -1 or +1. That method shifts the shared index,
 * clamps it, queries the question and its answers, renders them as HTML, and lists the letters of
 * the right answers.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.AnswerListAdapter;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.util.LocalImageGetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的试题
 *
 */
public class MyTestActivity extends BaseActivity implements android.view.View.OnClickListener {
    @ViewInject(id=R.id.next_btn)Button mNextBtn;
    @ViewInject(id=R.id.prev_btn)Button mPrevBtn;
    @ViewInject(id=R.id.test_page)TextView mPager;
    @ViewInject(id=R.id.test_content)TextView mQuestion;
    @ViewInject(id=R.id.html_reference)TextView mHtmlReference;
    @ViewInject(id=R.id.answer_list)ListView mAnswerListView;
    @ViewInject(id=R.id.html_reference_layout)LinearLayout mReferenceLayout;
    @ViewInject(id=R.id.right_answer)TextView mRightAnswer;
    
    /**
     * Answer i is labelled CHARS[i], so letters cover answer lists of up to six entries.
     */
    private static final String[] CHARS = new String[] { "A", "B", "C", "D", "E", "F" };
    FinalDb db;
    AnswerListAdapter adapter;
    ArrayList<Test> testList = new ArrayList<Test>();
    Test currentTest;
    String isError;//是否是错误试题
    Set<String> testIds;
    List<TestAnswer> testAnswers =  new ArrayList<TestAnswer>();
    int testSize = 0;
    /**
     * Position in testIdArray kept across calls; initDataAndView changes it relatively, not
     * absolutely.
     */
    int index = 0;
    String[] testIdArray = null;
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
		setContentView(R.layout.activity_my_test);
		isError =  getIntent().getStringExtra("isError");
		// The extra is cast to HashSet, so the sender must put a HashSet under "testIds"; the
		// array's order, and so the page order, is the set's iteration order.
		testIds = (HashSet<String>)getIntent().getSerializableExtra("testIds");
		testSize = testIds.size();
		testIdArray = new String[testSize];
		// The array already has the set's size, so toArray fills it in place.
		testIds.toArray(testIdArray);
		db =  FinalDb.create(MyTestActivity.this, "syzg.db");
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		if("false".equals(isError)){
		  header.headTitleTv.setText("收藏试题");
		}else{
		  header.headTitleTv.setText("错误试题");
		}
		header.headTitleTv.setVisibility(View.VISIBLE);
	    header.headLeftIcon.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		initDataAndView(0);//初始化试题数据
	}
	
	
	private void initDataAndView(int changedIndex){
		// Clamp example with testSize 3: at index 2, next gives 3, which becomes 2; at index 0,
		// prev gives -1, which becomes 0.
		index += changedIndex;
		if(index < 0 ) index = 0;
		if(index >= testSize-1) index = testSize-1;
		String rightSelect = "";
		// Pages are shown 1-based, so index 0 of 3 displays "1/3".
		mPager.setText(index+1+"/"+testSize);
		// The id is concatenated into the where clause, and the first matching row is taken as the
		// question.
		currentTest = db.findAllByWhere(Test.class, "id="+testIdArray[index]).get(0);
		// Answers come back in query order, and that order decides which letter each one gets.
		testAnswers = db.findAllByWhere(TestAnswer.class, "test_id="+currentTest.getId());
		//设置问题
		mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));
		//设置解析
		mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));
		//获取正确答案
		for(int i=0;i<testAnswers.size();i++){
			// Right answers, stored as "1", are marked selected before the adapter is built; if
			// answers 0 and 2 are right, rightSelect becomes "A,C,".
			if("1".equals(testAnswers.get(i).getIsRight())){
				testAnswers.get(i).setSelected(true);
				rightSelect += CHARS[i]+",";
			} 
		}
		//设置答案列表
		adapter = new AnswerListAdapter(testAnswers, MyTestActivity.this);
		// A new adapter is set on every page change, so no selection state carries over from the
		// previous question.
		mAnswerListView.setAdapter(adapter);
		// Drops the trailing comma: "A,C," becomes "A,C". With no right answer it stays empty.
		mRightAnswer.setText(rightSelect.length() == 0 ? "" : rightSelect.substring(0, rightSelect.length()-1));

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The header's left icon closes this screen.
		case R.id.head_left_icon:
			finish();
			break;
		case R.id.prev_btn:
			//显示上一个试题
			initDataAndView(-1);
			break;
		case R.id.next_btn:
			//显示下一个试题
			initDataAndView(1);
			break;
		}
	}
}
