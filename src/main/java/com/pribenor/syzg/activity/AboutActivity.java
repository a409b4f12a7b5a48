/*
 * Shows the About screen: a header titled 关于 whose left icon closes the screen, and the app name
 * followed by " V" and the version. The service, controller and message hooks that BaseActivity
 * requires are left empty, because this screen sends no requests.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.Cst;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于:应用名称和版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.app_name)
    TextView appName;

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
        // The layout is set before initViews, since initViews fills the app_name view and the
        // header.
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("关于");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);

        // Cst.APP_VERSION is the installed version that the version checks in MoreFragment and
        // PagerMainActivity also use.
        appName.setText(getResources().getText(R.string.app_name) + " V" + Cst.APP_VERSION);
    }

    @Override
    public void onClick(View v) {
        // Only the header's back icon is handled; any other click does nothing.
        switch (v.getId()) {
            case R.id.head_left_icon:
                finish();
                break;
        }
    }
}
