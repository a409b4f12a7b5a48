/*
 * Lists the content packages the server offers. onCreate opens the local syzg.db database, shows a
 * progress dialog and asks AppController for LIST_CONTENT with this app's package name. The answer
 * arrives in onRequestDataSuccess, which takes the parsed bean from the service and, on status
 * "1", hands the server list and every local ContentDownloadRecord to ContentListAdapter. Any
 * other status shows the server's message, and a failed request shows a generic server error; both
 * paths close the progress dialog first.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.adapter.ContentListAdapter;
import com.pribenor.syzg.bean.ResponseContentListBean;
import com.pribenor.syzg.bean.db.ContentDownloadRecord;
import com.pribenor.syzg.controller.AppController;
import com.pribenor.syzg.service.AppService;
import com.pribenor.syzg.util.SystemUtils;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务器上的内容列表,没有下载记录的内容标记为New
 */
public class ContentListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.content_list)
    ListView mContentList;

    /**
     * Opened in onCreate before the request is sent, so it is set when the answer is handled.
     */
    FinalDb db;

    @Override
    protected void initService() {
        service = new AppService();
    }

    @Override
    protected void initController() {
        controller = new AppController(this, service);
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        db = FinalDb.create(this, "syzg.db");
        initViews();

        showProgressDialog("正在获取内容列表...");
        controller.handleEvent(AppController.LIST_CONTENT, SystemUtils.getPackageName(this));
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("内容列表");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon:
                finish();
                break;
        }
    }

    @Override
    public void onRequestDataSuccess(int type, Object... param) {
        closeProgressDialog();
        switch (type) {
            case AppController.LIST_CONTENT:
                // The answer is fetched from the service by request type and cast to the bean that
                // LIST_CONTENT returns.
                ResponseContentListBean responseBean = (ResponseContentListBean) service.getData(type);
                if ("1".equals(responseBean.getStatus())) {
                    // All download records are read again on each successful answer; matching them
                    // to the server items is left to the adapter.
                    List<ContentDownloadRecord> recordList = db.findAll(ContentDownloadRecord.class);
                    mContentList.setAdapter(new ContentListAdapter(responseBean.getContentInfoList(), this, recordList));
                } else {
                    showErrorDialog(responseBean.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestDataFailed(int type, Object... param) {
        closeProgressDialog();
        showErrorDialog("服务器错误.");
    }
}
