/*
 * Builds the "我的" tab as two tables. The first opens the profile, favourite questions and wrong
 * questions for the logged-in user; the second handles login and logout. The favourite and wrong
 * question ids come from sets on the stored UserInfo, not from a database. Both sets go to the
 * same my-tests screen, told apart by a "false" or "true" flag. The service, controller and
 * request callbacks are empty, so this tab sends no requests.
 */
package com.pribenor.syzg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.UserInfoActivity;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;
import com.pribenor.syzg.widget.UITableView;

import info.ishared.widget.alertview.OnItemClickListener;

import java.util.Set;

/**
 * 我的选项卡
 * 
 */
public class MyFragment extends BaseFragment {

	private View parentView;
	UITableView mNotificationTableView;
	UITableView mMyTableView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.activity_my, container, false);	
		
         initViews(parentView);	
		return parentView;
	}
	
	protected void initViews(View parentView) {	
		super.initHeader(parentView);
		header.headLeftIcon.setVisibility(View.GONE);
		header.headRightTv.setVisibility(View.GONE);
		header.headTitleTv.setText("我的");
		header.headTitleTv.setVisibility(View.VISIBLE);
		mNotificationTableView = (UITableView) parentView.findViewById(R.id.notification_table_view);
		mMyTableView = (UITableView) parentView.findViewById(R.id.my_table_view);
		createList();
		mNotificationTableView.commit();
		mMyTableView.commit();
	}

	private void createList() {	
		// The order of these rows fixes indices 0 to 2 in the listener below.
		mNotificationTableView.addBasicItem(R.drawable.user_image, "个人资料");
		mNotificationTableView.addBasicItem(R.drawable.user_image, "收藏试题");
		mNotificationTableView.addBasicItem(R.drawable.user_image, "错误试题");
		
		mNotificationTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// One login check guards all three rows. When logged out, the switch is skipped
				// and only a toast appears.
				if(!SystemUtils.isLogin()){
					ToastUtils.showMessage(getActivity(), "请先登陆");			
				}else
				switch (index) {
				case 0:
					Intent intent = new Intent(getActivity(),UserInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					break;				
				case 1:
					UserInfo userInfo  = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
					// An empty set stops with a toast, so the tests screen opens only when there
					// is at least one id. The string flag, "false" here and "true" for wrong
					// answers, is the only difference between the two launches.
					Set<String> set = userInfo.getFavTests();
					if(set.isEmpty()){
						ToastUtils.showMessage(getActivity(), "没有收藏的试题");
						break;
					}
					startActivity(ActivityFactory.ActivityType.ACTIVITY_MY_TESTS, getActivity(),"false",set);
					break;
				case 2:
					Set<String> errorSet  = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getErrorTests();
					if(errorSet.isEmpty()){
						ToastUtils.showMessage(getActivity(), "没有测试错误的试题");
						break;
					}
					startActivity(ActivityFactory.ActivityType.ACTIVITY_MY_TESTS, getActivity(),"true",errorSet);
					break;
				default:
					break;
				}
			}
		});
		
		// Index 0 opens login or, once logged in, the profile. Index 1 asks before logging out.
		mMyTableView.addBasicItem(R.drawable.user_image, "登陆");
		mMyTableView.addBasicItem(R.drawable.user_image, "注销");
		
		mMyTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					if(!SystemUtils.isLogin()){
					startActivity(ActivityFactory.ActivityType.ACTIVITY_LOGIN, getActivity());
						break;
					}
					Intent intent = new Intent(getActivity(),UserInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					break;
				case 1:
					showYesNoDiaLog("确定要注销吗?",new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int position) {
							// On confirm, the last user id is cleared. No table row is rebuilt,
							// since these rows are fixed labels that do not change with login
							// state.
							if (position == 0) {									
								LocalSaveUtils.clearLastUserId();
								showSuccessDialog("注销成功.");
							} else
								closeDiaLog();

						}
					});
					break;
				default:
					break;
				}
			}
		});
		
	}

	/**
	 * This and the three methods below are left empty because this tab issues no requests.
	 */
	@Override
	protected void initService() {
		
	}

	@Override
	protected void initController() {
		
	}

	@Override
	public void onRequestDataSuccess(int type, Object... params) {
		
	}

	@Override
	public void onRequestDataFailed(int type, Object... params) {
		
	}

}
