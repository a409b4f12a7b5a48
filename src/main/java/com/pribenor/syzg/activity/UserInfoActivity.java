/*
 * Shows the profile of the last signed-in user, read from local storage: name, login name, phone
 * and whether the account is verified. Unverified users also see a row that opens a separate
 * activity.
 */
package com.pribenor.syzg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.LocalSaveUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id=R.id.name_tv)
	TextView mName;
	@ViewInject(id=R.id.login_name_tv)
	TextView mLoginName;
	@ViewInject(id=R.id.phone_tv)
	TextView mPhone;
	@ViewInject(id=R.id.auth_tv)
	TextView mIsAuth;
	@ViewInject(id=R.id.go_auth_rl)
	RelativeLayout mGoAuthLayout;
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
		setContentView(R.layout.activity_user_info);
		initViews();

	}

	@Override
	protected void initViews() {
		super.initViews();
		header.headLeftIcon.setOnClickListener(this);
		header.headTitleTv.setText("个人信息");
		header.headTitleTv.setVisibility(View.VISIBLE);
		header.headLeftIcon.setOnClickListener(this);
		// Reads the stored profile of the last user id and expects one to be present.
		UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
		mName.setText(userInfo.getName());
		mLoginName.setText(userInfo.getLoginName());
		// A verified account hides the row; otherwise it stays visible and clickable.
		if(userInfo.getAuth()){
			mIsAuth.setText("已认证");
			mGoAuthLayout.setVisibility(View.GONE);
		}else{
			mIsAuth.setText("未认证");
			mGoAuthLayout.setVisibility(View.VISIBLE);
		}
		mGoAuthLayout.setOnClickListener(this);
		mPhone.setText(userInfo.getPhone());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left_icon:
			finish();
			break;
		case R.id.go_auth_rl:
			Intent intent = new Intent(this,AboutAlipayActivity.class);
			// CLEAR_TOP: if that activity already sits in the task, the screens above it are
			// closed and it comes to the front instead of a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
