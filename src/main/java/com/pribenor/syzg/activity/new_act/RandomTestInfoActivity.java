/*
 * Shows the instruction screen for the random quiz: the header back icon closes it, and the begin
 * button opens the random test screen through ActivityFactory.
 */
package com.pribenor.syzg.activity.new_act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.BaseActivity;
import com.pribenor.syzg.util.ActivityFactory;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 随机出题说明
 */
public class RandomTestInfoActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.begin_test_btn)
    Button beginBtn;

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
        setContentView(R.layout.activity_random_test_info);
        initViews();
    }

    @Override
    protected void initViews() {
        // Runs before header is touched, since the lines below use it.
        super.initViews();
        // Title text is set and made visible here because this screen sets up its own header
        // title.
        header.headTitleTv.setText("随机出题");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
        beginBtn.setOnClickListener(this);
    }

    /**
     * Only the header back icon and the begin button are registered with this listener, so no
     * other ids reach this switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_icon:
                finish();
                break;
            case R.id.begin_test_btn:
                startActivity(ActivityFactory.ActivityType.ACTIVITY_RANDOM_TEST_ACTIVITY, this);
                break;
        }
    }


}
