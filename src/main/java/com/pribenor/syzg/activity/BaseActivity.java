/*
 * Common base for the app's screens, tying each one to an optional service and controller.
 * onCreate keeps the screen on, opens the SYZG_DB preferences and creates the progress HUD. It
 * then calls the subclass's initService, registers this activity as the service's data listener,
 * calls initController and registers with MyApplication. Subclasses call setContentView before
 * initViews, which looks up the shared header views by id. onDestroy releases the controller and
 * then the service, and the dialog helpers recreate the HUD when it is null.
 */
package com.pribenor.syzg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.controller.BaseController;
import com.pribenor.syzg.listener.OnDataChangedListener;
import com.pribenor.syzg.modal.HolderHeader;
import com.pribenor.syzg.service.BaseService;
import com.pribenor.syzg.util.ActivityFactory;

import info.ishared.widget.alertview.AlertView;
import info.ishared.widget.alertview.OnItemClickListener;
import info.ishared.widget.svprogresshud.SVProgressHUD;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivity extends FinalActivity implements OnDataChangedListener, Handler.Callback {

    /**
     * Uses this activity as its callback; handleMessage returns false, so messages sent here are
     * not consumed by this class.
     */
    protected Handler handler = new Handler(this);
    protected SharedPreferences sharedPreferences;
    protected BaseService service;
    protected BaseController controller;
    SVProgressHUD progressDialog;
    protected AlertView alertView;//对话框
    protected HolderHeader header;//头


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferences = getSharedPreferences("SYZG_DB", Context.MODE_PRIVATE);

        progressDialog = new SVProgressHUD(this);
        //初始化Service
        initService();
        // Subclasses with an empty initService leave service null, so no listener is registered
        // and onDestroy skips it.
        if (service != null) {
            service.addListener(BaseActivity.this);
        }
        //初始化Controller
        initController();

        MyApplication.getInstance().addActivity(this);
    }


    /**
     * 控制器或服务初始化
     */
    protected abstract void initService();

    /**
     * Called after initService and listener registration, so a controller can be built with a
     * ready service.
     */
    protected abstract void initController();

    protected void initViews() {
        initHeader();
    }


    /**
     * A header id missing from the current layout leaves that field null; header is rebuilt on
     * every initViews call.
     */
    private void initHeader() {
        header = new HolderHeader();
        header.headLeftIcon = (ImageView) findViewById(R.id.head_left_icon);
        header.headLeftTv = (TextView) findViewById(R.id.head_left);
        header.headTitleTv = (TextView) findViewById(R.id.head_title);
        header.headRightTv = (Button) findViewById(R.id.head_right);
        header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
    }

    /**
     * 启动Activity
     *
     * @param activityType
     * @param from
     * @param params
     */
    protected void startActivity(ActivityFactory.ActivityType activityType, Activity from, Object... params) {
        ActivityFactory.startActivity(activityType, from, params);
    }

    @Override
    public void onRequestDataSuccess(int type, Object... objs) {
    }

    @Override
    public void onRequestDataFailed(int type, Object... objs) {

    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the service it was given, and both are nulled
        // afterwards.
        if (controller != null) {
            controller.destory();
            controller = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new SVProgressHUD(this);
        }
        progressDialog.show();
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new SVProgressHUD(this);
        }
        progressDialog.showWithStatus(msg);
    }

    /**
     * Does nothing when the HUD is absent or already hidden, so callers can close it on every
     * result.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showErrorDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new SVProgressHUD(this);
        }
        progressDialog.showErrorWithStatus(msg);
    }

    protected void showSuccessDialog(String msg) {

        if (progressDialog == null) {
            progressDialog = new SVProgressHUD(this);
        }
        progressDialog.showSuccessWithStatus(msg);
    }



    @Override
    public void onBackPressed() {
        // Back first closes a visible HUD, then a visible alert, and only leaves the screen when
        // neither is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else if ((alertView != null && alertView.isShowing())) {
            alertView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 处理Controller返回信息
     *
     * @param msg
     */
    public abstract void handleControllerMsg(Message msg);


    /**
     * 对话框
     *
     * @param listener
     * @param msg
     */
    protected void showYesNoDiaLog(String msg, OnItemClickListener listener) {
        // Replaces alertView with a new alert so onBackPressed dismisses the latest one; the
        // listener receives the chosen item.
        alertView = new AlertView("提示", msg, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        alertView.show();
    }

    protected void showConfirmDiaLog(String msg, OnItemClickListener listener) {
        // Same as showYesNoDiaLog but with no cancel text, leaving only the 确定 item.
        alertView = new AlertView("提示", msg, null, new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        alertView.show();
    }
}
