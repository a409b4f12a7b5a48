/*
 * Runs a timed random quiz. On creation it pulls up to 100 random questions of three stored type
 * codes from the local database, shows them one at a time with their answers, and counts down
 * while the user works. index points into testList, and userTestAnswerList keeps one
 * UserTestAnswer per position. Swipes, the multi-answer submit button and an index returned by
 * another screen all move between questions through changeText, which reloads the question, its
 * answers and the saved picks. Picks are written into the current record as rows are tapped, and
 * both lists go to the status screen on submit and to the results screen when time runs out.
 */
package com.pribenor.syzg.activity.new_act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.adapter.AnswerListAdapter;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.listener.GestureListener;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.AlertDialogUtils;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.QuestionUtils;
import com.pribenor.syzg.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 随机出题
 */
public class RandomTestActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.answer_list)
    ListView mAnswerListView;
    @ViewInject(id = R.id.test_content)
    TextView mQuestion;

    /**
     * Not injected like its neighbours; onCreate looks it up by id before the timer starts writing
     * to it.
     */
    TextView mTimer;

    @ViewInject(id = R.id.test_count)
    TextView mTestCount;

    @ViewInject(id = R.id.test_type)
    TextView mTestType;

    @ViewInject(id = R.id.rt_submit_mult_btn)
    Button mSubmitAnswerBtn;

    @ViewInject(id = R.id.submit_test_btn)
    Button mSubmitTestBtn;

    FinalDb db;
    ArrayList<Test> testList = new ArrayList<Test>();
    MyCountDownTimer countDownTimer;

    List<TestAnswer> testAnswers = new ArrayList<TestAnswer>();
    LinearLayout rootLayout;
    ScrollView scrollView;
    AnswerListAdapter adapter;

    /**
     * Entry i holds the picks for testList.get(i), and entries are kept when the user moves away,
     * which is how earlier choices reappear on return.
     */
    ArrayList<UserTestAnswer> userTestAnswerList = new ArrayList<UserTestAnswer>();

    UserTestAnswer currentUserTestAnswer = null;

    /**
     * Zero-based position in testList of the question on screen.
     */
    int index = 0;

    /**
     * Type code of the current question: "2" turns on toggling and the submit button, while "1"
     * and "3" move to the next question on the first tap.
     */
    String testType = "1";

    private String chapterId = "0";

    Test currentTest;

    Book book;

    Chapter chapter;

    /**
     * Static handle to the running screen; onDestroy clears it only if it still points here.
     */
    public static RandomTestActivity instance;

    @Override
    protected void initService() {
    }

    @Override
    protected void initController() {
    }

    @Override
    public void handleControllerMsg(Message message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_test);
        rootLayout = (LinearLayout) findViewById(R.id.rd_root_layout);
        scrollView = (ScrollView) findViewById(R.id.rd_scrollView);
        rootLayout.setLongClickable(true);
        scrollView.setLongClickable(true);
        // Both the outer layout and the scroll view get their own listener, so swipes are caught
        // over either view.
        rootLayout.setOnTouchListener(new MyGestureListener(this));
        scrollView.setOnTouchListener(new MyGestureListener(this));
        mTimer = (TextView) findViewById(R.id.test_timer);

        db = FinalDb.create(this, "syzg.db");

        // The ORDER BY and limit ride inside the where string handed to FinalDb, giving up to 100
        // questions in random order from three type codes.
        testList = (ArrayList<Test>) db.findAllByWhere(Test.class, "test_type='6A8CBC617E227C45' or test_type='E2C1C3E82FDA91FB' or test_type='C36755C37182F2A7' ORDER BY RANDOM() limit 100");
        // Placeholder count; initData replaces it with position/size of the loaded list.
        mTestCount.setText("/" + Cst.TEST_COUNT);

        initData();

        // Cst.TEST_TIME minutes (two hours), ticking once a second; when it runs out the result
        // screen opens.
        countDownTimer = new MyCountDownTimer(Cst.TEST_TIME * 60 * 1000, 1000);
        countDownTimer.start();
        findViewById(R.id.back_icon).setOnClickListener(this);
        mSubmitTestBtn.setOnClickListener(this);
        mSubmitAnswerBtn.setOnClickListener(this);
        instance = this;
    }

    /**
     * Prefills one empty answer record per expected question, shows the first question the same
     * way changeText does, and installs the answer click handler once; the handler reads
     * testAnswers, testType and currentUserTestAnswer at click time, so it keeps working after
     * changeText swaps them.
     */
    private void initData() {
        for(int i=0;i<Cst.TEST_COUNT;i++) {
            userTestAnswerList.add(new UserTestAnswer());
        }
        addOrLoadUserSelectAnswer(index + 1);
        mTestCount.setText((index + 1) + "/" + testList.size());
        currentTest = testList.get(index);
        this.testType = currentTest.getDeTestType();
        mSubmitAnswerBtn.setVisibility(View.GONE);
        if ("2".equals(testType)) {
            mSubmitAnswerBtn.setVisibility(View.VISIBLE);
        }
        mTestType.setText(QuestionUtils.testTypeMap.get(testType));
        this.testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());
        // Literal backslash-n sequences in the stored text become <br> before HTML parsing, and
        // images in the HTML are resolved by LocalImageGetter.
        mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));

        // Re-marks answers the user already picked so the adapter shows them selected.
        for (TestAnswer testAnswer : testAnswers) {
            if (currentUserTestAnswer.getUserSelectIds().contains(testAnswer.getId())) {
                testAnswer.setSelected(true);
            }
        }
        adapter = new AnswerListAdapter(testAnswers, this);
        mAnswerListView.setAdapter(adapter);

        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The tapped row is added, or removed when the type is "2" and it was already
                // chosen; for other types every other row is cleared, so one pick remains.
                // Example: type "1", rows A, B, C with A picked, tap C: A is unselected and
                // removed, C is selected and added.
                for (int i = 0; i < testAnswers.size(); i++) {
                    if (i == pos) {
                        if ("2".equals(testType) && currentUserTestAnswer.getUserSelectIds().contains(testAnswers.get(i).getId())) {
                            testAnswers.get(i).setSelected(false);
                            currentUserTestAnswer.getUserSelectIds().remove(testAnswers.get(i).getId());
                        } else {
                            testAnswers.get(i).setSelected(true);
                            currentUserTestAnswer.getUserSelectIds().add(testAnswers.get(i).getId());
                        }
                    } else {
                        if (!"2".equals(testType)) {
                            testAnswers.get(i).setSelected(false);
                            currentUserTestAnswer.getUserSelectIds().remove(testAnswers.get(i).getId());
                        }
                    }
                    // Correct answer ids of the question are added to the record on every tap so
                    // the result screens can compare them with the picks.
                    if ("1".equals(testAnswers.get(i).getIsRight())) {
                        currentUserTestAnswer.getRightIds().add(testAnswers.get(i).getId());
                    }
                }

                adapter.notifyDataSetChanged();
                // Single-pick types move straight on to the next question after a tap.
                if ("1".equals(testType) || "3".equals(testType)) {
                    changeText(1);
                }
            }
        });
    }

    /**
     * Swipe left goes to the next question, swipe right to the previous one.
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

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTimer.setText("00:00");
            onTimeFinished();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 125000 ms left gives 125 s, minute 2, second 125 - 120 = 5, shown as 倒计时
            // 02:05.
            int minute = Long.valueOf(millisUntilFinished / 1000 / 60).intValue();
            int second = Long.valueOf((millisUntilFinished / 1000) - minute * 60).intValue();
            mTimer.setText("倒计时 " + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
        }
    }

    /**
     * Takes a one-based position; when the list is shorter than that, one blank record is
     * appended, then the record at position - 1 becomes current.
     */
    private void addOrLoadUserSelectAnswer(int index) {
        if (userTestAnswerList.size() < index) {
            userTestAnswerList.add(new UserTestAnswer());
        }
        currentUserTestAnswer = userTestAnswerList.get(index - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                AlertDialogUtils.showYesNoDiaLog(this, "确定要退出测试吗?", new AlertDialogUtils.Executor() {
                    @Override
                    public void execute() {
                        finish();
                    }
                });
                break;
            case R.id.rt_submit_mult_btn:
                changeText(1);
                break;
            case R.id.submit_test_btn:
                // Hands the answers and questions to the status screen; the timer keeps running.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_STATUS, this, userTestAnswerList, testList);
                break;
        }
    }

    /**
     * Moves index by i (1 forward, -1 back, 0 redraw in place). A step past either end pins index
     * to that end and redraws nothing, so the current question stays. Otherwise the question, type
     * label, answers and earlier picks are reloaded, and the scroll view slides out left for
     * forward moves and right for all others.
     */
    private void changeText(int i) {
        index += i;
        if (index < 0) {
            index = 0;
        } else if (index >= testList.size()) {
            index = testList.size() - 1;
        } else {
            addOrLoadUserSelectAnswer(index + 1);
            mTestCount.setText((index + 1) + "/" + testList.size());
            currentTest = testList.get(index);
            this.testType = currentTest.getDeTestType();
            mSubmitAnswerBtn.setVisibility(View.GONE);
            if ("2".equals(testType)) {
                mSubmitAnswerBtn.setVisibility(View.VISIBLE);
            }
            mTestType.setText(QuestionUtils.testTypeMap.get(testType));
            this.testAnswers = db.findAllByWhere(TestAnswer.class, "test_id=" + currentTest.getId());
            for (TestAnswer testAnswer : testAnswers) {
                if (currentUserTestAnswer.getUserSelectIds().contains(testAnswer.getId())) {
                    testAnswer.setSelected(true);
                }
            }
            mQuestion.setText(Html.fromHtml(currentTest.getDeQus().replaceAll("\\\\n", "<br>"), new LocalImageGetter(), null));
            adapter = new AnswerListAdapter(testAnswers, this);
            mAnswerListView.setAdapter(adapter);
            if (i == 1) {
                scrollView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            } else {
                scrollView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Cst.REQUEST_TEST_INDEX && resultCode == RESULT_OK) {
            // Jumps to the position sent back by the called screen; changeText(0) then redraws it
            // without moving.
            index = data.getIntExtra("testIndex", 0);
            changeText(0);
        }
    }

    /**
     * Called from onFinish; the picks made so far go straight to the results screen.
     */
    private void onTimeFinished() {
        ToastUtils.showMessage(this, "时间到了....");
        startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_RESULTS, this, userTestAnswerList, testList);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so no later tick or finish callback touches the destroyed views or opens the
        // results screen.
        countDownTimer.cancel();
        // Released so the static field does not keep this closed screen and its views.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
