/*
 * Shows the questions recorded as wrong for one chapter, one at a time, from the local syzg.db
 * database. The user can page through them, reveal the right answer and explanation, remove a
 * question from the list, jump to a number or send a correction. initViews reads the chapterId
 * extra and loads the chapter and its book. initData then gathers the recorded question ids, loads
 * those Test rows into testList and renders the first one. Buttons, swipes and the jump dialog all
 * go through changeText, which moves the shared index and redraws currentTest with its answers and
 * right-answer letters.
 */
package com.pribenor.syzg.activity.new_act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.adapter.AnswerListAdapter;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.controller.ContentController;
import com.pribenor.syzg.listener.GestureListener;
import com.pribenor.syzg.service.ContentService;
import com.pribenor.syzg.util.AlertDialogUtils;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.QuestionUtils;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own click listener, so onClick tells the header, paging, submit, jump and correction
 * controls apart by view id.
 */
public class ErrorQuestionListActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.test_display_btn)
    ImageView displayIcon;
    @ViewInject(id = R.id.test_title)
     TextView headTitle;
    @ViewInject(id = R.id.test_count_label)
    TextView rightLabel;
    @ViewInject(id = R.id.test_back_btn)
    ImageView backIcon;
    @ViewInject(id = R.id.test_type_tv)
    TextView testTypeTV;
    @ViewInject(id = R.id.merge_line_layout)
    LinearLayout mergeLineLayout;
    @ViewInject(id = R.id.test_fav_btn)
    ImageView favBtn;
    @ViewInject(id = R.id.submit_error_btn)
    Button submitErrorBtn;
    @ViewInject(id = R.id.user_answer_layout)
    LinearLayout userAnswerLayout;
    @ViewInject(id = R.id.user_answer)
    TextView userAnswerTV;

    LinearLayout rootLayout;
    ScrollView scrollView;



    ListView mAnswerListView;
    TextView mHtmlReference;
    Button mPrevBtn,mNextBtn,mJumpBtn,mSubmitMBtn;
    LinearLayout mReferenceLayout,mRightAnswerLayout;
    TextView mRightAnswer;
    TextView mSelLabel;
    TextView mRightAnswerLabel;
    TextView mQuestion;

    /**
     * Questions in the order the query returns them; index points into this list, and after each
     * redraw currentTest is testList.get(index).
     */
    List<Test> testList = new ArrayList<Test>();
    List<TestAnswer> testAnswers = new ArrayList<TestAnswer>();

    /**
     * Letters for answer positions 0 to 6: a right answer at position y adds CHARS[y] to
     * rightAnswerTxt.
     */
    private static final String[] CHARS = {"A", "B", "C", "D", "E", "F", "G"};
    Chapter chapter;
    Book book;
    FinalDb db;
    /**
     * Zero-based position of the shown question in testList; the title shows index + 1.
     */
    int index = 0;
    /**
     * Right-answer letters of the shown question; changeText empties it before rebuilding.
     */
    String rightAnswerTxt = "";

    AnswerListAdapter adapter;
    Test currentTest;
    /**
     * Type code of the shown question, compared with "2" to "6" to choose which controls and
     * labels appear.
     */
    String testType = "1";

    private String chapterId;

    @Override
    protected void initService() {
        service = new ContentService();
    }

    /**
     * The controller wraps the ContentService built just above; onClick sends correction feedback
     * through it.
     */
    @Override
    protected void initController() {
        controller = new ContentController(service,this);
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    /**
     * initViews has to run before initData, because it sets db, chapterId, chapter, book and the
     * view fields that initData reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        chapterId = getIntent().getStringExtra("chapterId");
        // Opens the local database that every query in this class uses.
        db = FinalDb.create(this,"syzg.db");
        rootLayout = (LinearLayout)findViewById(R.id.root_layout);
        scrollView = (ScrollView)findViewById(R.id.scrollView);

        // Both the root layout and the scroll view get a gesture listener, so a swipe over either
        // one pages between questions.
        rootLayout.setLongClickable(true);
        scrollView.setLongClickable(true);
        rootLayout.setOnTouchListener(new MyGestureListener(ErrorQuestionListActivity.this));
        scrollView.setOnTouchListener(new MyGestureListener(ErrorQuestionListActivity.this));


        // The favourite button is hidden on this screen.
        favBtn.setVisibility(View.GONE);

        mQuestion = (TextView)findViewById(R.id.test_content);
        mRightAnswer = (TextView)findViewById(R.id.right_answer);
        mAnswerListView = (ListView)findViewById(R.id.answer_list);
        mReferenceLayout = (LinearLayout)findViewById(R.id.html_reference_layout);
        mRightAnswerLayout = (LinearLayout)findViewById(R.id.right_answer_layout);
        mHtmlReference = (TextView)findViewById(R.id.html_reference);
        mSelLabel = (TextView)findViewById(R.id.sel_label);
        mRightAnswerLabel = (TextView)findViewById(R.id.right_answer_label);

        headTitle.setText("错题库");
        // The right-hand label reads "remove from wrong-question bank" and works as the remove
        // button; onClick handles it as test_count_label.
        rightLabel.setText("移除错题库");
        rightLabel.setOnClickListener(this);
        displayIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        mPrevBtn = (Button)findViewById(R.id.prev_btn);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mJumpBtn = (Button)findViewById(R.id.jump_btn);
        mSubmitMBtn = (Button)findViewById(R.id.submit_mult_btn);
        mSubmitMBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
        submitErrorBtn.setOnClickListener(this);


        // Takes the first matching chapter, then looks up its book by bookId; the correction
        // feedback later sends both names.
        chapter = db.findAllByWhere(Chapter.class, "id=" + chapterId).get(0);
        book = db.findAllByWhere(Book.class, "id=" + chapter.getBookId()).get(0);
    }

    /**
     * Builds a comma-separated id list from this chapter's MyErrorQuestion rows, loads those tests
     * with an "id in (...)" query and renders the one at index. For example, question ids 12 and
     * 30 give "12,30,", which is trimmed to "12,30".
     */
    private void initData() {
        List<MyErrorQuestion> myErrorQuestions = db.findAllByWhere(MyErrorQuestion.class,"chapter_id='"+chapterId+"'");
        String ids = "";
        for (MyErrorQuestion myErrorQuestion : myErrorQuestions) {
            ids+=myErrorQuestion.getQuestionId()+",";
        }
        // Every appended id adds at least two characters, so a length over 1 means at least one
        // row. With no rows, the list is emptied and the screen closes, as it does when the last
        // question is removed.
        if (ids.length() > 1) {
            ids = ids.substring(0, ids.length() - 1);
            testList = db.findAllByWhere(Test.class,"id in ("+ids+")");

            // With five questions loaded and index 0, the title ends in "(1/5)".
            headTitle.setText("错题库("+(index+1)+"/"+testList.size()+")");
            currentTest = testList.get(index);
            testType = currentTest.getDeTestType();
            // Types "6" and "4" hide the selection and right-answer labels, and type "5" hides the
            // header title; any exception thrown while changing these views is caught and ignored,
            // so rendering carries on.
            try{
                if ("6".equals(testType)) {
                    mSelLabel.setVisibility(View.GONE);
                    mRightAnswerLabel.setVisibility(View.GONE);
                } else if ("4".equals(testType)) {
                    mSelLabel.setVisibility(View.GONE);
                    mRightAnswerLabel.setVisibility(View.GONE);
                } else if ("5".equals(testType)) {
                    header.headTitleTv.setVisibility(View.GONE);
                }
            }catch(Exception e){

            }
            // testTypeMap turns the type code into the label shown above the question.
            testTypeTV.setText(QuestionUtils.testTypeMap.get(testType));
            testAnswers = db.findAllByWhere(TestAnswer.class, "test_id="+currentTest.getId());
            // Each answer whose isRight is "1" adds the letter for its position, so right answers
            // at positions 1 and 3 give "BD".
            for (int y = 0; y < testAnswers.size(); y++) {
                if ("1".equals(testAnswers.get(y).getIsRight())) {
                    rightAnswerTxt +=CHARS[y];
                }
            }
            // For type "3" the letters are swapped for words: "A" shows as 正确 (correct) and "B" as
            // 错误 (wrong).
            if("3".equals(currentTest.getDeTestType())){
                rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确").replaceAll("B", "错误");
            }
            mRightAnswer.setText(rightAnswerTxt);
            // A literal backslash followed by n in the stored text becomes <br> before HTML
            // parsing; LocalImageGetter supplies the images for img tags.
            mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n","<br>"),new LocalImageGetter(),null));
            adapter = new AnswerListAdapter(testAnswers,this);
            mAnswerListView.setAdapter(adapter);
            mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n","<br>"), new LocalImageGetter(),null));

            for (int i =0;i< mAnswerListView.getChildCount();i++) {
                mAnswerListView.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bbuton_gray_border_rounded));
            }
            LogUtils.debug(currentTest.getDeTestType());
            // For every type except "2", a tap puts the error icon on the picked row, reveals the
            // explanation and right answer, then paints each right row green with the check icon.
            // A right pick therefore ends up green and a wrong pick keeps the error icon. For type
            // "2", a tap only turns the picked row green, and the answer is revealed through the
            // submit button. Exceptions are caught and printed.
            mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!"2".equals(currentTest.getDeTestType())) {
                            for (int i =0;i< mAnswerListView.getChildCount();i++) {
                                mAnswerListView.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bbuton_gray_border_rounded));

                            }
                            mReferenceLayout.setVisibility(View.VISIBLE);
                            mRightAnswerLayout.setVisibility(View.VISIBLE);
                            ((ImageView) view.findViewById(R.id.select_answer_iv)).setImageResource(R.drawable.icon_select_error);
                            // The answer position y is used as the child index within the list
                            // view.
                            for (int y = 0; y < testAnswers.size(); y++) {
                                if ("1".equals(testAnswers.get(y).getIsRight())) {
                                    mAnswerListView.getChildAt(y).setBackground(getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
                                    ((TextView) mAnswerListView.getChildAt(y).findViewById(R.id.answer_content)).setTextColor(Color.rgb(29, 167, 103));
                                    ((ImageView) mAnswerListView.getChildAt(y).findViewById(R.id.select_answer_iv)).setImageResource(R.drawable.icon_checkbox_btn);
                                }
                            }
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The submit button is shown here only for type "2"; changeText also hides it for the
            // other types.
            if ("2".equals(testType)) {
                mSubmitMBtn.setVisibility(View.VISIBLE);
            }
        }else{
            testList.clear();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by the id of the clicked view.
        switch (view.getId()) {
            case R.id.prev_btn:
                changeText(-1);
                break;
            case R.id.next_btn:
                changeText(1);
                break;
            case R.id.test_back_btn:
                finish();
                break;
            case R.id.test_count_label:
                deleteCurrentErrorTest();
                break;
            case R.id.submit_mult_btn:
            // The submit and display buttons both just reveal the explanation and right answer;
            // neither one checks a selection.
            case R.id.test_display_btn:
                mReferenceLayout.setVisibility(View.VISIBLE);
                mRightAnswerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.submit_error_btn:
                // Sends the typed text, with package, login, book, chapter and question id, to the
                // controller as FEEDBACK_TEST. The success dialog is shown right after the hand-off,
                // without waiting for a reply.
                AlertDialogUtils.showInputDialog(this, "纠正本题错误", new AlertDialogUtils.CallBack() {
                    @Override
                    public void execute(Object... obj) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("packageName", SystemUtils.getPackageName(ErrorQuestionListActivity.this));
                        map.put("loginName", LocalSaveUtils.getLastUserLoginName());
                        map.put("bookName", book.getName());
                        map.put("chapterName", chapter.getDeName());
                        map.put("testId", "" + currentTest.getId());
                        map.put("content", "" + obj[0]);
                        controller.handleEvent(ContentController.FEEDBACK_TEST, map);
                        showSuccessDialog("反馈问题成功,谢谢您.");
                    }
                },6);
                break;
            case R.id.jump_btn:
                // Input is 1-based and clamped to [1, size]. index is reset to 0 once the number is read, because
                // changeText adds its argument to index. Entering 4 with 10 questions gives 0 + 3
                // = 3, shown as "(4/10)". Non-numeric input is caught and reported by a toast.
                AlertDialogUtils.showInputDialog(this, "跳转", new AlertDialogUtils.CallBack() {
                    @Override
                    public void execute(Object... obj) {
                        try {
                            Integer jumpIndex = Integer.valueOf(obj[0].toString());
                            index = 0;
                            if (jumpIndex > testList.size()) {
                                jumpIndex = testList.size();
                            }
                            if (jumpIndex < 1) {
                                jumpIndex = 1;
                            }
                            changeText(jumpIndex - 1);
                        } catch (Exception e) {
                            ToastUtils.showMessage(ErrorQuestionListActivity.this, "输入错误");
                        }
                    }
                });
                break;
        }
    }
    /**
     * Adds i to index and redraws the question there. Only an index inside the list rebuilds the
     * title, answers, labels and text, and hides the explanation and right answer again. An index
     * outside the list is clamped and nothing is redrawn. For example, with 5 questions at index
     * 4, next gives 5, which is clamped back to 4 and the screen stays the same. At index 0,
     * previous gives -1, which is reset to 0.
     */
    private void changeText(int i) {
        // Emptied first so letters from the previous question are not carried over.
        rightAnswerTxt = "";
        index += i;

        if(index<0) {
            index = 0;
        }else if(index>=testList.size()){
            index = testList.size()-1;
        }else {
            headTitle.setText("错题库("+(index+1)+"/"+testList.size()+")");
            currentTest = testList.get(index);
            testType = currentTest.getDeTestType();
            testAnswers = db.findAllByWhere(TestAnswer.class, "test_id="+currentTest.getId());
            for (int y = 0; y < testAnswers.size(); y++) {
                if ("1".equals(testAnswers.get(y).getIsRight())) {
                    // Letters are joined as in initData, e.g. "AC".
                    rightAnswerTxt += CHARS[y];
                }
            }
            // The submit button is set both ways here, so leaving a type "2" question hides it
            // again.
            if("2".equals(testType)){
                mSubmitMBtn.setVisibility(View.VISIBLE);
            }else{
                mSubmitMBtn.setVisibility(View.GONE);
            }
            // Types 6 and 4 hide the selection and right-answer labels, as in initData.
            mSelLabel.setVisibility("6".equals(testType) || "4".equals(testType) ? View.GONE : View.VISIBLE);
            // The right-answer label follows the selection label's visibility.
            mRightAnswerLabel.setVisibility(mSelLabel.getVisibility());
            if("3".equals(currentTest.getDeTestType())){
                rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确").replaceAll("B", "错误");
            }
            testTypeTV.setText(QuestionUtils.testTypeMap.get(testType));
            mRightAnswer.setText(rightAnswerTxt);
            mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n","<br>"),new LocalImageGetter(),null));
            adapter = new AnswerListAdapter(testAnswers,this);
            mAnswerListView.setAdapter(adapter);
            // Each newly shown question starts with its explanation and right answer hidden.
            mReferenceLayout.setVisibility(View.GONE);
            mRightAnswerLayout.setVisibility(View.GONE);
            mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n","<br>"), new LocalImageGetter(),null));
        }

    }

    /**
     * Deletes the MyErrorQuestion rows whose question_id matches currentTest, then queries the
     * chapter again and finishes if no rows are left. It also removes currentTest from testList by
     * id, pulls index back to the last position if it now points past the end, and redraws with
     * changeText(0). For example, removing question 5 of 5 leaves index 4 with size 4, so index
     * becomes 3 and the screen shows question 4 of 4.
     */
    private void deleteCurrentErrorTest() {
        db.deleteByWhere(MyErrorQuestion.class,"question_id = '"+currentTest.getId()+"'");
        List<MyErrorQuestion> myErrorQuestions = db.findAllByWhere(MyErrorQuestion.class,"chapter_id='"+chapterId+"'");
        if(myErrorQuestions.size()==0){
            finish();
        }
        Iterator<Test> iter = testList.iterator();
        while(iter.hasNext()){
            Test t = iter.next();
            if(t.getId() ==currentTest.getId() ){
                iter.remove();
            }
        }

        if(index >= testList.size()){
            index = testList.size()-1;
        }
        changeText(0);
    }

    @Override
    public void onRequestDataSuccess(int type, Object... params) {

    }

    @Override
    public void onRequestDataFailed(int type, Object... params) {

    }


    /**
     * Turns swipes into paging: left() goes to the next question and right() to the previous one,
     * then each returns what GestureListener returns.
     */
    private class MyGestureListener extends GestureListener {
        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean left() {
            changeText(1);
            return super.left();
        }

        @Override
        public boolean right() {
            changeText(-1);
            return super.right();
        }
    }
}
