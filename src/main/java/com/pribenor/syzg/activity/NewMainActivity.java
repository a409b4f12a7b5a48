/*
 * Hosts the main screen, swapping four fragments into the R.id.main_fragment container from a
 * folding tab bar. onCreate registers the activity with MyApplication, configures the tab bar,
 * creates the four fragments once and shows bookFragment first. A main-button click on the tab bar
 * passes a page index from 0 to 3, which selects a fragment for changedFragment; that method
 * replaces the container's content with a fade. A nested CountDownTimer subclass, when it
 * finishes, sends a user who is not logged in to LoginActivity. Otherwise it shows a
 * non-cancelable system alert whose button exits the application. onDestroy cancels the timer if
 * one is held.
 */
package com.pribenor.syzg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.fragment.BookFragment;
import com.pribenor.syzg.fragment.ChapterListFragment;
import com.pribenor.syzg.fragment.MoreFragment;
import com.pribenor.syzg.fragment.MyFragment;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;

import info.ishared.widget.foldingtabbar.TabBarView;

public class NewMainActivity extends FragmentActivity {
	private TabBarView tabBarAnimView;
	private Fragment bookFragment;
	private Fragment myFragment;
	private Fragment moreFragment;
	private Fragment chapterListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		// Registers this activity with MyApplication, which the timer's dialog later uses through
		// exitApplication.
		MyApplication.getInstance().addActivity(this);
		initTabBarView();
		// Each fragment is created once here, and the same instance is reused on every tab switch.
		bookFragment = new BookFragment();
		myFragment = new MyFragment();
		moreFragment = new MoreFragment();
		chapterListFragment = new ChapterListFragment();
		// The first screen shown is bookFragment, the fragment page 1 also maps to.
		changedFragment(bookFragment);
	}

	private void initTabBarView() {
		tabBarAnimView = (TabBarView) findViewById(R.id.tabBarAnimView);
		tabBarAnimView.setOnTabBarClickListener(onTabBarClickListener);
		tabBarAnimView.setMainBitmap(R.drawable.plus_icon);
		tabBarAnimView.setMainBackgroundColor(getResources().getColor(
				R.color.account_blue));
		tabBarAnimView.bindBtnsForPage(0, R.drawable.nearby_icon, 0, 0);
		tabBarAnimView.bindBtnsForPage(1, R.drawable.icon_calendar, 0, 0);
		tabBarAnimView.bindBtnsForPage(2, R.drawable.profile_icon, 0, 0);
		tabBarAnimView.bindBtnsForPage(3, R.drawable.settings_icon, 0, 0);
		// Menu texts are given in page order, so index 0 is "模拟" and index 3 is "设置".
		tabBarAnimView.setMenuText(new String[] { "模拟", "练习", "我的", "设置" });
		tabBarAnimView.initializePage(0);
	}
	
	/**
	 * Of the listener's four callbacks, only onMainBtnClick with a point array switches fragments;
	 * the others have empty bodies.
	 */
	private TabBarView.OnTabBarClickListener onTabBarClickListener = new TabBarView.OnTabBarClickListener() {
		@Override
		public void onMainBtnClick(int page) {

		}

		@Override
		public void onMainBtnClick(int page, int[] point) {
			// Pages 0 to 3 follow the menu texts: 模拟, 练习, 我的, 设置.
			if (page == 0) {
				changedFragment(chapterListFragment);
			} else if (page == 1) {
				changedFragment(bookFragment);
			} else if (page == 2) {
				changedFragment(myFragment);
			} else if (page == 3) {
				changedFragment(moreFragment);
			}
		}

		@Override
		public void onLeftBtnClick(int page) {
		}

		@Override
		public void onRightBtnClick(int page) {

		}
	};

	public void changedFragment(Fragment fragment) {
		// replace removes whatever fragment is in main_fragment and adds the given one under the
		// fixed tag "fragment", so that tag always names the current fragment.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, fragment, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	MyCountDownTimer countDownTimer;

	/**
	 * CountDownTimer calls onTick at each interval until the time runs out, then calls onFinish
	 * once.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!SystemUtils.isLogin()) {
				ToastUtils.showMessage(NewMainActivity.this, "请先登陆");
				Intent intent = new Intent(NewMainActivity.this,
						LoginActivity.class);
				// CLEAR_TOP clears activities above an existing LoginActivity, and finish removes
				// this screen so Back does not return to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyApplication.mContext);
				builder.setMessage("未注册,试用时间结束....")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										MyApplication.getInstance()
												.exitApplication();
									}
								});
				AlertDialog alertDialog = builder.create();
				Window window = alertDialog.getWindow();
				// The window type must be set before show, because the dialog's window is added
				// when it is shown.
				window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDialog.show();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into whole minutes and leftover seconds: 125000 ms gives
			// sec = 2 and temp = 125 - 120 = 5.
			Integer sec = Long.valueOf(millisUntilFinished / 1000 / 60)
					.intValue();
			Long temp = millisUntilFinished / 1000 - sec * 60;
			Integer temp2 = temp.intValue();
		}

	}

	@Override
	protected void onDestroy() {
		// The field is null unless a timer was stored in it, so cancel is called only when one
		// exists.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
