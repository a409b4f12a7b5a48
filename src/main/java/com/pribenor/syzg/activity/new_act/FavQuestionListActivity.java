/*
 * Shows the user's favourited questions for one chapter, one at a time, from the local "syzg.db"
 * database. onCreate runs initViews before initData, because initData needs the db handle and the
 * chapterId that initViews sets up. initData turns the chapter's favourite rows into a list of
 * Test rows and draws the first one. After that, the prev/next buttons, swipes and the jump dialog
 * all call changeText, which moves index by an offset and redraws the question, options, right
 * answer and reference. Removing a favourite deletes its row, drops it from testList and redraws.
 * The shared state is index, currentTest, testAnswers and rightAnswerTxt.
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
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.controller.ContentController;
import com.pribenor.syzg.listener.GestureListener;
import com.pribenor.syzg.service.ContentService;
import com.pribenor.syzg.util.AlertDialogUtils;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.LocalSaveUtils;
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

public class FavQuestionListActivity extends BaseActivity implements View.OnClickListener {
    FinalDb db;
    @ViewInject(id=R.id.test_title)
    TextView headTitle;
    ListView mAnswerListView;
    TextView mQuestion;

    Test currentTest;
    TextView mRightAnswer;
    List<Test> testList = new ArrayList<Test>();
    AnswerListAdapter adapter;
    private String chapterId;
    List<TestAnswer> testAnswers = new ArrayList<TestAnswer>();
    /**
     * Zero-based position of the shown question in testList; changeText clamps it to [0, size-1].
     */
    int index = 0;
    Book book;
    Chapter chapter;
    /**
     * Letters of the right options for the current question. initData appends to the initial empty
     * value, and changeText clears it first.
     */
    String rightAnswerTxt = "";
    TextView mHtmlReference;
    LinearLayout mReferenceLayout;
    LinearLayout mRightAnswerLayout;

    @ViewInject(id=R.id.test_back_btn)
    ImageView backIcon;
    Button mNextBtn;
    Button mPrevBtn;
    Button mJumpBtn;
    /**
     * An option at list position y is labelled CHARS[y], so the first answer row is A and the
     * third is C.
     */
    private static final String[] CHARS = new String[] { "A", "B", "C", "D", "E", "F", "G" };

    @ViewInject(id=R.id.test_display_btn)
    ImageView displayIcon;

    @ViewInject(id=R.id.test_fav_btn)
    ImageView favBtn;

    @ViewInject(id=R.id.test_count_label)
    TextView rightLabel;

    @ViewInject(id=R.id.submit_error_btn)
    Button submitErrorBtn;
    @ViewInject(id=R.id.test_type_tv)
    TextView testTypeTV;

    TextView mSelLabel;
    TextView mRightAnswerLabel;
    LinearLayout rootLayout;
    ScrollView scrollView;
    /**
     * Question type code from getDeTestType. "3" shows answers as 正确/错误, "4" and "6" hide the
     * selection labels, and "2" changes what a tap on an option does.
     */
    String testType = "1";
    @ViewInject(id=R.id.user_answer_layout)
    LinearLayout userAnswerLayout;

    @ViewInject(id=R.id.merge_line_layout)
    LinearLayout mergeLineLayout;

    @ViewInject(id=R.id.user_answer)
    TextView userAnswerTV;

    @Override
    protected void initService() {
        service = new ContentService();
    }

    @Override
    protected void initController() {
        controller = new ContentController(service, this);
    }

    @Override
    public void onRequestDataSuccess(int type, Object... params) {

    }

    @Override
    public void onRequestDataFailed(int type, Object... params) {

    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test);
        initViews();
        initData();
    }

    @SuppressWarnings("static-access")
    @Override
    protected void initViews() {
        super.initViews();
        // Read from the launching intent; the two lookups below and the query in initData all
        // depend on it.
        chapterId = getIntent().getStringExtra("chapterId");
        // Opened here so initData, which runs right after initViews in onCreate, can query it.
        db = FinalDb.create(this, "syzg.db");
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rootLayout.setLongClickable(true);
        scrollView.setLongClickable(true);
        // The root layout and the scroll view both get a listener, so the callbacks fire over
        // either view; left() moves forward and right() moves back.
        rootLayout.setOnTouchListener(new MyGestureListener(this));
        scrollView.setOnTouchListener(new MyGestureListener(this));
        // The favourite star is hidden on this screen; the right-hand label is reused as the
        // remove button, which leads to deleteCurrentFavTest.
        favBtn.setVisibility(View.GONE);
        mQuestion = (TextView) findViewById(R.id.test_content);
        mRightAnswer = (TextView) findViewById(R.id.right_answer);
        mAnswerListView = (ListView) findViewById(R.id.answer_list);
        mReferenceLayout = (LinearLayout) findViewById(R.id.html_reference_layout);
        mRightAnswerLayout = (LinearLayout) findViewById(R.id.right_answer_layout);
        mHtmlReference = (TextView) findViewById(R.id.html_reference);
        mSelLabel = (TextView) findViewById(R.id.sel_label);
        mRightAnswerLabel = (TextView) findViewById(R.id.right_answer_label);
        headTitle.setText("我的收藏");
        rightLabel.setText("移除收藏");

        rightLabel.setOnClickListener(this);
        displayIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        mPrevBtn = (Button) findViewById(R.id.prev_btn);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mJumpBtn = (Button) findViewById(R.id.jump_btn);
        mPrevBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
        submitErrorBtn.setOnClickListener(this);

        // The first matching chapter and its book are kept for the error-feedback map sent from
        // onClick.
        chapter = db.findAllByWhere(Chapter.class, "id=" + chapterId).get(0);
        book = db.findAllByWhere(Book.class, "id=" + chapter.getBookId()).get(0);

    }

    private void initData() {
        // Each favourite adds its question id and a comma, so ids 12 and 15 give "12,15,". The
        // trailing comma is cut later to form "id in (12,15)".
        List<MyFavQuestion> myFavQuestions = db.findAllByWhere(MyFavQuestion.class, "chapter_id='" + chapterId + "'");
        String ids = "";
        for (MyFavQuestion myFavQuestion : myFavQuestions) {

            ids += myFavQuestion.getQuestionId() + ",";
        }
        // Any non-empty list leaves at least one digit plus a comma, so this is false only when
        // there are no favourites; then the screen closes, as it does when the last one is removed.
        if (ids.length() > 1) {
            ids = ids.substring(0, ids.length() - 1);
            testList = db.findAllByWhere(Test.class, "id in (" + ids + ")");
            // Title is one-based: index 0 of 3 questions shows 收藏题(1/3).
            headTitle.setText("收藏题(" + (index + 1) + "/" + testList.size() + ")");
            currentTest = testList.get(index);
            // The answer rows of the current question; their order in this list decides the option
            // letters.
            testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());
            // Letters are joined without a separator, here and in changeText, so a right A and C
            // give "AC".
            for (int y = 0; y < testAnswers.size(); y++) {
                if ("1".equals(testAnswers.get(y).getIsRight())) {
                    rightAnswerTxt += CHARS[y];
                }
            }
            // Types 6 and 4 hide the selection and right-answer labels, and type 5 hides the
            // header title. An exception here is swallowed, so the rest of the screen still draws.
            testType = currentTest.getDeTestType();
            try{
                if("6".equals(testType)){
                    mSelLabel.setVisibility(View.GONE);
                    mRightAnswerLabel.setVisibility(View.GONE);
                }else if("4".equals(testType)){
                    mSelLabel.setVisibility(View.GONE);
                    mRightAnswerLabel.setVisibility(View.GONE);
                }else if("5".equals(testType)){
                    header.headTitleTv.setVisibility(View.GONE);
                }
            }catch (Exception e){

            }
            testTypeTV.setText(QuestionUtils.testTypeMap.get(testType));
            if ("3".equals(testType)) {
                // For true/false questions, a right first option (A) shows 正确 and a right second
                // option (B) shows 错误.
                rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确").replaceAll("B", "错误");
            }
            mRightAnswer.setText(rightAnswerTxt);
            // The regex matches a literal backslash followed by n in the stored text and turns it
            // into an HTML break. LocalImageGetter supplies the drawables for any img tags.
            mQuestion.setText(Html.fromHtml(
                    currentTest.getDeQus().replaceAll("\\\\n", "<br>"),
                    new LocalImageGetter(), null));
            adapter = new AnswerListAdapter(testAnswers, this);
            mAnswerListView.setAdapter(adapter);
            mHtmlReference.setText(Html.fromHtml(
                    currentTest.getDeHtmlReference().replaceAll("\\\\n",
                            "<br>"), new LocalImageGetter(), null));
            // For types other than 2, a tap resets every row view to gray and reveals the
            // reference and right answer. It marks the tapped row with the error icon, then turns
            // each right row green with the check icon, so a correct tap ends up green. For type
            // 2, only the tapped row turns green and nothing is revealed.
            mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    try {
                        if (!"2".equals(currentTest.getDeTestType())) {
                            // getChildCount counts only the row views that currently exist in the
                            // ListView.
                            for (int i = 0; i < mAnswerListView.getChildCount(); i++) {
                                mAnswerListView.getChildAt(i).setBackground(
                                        getResources().getDrawable(R.drawable.bbuton_gray_border_rounded));
                            }

                            mReferenceLayout.setVisibility(View.VISIBLE);
                            mRightAnswerLayout.setVisibility(View.VISIBLE);
                            ((ImageView) view.findViewById(R.id.select_answer_iv))
                                    .setImageResource(R.drawable.icon_select_error);
                            for (int y = 0; y < testAnswers.size(); y++) {
                                if ("1".equals(testAnswers.get(y).getIsRight())) {
                                    mAnswerListView.getChildAt(y).setBackground(
                                            getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
                                    ((TextView)mAnswerListView.getChildAt(y).findViewById(R.id.answer_content)).setTextColor(Color.rgb(29,167,103));
                                    ((ImageView)mAnswerListView.getChildAt(y).findViewById(R.id.select_answer_iv)).setImageResource(R.drawable.icon_checkbox_btn);
                                }
                            }
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
                        }
                    } catch (Exception e) {
                        // Any failure while restyling rows is printed and ignored; the screen
                        // stays as it was.
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // With no favourites there is nothing to show, so the list is emptied and the activity
            // closes.
            testList.clear();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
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
                deleteCurrentFavTest();
                break;
            case R.id.test_display_btn:
                // Reveals the answer without an option being tapped. changeText hides both layouts
                // again when the question changes.
                mReferenceLayout.setVisibility(View.VISIBLE);
                mRightAnswerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.submit_error_btn:
                // The controller gets FEEDBACK_TEST with the book, chapter, question id and typed text.
                // The success message is shown at once, without waiting for a result.
                AlertDialogUtils.showInputDialog(this,"纠正本题错误", new AlertDialogUtils.CallBack(){

                    @Override
                    public void execute(Object... obj) {
                        Map<String, String> map = new HashMap<>();
                        map.put("packageName", SystemUtils.getPackageName(FavQuestionListActivity.this));
                        map.put("loginName", LocalSaveUtils.getLastUserLoginName());
                        map.put("bookName", book.getName());
                        map.put("chapterName", chapter.getDeName());
                        map.put("testId", currentTest.getId() + "");
                        map.put("content", obj[0]+"");
                        controller.handleEvent(ContentController.FEEDBACK_TEST, map);
                        showSuccessDialog("反馈问题成功,谢谢您.");
                    }

                }, 6);
                break;
            case R.id.jump_btn:
                // Input is 1-based and clamped to [1, size]. index is reset once the number is read, because
                // changeText adds an offset. With 5 questions, input 9 becomes 5, and
                // changeText(4) leaves index at 4. Non-numeric input shows a toast.
                AlertDialogUtils.showInputDialog(this,"跳转", new AlertDialogUtils.CallBack(){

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
                            ToastUtils.showMessage(FavQuestionListActivity.this, "输入错误");
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    private void deleteCurrentFavTest() {
        // The condition has no chapter filter, so it deletes every favourite row with this
        // question id.
        db.deleteByWhere(MyFavQuestion.class, "question_id = '" + currentTest.getId() + "'");
        // The remaining favourites for this chapter are queried again. When none are left,
        // finish() is requested and the steps below still run: testList empties, index becomes -1,
        // and changeText(0) moves it back to 0 without redrawing.
        List<MyFavQuestion> myFavQuestions = db.findAllByWhere(MyFavQuestion.class, "chapter_id='" + chapterId + "'");
        if (myFavQuestions.size() == 0) {
            finish();
        }

        // Drops the current question from the in-memory list so the shown count and positions
        // match the database.
        Iterator<Test> iter = testList.iterator();
        while (iter.hasNext()) {
            Test t = iter.next();
            if (t.getId() == currentTest.getId()) {
                iter.remove();
            }
        }
        // Removing the last of three questions at index 2 leaves two, so index becomes 1 and the
        // new last question shows. Removing from the middle keeps index, so the next question
        // moves into place.
        if (index >= testList.size()) {
            index = testList.size() - 1;
        }
        // An offset of 0 redraws whatever question now sits at index.
        changeText(0);
    }

    /**
     * Adds the offset to index and redraws only if the result is in range. At index 0, prev gives
     * -1, which is reset to 0, and nothing redraws. At the last question, next is clamped the same
     * way. rightAnswerTxt is cleared even when nothing redraws.
     */
    private void changeText(int i) {
        rightAnswerTxt = "";
        index += i;
        if (index < 0) {
            index = 0;
        } else if (index >= testList.size()) {
            index = testList.size() - 1;
        } else {
            headTitle.setText("收藏题(" + (index + 1) + "/" + testList.size() + ")");
            currentTest = testList.get(index);
            testType = currentTest.getDeTestType();
            testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());
            for (int y = 0; y < testAnswers.size(); y++) {
                if ("1".equals(testAnswers.get(y).getIsRight())) {
                    // Right A and C give "AC", as in initData.
                    rightAnswerTxt += CHARS[y];
                }
            }
            if ("3".equals(testType)) {
                rightAnswerTxt = rightAnswerTxt.replaceAll("A", "正确").replaceAll("B", "错误");
            }
            testTypeTV.setText(QuestionUtils.testTypeMap.get(testType));
            // Types 6 and 4 hide the selection and right-answer labels, as in initData.
            mSelLabel.setVisibility("6".equals(testType) || "4".equals(testType) ? View.GONE : View.VISIBLE);
            // The right-answer label follows the selection label, so both show or hide together.
            mRightAnswerLabel.setVisibility(mSelLabel.getVisibility());
            mRightAnswer.setText(rightAnswerTxt);
            mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));
            // A new adapter is set for each question; the tap listener set in initData stays on
            // the ListView and reads the updated currentTest and testAnswers.
            adapter = new AnswerListAdapter(testAnswers, this);
            mAnswerListView.setAdapter(adapter);
            // The reference and right answer start hidden for each question until an option is
            // tapped or the display button is pressed.
            mReferenceLayout.setVisibility(View.GONE);
            mRightAnswerLayout.setVisibility(View.GONE);
            mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n",
                    "<br>"), new LocalImageGetter(), null));


        }
    }
    /**
     * Connects swipe callbacks to navigation: left() moves one question forward and right() one
     * back, then each returns what the GestureListener base returns.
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
