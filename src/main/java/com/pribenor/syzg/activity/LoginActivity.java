/*
 * Logs a user in and offers registration and password recovery. login() checks that both trimmed
 * fields are non-empty, keeps them in loginName and password, and sends USER_LOGIN through
 * UserController with a map of the two values. The forgot-password dialog sends
 * REQUEST_FORGET_PASSWORD with the phone number in the same way. Both answers come back in
 * onRequestDataSuccess, which takes the parsed bean from the service by request type. A status "1"
 * login stores the user id, profile, name and password locally and opens the main screen, and a
 * status "1" recovery shows the server's text. Any other status shows the server's message.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.ResponseStringBean;
import com.pribenor.syzg.bean.ResponseUserBean;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.controller.UserController;
import com.pribenor.syzg.service.UserService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.AlertDialogUtils;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.login_name)
    EditText mLoginName;
    @ViewInject(id = R.id.password)
    EditText mPassword;
    @ViewInject(id = R.id.login_btn)
    Button mLoginBtn;
    @ViewInject(id = R.id.reg_btn)
    Button mRegBtn;
    @ViewInject(id = R.id.forget_pwd_tv)
    TextView mForgetPwdTv;

    // The values sent with the login request, stored once the server accepts them.
    private String loginName;
    private String password;

    @Override
    protected void initService() {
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
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        header.headTitleTv.setText("登录");
        header.headTitleTv.setVisibility(View.VISIBLE);
        header.headLeftIcon.setOnClickListener(this);

        mLoginBtn.setOnClickListener(this);
        mRegBtn.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_icon:// 返回主页面
                // Unlike the back icons of the other screens, this one opens the main screen
                // instead of calling finish().
                startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, this);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.reg_btn:// 跳转到注册页面
                startActivity(ActivityFactory.ActivityType.ACTIVITY_REGISTER, this);
                break;
            case R.id.forget_pwd_tv:
                forgetPassword();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Trimmed the same way RegisterActivity trims what it registers.
        String name = mLoginName.getText().toString().trim();
        String pwd = mPassword.getText().toString().trim();
        // The name is checked before the password, so when both are empty only the name error is
        // shown.
        if (StringUtils.isEmpty(name)) {
            showErrorDialog("登陆名不能为空.");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            showErrorDialog("密码不能为空.");
            return;
        }
        loginName = name;
        password = pwd;
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("loginName", loginName);
        parames.put("password", password);
        // The dialog stays open until onRequestDataSuccess or onRequestDataFailed closes it.
        showProgressDialog("正在登录...");
        controller.handleEvent(UserController.USER_LOGIN, parames);
    }

    /**
     * 忘记密码:输入手机号码后提交
     */
    private void forgetPassword() {
        AlertDialogUtils.showInputDialog(this, "请输入注册时的手机号码", new AlertDialogUtils.CallBack() {
            @Override
            public void execute(Object... obj) {
                // obj[0] is the dialog's text; it is trimmed, so input made only of spaces counts
                // as empty.
                String phone = obj[0].toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    showErrorDialog("手机号码不能为空.");
                    return;
                }
                HashMap<String, String> parames = new HashMap<String, String>();
                parames.put("phone", phone);
                showProgressDialog("正在提交...");
                controller.handleEvent(UserController.REQUEST_FORGET_PASSWORD, parames);
            }
        });
    }

    @Override
    public void onRequestDataSuccess(int type, Object... param) {
        closeProgressDialog();
        switch (type) {
            case UserController.USER_LOGIN: {
                ResponseUserBean responseBean = (ResponseUserBean) service.getData(type);
                // Read before the status check; on any status other than "1" this value is not
                // used.
                UserInfo userInfo = responseBean.getUserInfo();
                // Status "1" means the credentials were accepted; every per-user feature reads
                // the user through the last user id stored here.
                if ("1".equals(responseBean.getStatus())) {
                    LocalSaveUtils.saveLastUserId(userInfo.getUserId());
                    LocalSaveUtils.saveUserInfo(userInfo);
                    LocalSaveUtils.saveLastUserLoginName(loginName);
                    LocalSaveUtils.saveLastUserLoginPwd(password);
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, this);
                } else {
                    showErrorDialog(responseBean.getMessage());
                }
                break;
            }
            case UserController.REQUEST_FORGET_PASSWORD: {
                ResponseStringBean responseBean = (ResponseStringBean) service.getData(type);
                if ("1".equals(responseBean.getStatus())) {
                    // On success the recovery answer is the string under "object", shown as it
                    // comes.
                    showSuccessDialog(responseBean.getStr());
                } else {
                    showErrorDialog(responseBean.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onRequestDataFailed(int type, Object... param) {
        // Login and recovery share this handler, so a failure gives the same message for both
        // requests.
        closeProgressDialog();
        showErrorDialog("服务器错误.");
    }
}
