/*
 * Shows a finished test for review one question at a time. The question list and the per-question
 * user answers come in through the intent as parallel lists, and both are read at the shared
 * index. For the question at that index, the answer options are loaded from the local database by
 * test id. initData draws the first question. changeText moves the index by one step, from the
 * buttons or from swipes, and draws again. showUserAnswerAndRightAnswer turns the chosen and the
 * correct options into letter lists. Tapping an option, or the header's right text, marks answers
 * as revealed in the adapter and can open the reference panel.
 */
package com.pribenor.syzg.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.TestExplainAnswerListAdapter;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.listener.GestureListener;
import com.pribenor.syzg.util.LocalImageGetter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 答案解析
 */
public class TestExplainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels options by their position in the list loaded from the database, so the option at
     * position i is shown as CHARS[i].
     */
    private final static String[] CHARS = {
            "A", "B", "C", "D", "E", "F"
    };
    @ViewInject(id = R.id.test_content)
    TextView mQuestion;
    @ViewInject(id = R.id.test_page)
    TextView mPager;
    @ViewInject(id = R.id.answer_list)
    ListView mAnswerListView;
    @ViewInject(id = R.id.prev_btn)
    Button mPrevBtn;
    @ViewInject(id = R.id.next_btn)
    Button mNextBtn;
    @ViewInject(id = R.id.html_reference_layout)
    LinearLayout mReferenceLayout;
    @ViewInject(id = R.id.html_reference)
    TextView mHtmlReference;
    @ViewInject(id = R.id.user_answer)
    TextView mUserAnswer;
    @ViewInject(id = R.id.right_answer)
    TextView mRightAnswer;

    LinearLayout rootLayout;

    ArrayList<Test> testList = new ArrayList<Test>();
    ArrayList<UserTestAnswer> userTestAnswerList;
    FinalDb db;

    Test currentTest;
    List<TestAnswer> testAnswers = new ArrayList<TestAnswer>();
    TestExplainAnswerListAdapter adapter;

    /**
     * The current question position, shared by initData, changeText and
     * showUserAnswerAndRightAnswer and used as an index into both testList and userTestAnswerList.
     */
    int index = 0;


    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        rootLayout = (LinearLayout) findViewById(R.id.at_root_layout);

        rootLayout.setLongClickable(true);
        // Touches on the root layout go to MyGestureListener, whose left and right callbacks page
        // through the questions the same way the buttons do.
        rootLayout.setOnTouchListener(new MyGestureListener(this));

        // Local database from which each question's answer options are fetched by test_id.
        db = FinalDb.create(this, "syzg.db");

        // Both extras must be present and of matching length, since userTestAnswerList.get(index)
        // is read for every question shown.
        testList = (ArrayList<Test>) getIntent().getSerializableExtra("testList");
        userTestAnswerList = (ArrayList<UserTestAnswer>) getIntent().getSerializableExtra("userTestAnswerList");

        initViews();
        initData();
    }

    private void initData() {
        // The pager is 1-based, so index 0 of 20 questions shows "1/20".
        mPager.setText(index + 1 + "/" + testList.size());
        currentTest = testList.get(index);

        // Options come back in database order, and that order fixes which letter each option gets.
        testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());

        // The regex matches a literal backslash followed by n in the stored text and turns it into
        // <br> before HTML parsing; LocalImageGetter supplies the drawables for any img tags.
        mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));

        // A new adapter is built for each question, holding its options and the user's answer for
        // that question.
        adapter = new TestExplainAnswerListAdapter(testAnswers, userTestAnswerList.get(index), this);
        mAnswerListView.setAdapter(adapter);
        mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));

        showUserAnswerAndRightAnswer();
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    protected void initViews() {
        super.initViews();

        header.headTitleTv.setText("答案解析");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headRightTv.setVisibility(View.GONE);
        header.headRightTv.setText("查看答案");

        mPrevBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        header.headRightTv.setOnClickListener(this);
        header.headLeftIcon.setOnClickListener(this);

        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                TestAnswer testAnswer = testAnswers.get(pos);
                // Marks only the tapped option as revealed and redraws the list; the reference
                // panel opens only when the tapped option is the correct one, flagged by "1".
                testAnswer.setShowAnswer(true);

                if (testAnswer.getIsRight().equals("1")) {
                    //显示html参考文章
                    mReferenceLayout.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();

            }
        });
    }

    private void changeText(int i) {
        // i is +1 or -1. On the last of 20 questions (index 19), a further next step gives 20,
        // which is clamped back to 19, and nothing is redrawn or animated.
        index += i;
        if (index < 0) {
            index = 0;
        } else if (index >= testList.size()) {
            index = testList.size() - 1;
        } else {
            mPager.setText(index + 1 + "/" + testList.size());
            currentTest = testList.get(index);

            testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());

            mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));

            adapter = new TestExplainAnswerListAdapter(testAnswers, userTestAnswerList.get(index), this);
            mAnswerListView.setAdapter(adapter);
            mHtmlReference.setText(Html.fromHtml(currentTest.getDeHtmlReference().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));
            // The new question's reference starts hidden, as the first one does.
            mReferenceLayout.setVisibility(View.GONE);

            showUserAnswerAndRightAnswer();

            //动画
            if (i == 1) {
                // A forward step plays push_left_out; a backward step plays push_right_out.
                rootLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            } else {
                rootLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            }
        }
    }

    private void showUserAnswerAndRightAnswer() {
        // Letters are collected with a trailing comma that is trimmed later. If the user picked
        // the options at positions 0 and 2, the result is "A,C," and then "A,C".
        String userSelect = "";
        String rightSelect = "";
        for (int i = 0; i < testAnswers.size(); i++) {
            //处理用户答案
            if (userTestAnswerList.get(index).getUserSelectIds().size() != 0 && userTestAnswerList.get(index).getUserSelectIds().contains(testAnswers.get(i).getId())) {
                userSelect += CHARS[i] + ",";
            }
            //处理正确答案
            if ("1".equals(testAnswers.get(i).getIsRight())) {
                rightSelect += CHARS[i] + ",";
            }
        }
        // An empty selection shows a fixed placeholder in place of letters.
        if (userTestAnswerList.get(index).getUserSelectIds().size() == 0) {
            mUserAnswer.setText("未选择");
        } else {
            mUserAnswer.setText(userSelect.substring(0, userSelect.length() - 1));
        }

        // The right-answer view is updated only when at least one option is marked correct.
        if (!"".equals(rightSelect)) {
            mRightAnswer.setText(rightSelect.substring(0, rightSelect.length() - 1));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon: {
                finish();
            }
            break;
            case R.id.head_right: {
                // Opens the reference panel and marks every correct option as revealed in one
                // step.
                mReferenceLayout.setVisibility(View.VISIBLE);
                for (TestAnswer testAnswer : testAnswers) {
                    if (testAnswer.getIsRight().equals("1")) {
                        testAnswer.setShowAnswer(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.prev_btn: {
                changeText(-1);
            }
            break;
            case R.id.next_btn: {
                changeText(1);
            }
            break;
        }
    }

    /**
     * Swiping left goes to the next question and swiping right to the previous one; the return
     * value is left to the base listener.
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
