/*
 * Shows an answer-sheet grid for a test in progress, always with 100 cells: entries from the
 * intent's answer list first, then blank placeholders. Tapping a cell returns its position as
 * "testIndex" to the calling screen and closes this one. While the grid is filled, allQuestionTest
 * is cleared if any question is unanswered or missing. Submit then either opens the results screen
 * directly or first asks for confirmation.
 */
package com.pribenor.syzg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.TestStatusGridViewAdapter;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.util.ActivityFactory;

import info.ishared.widget.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 测试第答题状态，示意图
 */
public class TestStatusActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.grid_view)
    GridView mGridView;

    @ViewInject(id = R.id.submit_btn)
    Button mSubmitTestBtn;

    TestStatusGridViewAdapter adapter;

    List<UserTestAnswer> girdViewData = new ArrayList<UserTestAnswer>(100);

    ArrayList<Test> testList;
    ArrayList<UserTestAnswer> userTestAnswerList;
    /**
     * Stays true only if initGridViewData finds all 100 entries present and answered.
     */
    boolean allQuestionTest = true;

    @Override
    protected void initService() {

    }

    @Override
    protected void initController() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_status);

        userTestAnswerList = (ArrayList<UserTestAnswer>) getIntent().getSerializableExtra("userTestAnswerList");
        testList = (ArrayList<Test>) getIntent().getSerializableExtra("testList");
        initViews();
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("提交答案");
        header.headLeftIcon.setOnClickListener(this);
        mSubmitTestBtn.setOnClickListener(this);
        initGridView();
    }

    private void initGridView() {
        initGridViewData();
        adapter = new TestStatusGridViewAdapter(girdViewData, this);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //退回跳转，并且跳转到index
                Intent intent = new Intent();
                // Cells follow list order, so the tapped position is the question index for the
                // caller to jump to.
                intent.putExtra("testIndex", position);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    private void initGridViewData() {
        girdViewData.clear();
        // The grid always has 100 cells. With 80 answers, 20 blank UserTestAnswer objects fill the
        // rest and the flag becomes false.
        for (int i = 0; i < 100; i++) {
            if (i < userTestAnswerList.size()) {
                if (userTestAnswerList.get(i).getUserSelectIds().size() == 0) {
                    allQuestionTest = false;
                }
                girdViewData.add(userTestAnswerList.get(i));
            } else {
                allQuestionTest = false;
                girdViewData.add(new UserTestAnswer());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon: {
                this.finish();
            }
            break;

            case R.id.submit_btn: {
                if (!allQuestionTest) {
                    showYesNoDiaLog("测试题没有全部做完,依然提交答案吗?", new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Choice 0 in the dialog confirms and submits; any other choice only
                            // closes the dialog.
                            if (position == 0) {
                                submitTheTest();
                            } else {
                                alertView.dismiss();
                            }
                        }
                    });
                }
                else {
                    submitTheTest();
                }
            }
            break;
        }
    }

    private void submitTheTest() {
        // Forwards the original lists, not the padded grid data, so the placeholders never reach
        // the results screen.
        startActivity(ActivityFactory.ActivityType.ACTIVITY_TEST_RESULTS, this, userTestAnswerList, testList);
    }
}
