/*
 * Scores a finished random test and shows the result. It first closes the running test screen,
 * then reads the question and answer lists from the intent. It counts correct answers and collects
 * the wrong ones; for a logged-in user, each answered wrong question is stored once as an error
 * question together with its chapter and book. It then fills the score texts and colours the
 * screen by score band. Next it adds to the cumulative UserScore totals (answers, correct answers,
 * distinct test days, expected score), which are saved only when logged in. Finally it fills the
 * grid, and the bottom buttons reopen the test screen with either the wrong subset or all
 * questions.
 */
package com.pribenor.syzg.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.new_act.RandomTestActivity;
import com.pribenor.syzg.adapter.TestResultGridViewAdapter;
import com.pribenor.syzg.bean.UserScore;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 测试结果，登录后在本地保存错题
 */
public class TestResultsActivity extends BaseActivity implements View.OnClickListener {

    ////////////////head//////////////////////////////////
    //顶部的标题文本
    @ViewInject(id = R.id.tr_head_title)
    TextView mTitle;
    //顶部的图标，点击退出这个activity
    @ViewInject(id = R.id.tr_head_left_icon)
    ImageView mLeftIcon;
    ////////////成绩显示区////////////////////////////////////
    @ViewInject(id = R.id.test_result_image_layout)
    LinearLayout imageLayout;
    @ViewInject(id = R.id.test_result_title_layout)
    RelativeLayout titleLayout;
    @ViewInject(id = R.id.test_result_info_layout)
    LinearLayout infoLayout;
    @ViewInject(id = R.id.test_result_layout)
    LinearLayout resultLayout;

    @ViewInject(id = R.id.tr_user_score)
    TextView mUserScore;
    @ViewInject(id = R.id.tr_test_right_count_tv)
    TextView mRightCount;
    @ViewInject(id = R.id.tr_test_error_count_tv)
    TextView mErrorCount;
    ////////////成绩显示区////////////////////////////////////

    //////////////底部的操作区域/////////////////////
    @ViewInject(id = R.id.wrong_test_btn)
    Button mWrongBtn;
    @ViewInject(id = R.id.all_test_btn)
    Button mAllBtn;
    //////////////底部的操作区域/////////////////////

    //////////////gird view展示测试的情况///////////////////////////////
    TestResultGridViewAdapter adapter;
    @ViewInject(id = R.id.grid_view)
    GridView mGridView;
    /**
     * 100 is only the starting capacity; the list holds exactly the entries of userTestAnswerList.
     */
    List<UserTestAnswer> girdViewData = new ArrayList<UserTestAnswer>(100);
    ////////////////////////////////////////////////

    //正确答案的数量
    int rightAnswerCount = 0;

    /**
     * testList and userTestAnswerList are parallel: entry i of one belongs to entry i of the
     * other.
     */
    ArrayList<Test> testList;
    ArrayList<UserTestAnswer> userTestAnswerList;


    /**
     * Filled in step with each other in initData and passed together to the test screen by the
     * wrong-answers button.
     */
    ArrayList<Test> wrongTestList = new ArrayList<Test>();
    ArrayList<UserTestAnswer> wrongUserTestAnswerList = new ArrayList<UserTestAnswer>();
    FinalDb db;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = FinalDb.create(this, "syzg.db");


        // Finishes the test screen through its static instance, which must be set when this screen
        // opens.
        RandomTestActivity.instance.finish();

        setContentView(R.layout.activity_test_results);

        userTestAnswerList = (ArrayList<UserTestAnswer>) getIntent().getSerializableExtra("userTestAnswerList");
        testList = (ArrayList<Test>) getIntent().getSerializableExtra("testList");

        initViews();
    }

    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    protected void initViews() {
        super.initViews();
        mTitle.setText("测试结果");

        mLeftIcon.setOnClickListener(this);

        initData();
        initGridView();
        mWrongBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
    }

    private void initData() {
        //初始化数据
        for (int i = 0; i < userTestAnswerList.size(); i++) {
            UserTestAnswer userTestAnswer = userTestAnswerList.get(i);
            // Unanswered questions are not right, so they also land in the wrong lists, but only
            // answered ones are saved to the database.
            if (userTestAnswer.isAnswerRight()) {
                rightAnswerCount++;
            } else {
                //得到错误的试题
                wrongTestList.add(testList.get(i));
                wrongUserTestAnswerList.add(userTestAnswer);


                //如果用户选择了并且已登录，保存到本地
                if (userTestAnswer.getUserSelectIds().size() != 0 && SystemUtils.isLogin()) {
                    // The local error-question row records the user id of the last logged-in user.
                    UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
                    try {
                        //查询到，是否已经存在了，如果已经存在了，就不要保存了
                        List<MyErrorQuestion> existQuestions = db.findAllByWhere(MyErrorQuestion.class, "question_id='"
                                + testList.get(i).getId() + "'  and user_id=" + LocalSaveUtils.getLastUserId());
                        // The lookup by question and user keeps one row per question and user;
                        // question_id is compared as a quoted string because it is saved as a
                        // string below.
                        if (existQuestions == null || existQuestions.size() == 0) {
                            //此可以保存了
                            Chapter chapter = db.findAllByWhere(Chapter.class, "id=" + testList.get(i).getChapterId()).get(0);
                            MyErrorQuestion myErrorQuestion = new MyErrorQuestion();
                            myErrorQuestion.setUserId(userInfo.getUserId());
                            // The numeric ids are stored as strings by concatenation with "".
                            myErrorQuestion.setChapterId("" + testList.get(i).getChapterId());
                            myErrorQuestion.setBookId("" + chapter.getBookId());
                            myErrorQuestion.setQuestionId("" + testList.get(i).getId());

                            LogUtils.debug(myErrorQuestion.toString());
                            db.save(myErrorQuestion);
                        }
                    } catch (Exception exception) {
                        //忽略保存错题时的异常
                    }

                }
            }
        }
        //初始化用户测试结题的选择
        girdViewData.addAll(userTestAnswerList);
        //计算成绩
        calculateScore();
        calculateUserScore();

    }

    private void calculateScore() {
        // Each correct answer is one point, and the wrong count is taken from a fixed 100. For
        // example, 72 right gives a score of 72 and a wrong count of 28, which falls in the yellow
        // band.
        mUserScore.setText("" + rightAnswerCount);
        mRightCount.setText("" + rightAnswerCount);
        mErrorCount.setText("" + (100 - rightAnswerCount));

        //出现测试得分情况的颜色变化
        if (rightAnswerCount < 60) {
            // Bands: below 60 is red, 60 to 79 is yellow, and 80 or more is green.
            changedThBackground("red");
        } else if (rightAnswerCount >= 60 && rightAnswerCount < 80) {
            changedThBackground("yellow");
        } else {
            changedThBackground("green");
        }

    }

    private void calculateUserScore() {

        // Starts from the stored totals for the last user id, or from a new UserScore when none is
        // stored.
        UserScore userScore = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getUserScore();

        if (userScore == null) {
            userScore = new UserScore();
        }
        //所有测试次数
        int testSum = 0;
        int testRightSum = 0;

        for (int i = 0; i < userTestAnswerList.size(); i++) {
            UserTestAnswer userTestAnswer = userTestAnswerList.get(i);
            // Only answered questions count, so skipped ones neither raise testSum nor lower the
            // correct ratio.
            if (userTestAnswer.getUserSelectIds().size() != 0) {
                if (userTestAnswer.isAnswerRight()) {
                    testRightSum++;
                }
                testSum++;
            }
        }
        userScore.setTestSum(userScore.getTestSum() + testSum);
        userScore.setTestRightSum(userScore.getTestRightSum() + testRightSum);
        //用户这是第几天
        Date lastTestDate = userScore.getLastTestDay();
        // The first recorded test sets the day count to 1.
        if (lastTestDate == null) {
            userScore.setLastTestDay(new Date());
            userScore.setTestDays(1);
        }
        else {
            Calendar lastTestCalendar = Calendar.getInstance();
            lastTestCalendar.setTime(lastTestDate);
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(new Date());
            // The day count rises once per new calendar day. A last test on the 3rd and a test now
            // on the 4th adds 1; a second test on the same day only updates the timestamp.
            if (todayCalendar.get(Calendar.YEAR) == lastTestCalendar.get(Calendar.YEAR)) {
                if (todayCalendar.get(Calendar.MONTH) == lastTestCalendar.get(Calendar.MONTH)) {
                    if (todayCalendar.get(Calendar.DAY_OF_MONTH) == lastTestCalendar.get(Calendar.DAY_OF_MONTH)) {
                        //就是这一天，修改最后日期，天数不用修改
                        userScore.setLastTestDay(todayCalendar.getTime());
                    } else {
                        userScore.setLastTestDay(todayCalendar.getTime());
                        userScore.setTestDays(userScore.getTestDays() + 1);
                    }
                } else {
                    userScore.setLastTestDay(todayCalendar.getTime());
                    userScore.setTestDays(userScore.getTestDays() + 1);
                }
            } else {
                userScore.setLastTestDay(todayCalendar.getTime());
                userScore.setTestDays(userScore.getTestDays() + 1);
            }
        }
        //预期得分
        Double expectScore= userScore.getTestRightSum()*1.0 / userScore.getTestSum()*100;
        // The expected score is the overall percentage of correct answers, truncated by intValue.
        // For example, 2 right of 3 gives 66.66…, which becomes 66.
        userScore.setExpectScore(expectScore.intValue());
        // The updated totals are stored only for a logged-in user; otherwise they are computed and
        // dropped.
        if (SystemUtils.isLogin()) {
            UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
            userInfo.setUserScore(userScore);
            LocalSaveUtils.saveUserInfo(userInfo);
        }
    }

    private void initGridView() {
        adapter = new TestResultGridViewAdapter(girdViewData, this);
        // The transparent selector removes the grid's pressed highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_head_left_icon: {

                finish();
            }
            break;

            case R.id.wrong_test_btn: {
                // Sends the parallel wrong-only lists, so the test screen shows just the missed
                // questions.
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST, this, wrongUserTestAnswerList, wrongTestList);
            }
            break;

            case R.id.all_test_btn: {
                startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST, this, userTestAnswerList, testList);
            }
            break;
        }
    }

    public void changedThBackground(String color) {
        // Takes one of three colour names; any other string leaves every background unchanged.
        switch (color) {
            case "green": {
                titleLayout.setBackgroundResource(R.color.result_green);
                infoLayout.setBackgroundResource(R.color.result_green);
                resultLayout.setBackgroundResource(R.color.result_green);
                imageLayout.setBackgroundResource(R.drawable.bg_test_result_green);
            }
            break;

            case "yellow": {
                titleLayout.setBackgroundResource(R.color.result_yellow);
                infoLayout.setBackgroundResource(R.color.result_yellow);
                resultLayout.setBackgroundResource(R.color.result_yellow);
                imageLayout.setBackgroundResource(R.drawable.bg_test_result_yellow);
            }
            break;

            case "red": {
                titleLayout.setBackgroundResource(R.color.result_red);
                infoLayout.setBackgroundResource(R.color.result_red);
                resultLayout.setBackgroundResource(R.color.result_red);
                imageLayout.setBackgroundResource(R.drawable.bg_test_result_red);
            }
            break;
        }
    }
}
