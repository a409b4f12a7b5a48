/*
 * Collects registration details, checks them locally and submits them through UserController, then
 * reports the outcome. checkInput returns the first error in a fixed order, or an empty string
 * when all checks pass, and only then is the request sent. The result comes back through
 * onRequestDataSuccess or onRequestDataFailed, which first close the progress dialog.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.ResponseBean;
import com.pribenor.syzg.controller.UserController;
import com.pribenor.syzg.service.UserService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The form fields are read, trimmed, in both checkInput and submitRegInfo.
	 */
	@ViewInject(id = R.id.reg_login_name)
	TextView mLoginName;
	@ViewInject(id = R.id.reg_password)
	TextView mPassword;
	@ViewInject(id = R.id.reg_re_password)
	TextView mRePassword;
	@ViewInject(id = R.id.reg_name)
	TextView mName;
	@ViewInject(id = R.id.reg_phone)
	TextView mPhone;
	@ViewInject(id = R.id.reg_email)
	TextView mEmail;
	@ViewInject(id = R.id.reg_submit_btn)
	Button mSubmitBtn;

	/**
	 * Supplies the service and controller that the submit flow and the result callbacks rely on.
	 */
	@Override
	protected void initService() {
		service = new UserService();
	}

	@Override
	protected void initController() {
		controller = new UserController(this, service);
	}

	/**
	 * Results arrive through onRequestDataSuccess and onRequestDataFailed, so no messages are
	 * handled here.
	 */
	@Override
	public void handleControllerMsg(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// mSubmitBtn is used right after setContentView, so it must already be bound by then.
		mSubmitBtn.setOnClickListener(this);
		initView();
	}

	private void initView() {
		super.initViews();
		header.headTitleTv.setText("注册");
		header.headLeftIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_icon:// 跳转到登陆页面
			startActivity(ActivityFactory.ActivityType.ACTIVITY_LOGIN, this);
			break;
		case R.id.reg_submit_btn:// 提交注册信息
			// An empty string means every check passed; otherwise the message is shown and nothing
			// is sent.
			String errorMsg = checkInput();
			if (StringUtils.isEmpty(errorMsg)) {
				submitRegInfo();
			} else {
				showErrorDialog(errorMsg);
			}
			break;
		}

	}

	/**
	 * 提交注册信息
	 */
	private void submitRegInfo() {
		// The repeated password only takes part in validation and is not sent.
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("loginName", mLoginName.getText().toString().trim());
		parames.put("password", mPassword.getText().toString().trim());
		parames.put("name", mName.getText().toString().trim());
		parames.put("phone", mPhone.getText().toString().trim());
		parames.put("email", mEmail.getText().toString().trim());
		showProgressDialog("正在注册...");
		controller.handleEvent(UserController.USER_REGISTER, parames);
	}

	@Override
	public void onRequestDataSuccess(int type, Object... param) {
		closeProgressDialog();
		switch (type) {
		case UserController.USER_REGISTER:
			ResponseBean responseBean = (ResponseBean) service.getData(type);
			if ("1".equals(responseBean.getStatus())) {
				showSuccessDialog("注册成功.");
				startActivity(ActivityFactory.ActivityType.ACTIVITY_LOGIN, this);
			} else {
				showErrorDialog(responseBean.getMessage());
			}
			break;
		}
	}

	@Override
	public void onRequestDataFailed(int type, Object... param) {
		// Any failure shows one generic server-error message.
		closeProgressDialog();
		showErrorDialog("服务器错误.");
	}

	/**
	 * 检查输入项
	 */
	private String checkInput() {
		String errorMsg = "";
		String loginName = mLoginName.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		String rePassword = mRePassword.getText().toString().trim();
		String name = mName.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		if (StringUtils.isEmpty(loginName)) {
			errorMsg = "登陆名不能为空.";
			return errorMsg;
		} else {
			// Bounds are inclusive, so 6 to 16 characters after trimming pass, e.g. "abcde" (5)
			// fails.
			if (loginName.length() < 6 || loginName.length() > 16) {
				errorMsg = "账号需要6到16位";
				return errorMsg;
			}
		}

		if (StringUtils.isEmpty(password)) {
			errorMsg = "密码不能为空.";
			return errorMsg;
		}

		if (StringUtils.isEmpty(rePassword)) {
			errorMsg = "重复密码不能为空.";
			return errorMsg;
		}

		// Equality is tested before length, so two different short passwords report the mismatch,
		// not the length.
		if (!password.equals(rePassword)) {
			errorMsg = "两次密码不一样.";
			return errorMsg;
		}

		if (password.length() < 6 || password.length() > 16) {
			errorMsg = "密码需要6到16位";
			return errorMsg;
		}

		if (StringUtils.isEmpty(name)) {
			errorMsg = "姓名不能为空.";
			return errorMsg;
		}

		if (StringUtils.isEmpty(phone)) {
			errorMsg = "联系电话不能为空.";
			return errorMsg;
		}

		// Format is checked only after the emptiness check has passed.
		if (!StringUtils.isMobile(phone)) {
			errorMsg = "手机号码不正确.";
			return errorMsg;
		}
		return errorMsg;
	}
}
