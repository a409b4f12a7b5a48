/*
 * Shows the app's authorization screen and runs a purchase through the Alipay SDK's PayTask. On
 * open it reads the last user's locally saved UserInfo. An authorized user sees only the
 * authorized text. Otherwise the pay layout is shown and the controller is asked for the price
 * (event 4). Tapping pay sends event 3 with login name and package name, and onRequestDataSuccess
 * then passes the returned order string to payV2 on a new thread. The result map is posted to
 * mHandler, which marks the user authorized on success and offers to log in again.
 */
package com.pribenor.syzg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.PayResult;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseStringBean;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.controller.UserController;
import com.pribenor.syzg.service.UserService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SystemUtils;

import info.ishared.widget.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class AboutAlipayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code that ties the pay thread's result to the single case in mHandler; any other
     * what value falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;




    @ViewInject(id = R.id.pay_button)
    Button mAlipayBtn;

    @ViewInject(id = R.id.alipay_radio_btn)
    RadioButton alipayRadioBtn;

    @ViewInject(id = R.id.app_name)
    TextView appName;

    @ViewInject(id = R.id.pay_help_content)
    TextView helpTv;

    @ViewInject(id = R.id.auth_tv)
    TextView authTv;
    @ViewInject(id = R.id.un_auth_tv)
    TextView unAuthTv;

    @ViewInject(id = R.id.auth_layout)
    LinearLayout linearLayout;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.debug(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Authorization is written only to the local copy of the last user; the
                        // prompt that follows asks for a fresh login for it to take effect.
                        UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
                        userInfo.setAuth(true);
                        LocalSaveUtils.saveUserInfo(userInfo);
                        showYesNoDiaLog("支付成功，请退出当前用户重新登录后生效,是否重新登录?", new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Only position 0 opens the login screen; any other choice leaves
                                // the user on this screen.
                                if (position == 0) {
                                    startActivity(ActivityFactory.ActivityType.ACTIVITY_LOGIN, AboutAlipayActivity.this);
                                }

                            }
                        });
                    } else {
                        Toast.makeText(AboutAlipayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void initService() {
        // The service must exist before BaseActivity.onCreate registers this activity as its
        // listener and before initController hands it to UserController.
        service = new UserService();
    }

    @Override
    protected void initController() {
        controller = new UserController(this, service);
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_alipay);
        // Called after setContentView because the header lookup in BaseActivity.initViews needs
        // the inflated layout.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        appName.setText(getResources().getText(R.string.app_name) + "软件授权");
        header.headLeftIcon.setOnClickListener(this);
        header.headTitleTv.setText("授权帮助");
        header.headTitleTv.setVisibility(View.VISIBLE);

        header.headLeftIcon.setOnClickListener(this);
        helpTv.setOnClickListener(this);
        mAlipayBtn.setOnClickListener(this);


        UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());

        // Authorized users get no pay layout and no price request; the else branch is the only
        // path that fetches a price, and its progress dialog is closed in onRequestDataSuccess or
        // onRequestDataFailed.
        if (userInfo.getAuth()) {
            linearLayout.setVisibility(View.GONE);
            authTv.setVisibility(View.VISIBLE);
            unAuthTv.setVisibility(View.GONE);
            helpTv.setText(Html.fromHtml("如果你有任何问题，请\"<font color='blue'  >联系客服</font>\""));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            authTv.setVisibility(View.GONE);
            unAuthTv.setVisibility(View.VISIBLE);
            helpTv.setText(Html.fromHtml("其他支付方式或需要咨询客服， 请\"<font color='blue'  >联系客服</font>\""));
            showProgressDialog("正在请求价格.....");
            controller.handleEvent(4, SystemUtils.getPackageName(this));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon:
                finish();
                break;

            case R.id.pay_button:
                // Login is checked before the radio button; when the Alipay option is not checked,
                // a logged-in tap does nothing.
                if (!SystemUtils.isLogin()) {
                    showErrorDialog("请先登陆");
                    break;
                }
                if (alipayRadioBtn.isChecked()) {
                    requestAlipayOrderInfo();
                }
                break;
            case R.id.pay_help_content:

                Intent intent = new Intent(this, AboutActivity.class);
                // CLEAR_TOP reuses an AboutActivity already in the task by clearing the activities
                // above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Builds the order request from the last saved user's login name and this app's package name;
     * the response arrives as type 3 in onRequestDataSuccess.
     */
    private void requestAlipayOrderInfo() {

        UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginName", userInfo.getLoginName());
        map.put("packageName", SystemUtils.getPackageName(this));
        showProgressDialog("正在请求.....");
        controller.handleEvent(3, map);
    }


    @Override
    public void onRequestDataSuccess(int type, Object... objects) {
        // Closed for every result type and before the status check, so a rejected status still
        // leaves no spinner showing.
        closeProgressDialog();
        switch (type) {
            case 3://获取订单
                ResponseStringBean responseBean = (ResponseStringBean) service.getData(type);
                // Only status "1" starts a payment; any other status returns with the dialog
                // closed and no message.
                if ("1".equals(responseBean.getStatus())) {
                    final String orderInfo = responseBean.getStr();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 is synchronous and waits for the payment UI to finish, which
                            // is why it runs on its own thread rather than the main thread.
                            PayTask alipay = new PayTask(AboutAlipayActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            LogUtils.debug(result.toString());
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result goes back through mHandler so the success or failure UI
                            // is updated on the main thread.
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 在后台线程中发起支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                break;

            case 4://获取价格
                ResponseAppBean responseAppBean = (ResponseAppBean) service.getData(type);
                if ("1".equals(responseAppBean.getStatus())) {
                    // The label is built from the returned package price; for example, a price of
                    // 30 gives 支付  30元.
                    mAlipayBtn.setText("支付  "+responseAppBean.getAppPackage().getPrice() + "元");
                }

                break;

            default:
                break;
        }

    }


    @Override
    public void onRequestDataFailed(int type, Object... objects) {
        closeProgressDialog();
        // BaseActivity.onRequestDataFailed is empty, so a failed request only hides the progress
        // dialog here.
        super.onRequestDataFailed(type, objects);
    }
}
