/*
 * Hosts the app's four-page main screen, a swipeable ViewPager with a bottom tab bar whose icons
 * and labels are highlighted to match the selected page. Tab clicks and page swipes both clear
 * every tab with resetImg and then highlight one, so the two paths must stay in step. On creation
 * it opens the local database and asks the server for the latest app and content versions. If
 * either is newer, a "new" badge appears on the more tab, and a newer content version also offers
 * to open the content list.
 */
package com.pribenor.syzg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.bean.AppPackage;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.db.ContentDownloadRecord;
import com.pribenor.syzg.fragment.MoreFragment;
import com.pribenor.syzg.fragment.five.BeforeTestFragment;
import com.pribenor.syzg.fragment.five.FavQuestionFragment;
import com.pribenor.syzg.fragment.five.HomeFragment;
import com.pribenor.syzg.fragment.five.LastYearQuestionFragment;
import com.pribenor.syzg.util.JsonUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;

import info.ishared.widget.alertview.AlertView;
import info.ishared.widget.alertview.OnItemClickListener;
import info.ishared.widget.textdrawable.TextDrawable;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * APP 主 Activity
 */
public class PagerMainActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout mTabWeixin;
	private LinearLayout mTabFrd;
	private LinearLayout mTabAddress;
	private LinearLayout mTabSetting;
	private LinearLayout mTabMore;

	private ImageView mWeixinImg;
	private ImageView mFrdImg;
	private ImageView mAddressImg;
	private ImageView mSettingImg;
	private ImageView mMoreImg;
	private ImageView mMoreNew;

	private TextView mWeixinTv;
	private TextView mFrdTv;
	private TextView mAddressTv;
	private TextView mSettingTv;
	private TextView mMoreTv;

	private ViewPager mViewPager;
	/**
	 * The four page fragments are built once in onCreate and handed to the pager by the adapter's
	 * getItem, indexed 0 to 3.
	 */
	private Fragment fisrtFrament;
	private Fragment secondFragment;
	private Fragment thirdFrament;
	private Fragment moreFragment;
	private Fragment errorFragment;
	private Fragment realQuestionFragment;
	FavQuestionFragment myFragment;

	/**
	 * getCount returns this value, so the pager only ever holds pages 0 to 3.
	 */
	private static final int TAB_COUNT = 4;

	private static final int[] ICONS = new int[] {
			R.drawable.nearby_icon,
			R.drawable.icon_calendar,
			R.drawable.profile_icon,
			R.drawable.settings_icon
	};

	/**
	 * Appended to Cst.USER_SERVER_URL and followed directly by the package name to form the
	 * update-check request.
	 */
	private static final String CHECK_UPDATE_URL = "/app/checkUpdate?packageName=";
	FinalDb db;
	/**
	 * onDestroy cancels the timer only if it has been assigned.
	 */
	MyCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_main);
		MyApplication.getInstance().addActivity(this);
		// These must exist before initView installs the adapter, because getItem returns these
		// fields as they are.
		fisrtFrament = new HomeFragment();
		secondFragment = new LastYearQuestionFragment();
		thirdFrament = new BeforeTestFragment();
		moreFragment = new MoreFragment();
		// The database must be open before checkContentAndVersion runs, because onSuccess queries
		// it; the check is sent last, once the views it updates exist.
		db = FinalDb.create(this, "syzg.db");

		this.initView();
		checkContentAndVersion(SystemUtils.getPackageName(this));
	}

	/**
	 * Binds the tab views, builds the red "new" badge, installs the pager adapter and wires
	 * page-change and tab-click handling.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mTabWeixin = (LinearLayout) findViewById(R.id.id_tab_weixin);
		mTabFrd = (LinearLayout) findViewById(R.id.id_tab_frd);
		mTabAddress = (LinearLayout) findViewById(R.id.id_tab_address);
		mTabSetting = (LinearLayout) findViewById(R.id.id_tab_setting);
		mTabMore = (LinearLayout) findViewById(R.id.id_tab_more);

		mWeixinImg = (ImageView) findViewById(R.id.id_tab_weixin_img);
		mFrdImg = (ImageView) findViewById(R.id.id_tab_frd_img);
		mAddressImg = (ImageView) findViewById(R.id.id_tab_address_img);
		mSettingImg = (ImageView) findViewById(R.id.id_tab_setting_img);
		mMoreImg = (ImageView) findViewById(R.id.id_tab_more_img);

		mWeixinTv = (TextView) findViewById(R.id.id_tab_weixin_tv);
		mFrdTv = (TextView) findViewById(R.id.id_tab_frd_tv);
		mAddressTv = (TextView) findViewById(R.id.id_tab_address_tv);
		mSettingTv = (TextView) findViewById(R.id.id_tab_setting_tv);
		mMoreTv = (TextView) findViewById(R.id.id_tab_more_tv);

		mMoreNew = (ImageView) findViewById(R.id.id_tab_new);

		// 12 is the corner radius of the badge.
		TextDrawable drawable = TextDrawable.builder().buildRoundRect("new",
				Color.RED, 12);
		// checkContentAndVersion makes the badge visible when the server reports a newer version,
		// and selecting page 3 hides it again.
		mMoreNew.setImageDrawable(drawable);

		FragmentPagerAdapter mAdapter = new GoogleMusicAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// Keeps the tab highlight in step when the user swipes instead of tapping a tab.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				int currPosition = mViewPager.getCurrentItem();
				LogUtils.debug("onPageSelected " + currPosition);
				// Every tab is cleared first, so exactly one tab is left highlighted in the switch
				// below.
				resetImg();
				switch (currPosition) {
				case 0:
					mWeixinImg.setImageResource(R.drawable.nav_index_hover);
					mWeixinTv.setTextColor(getResources().getColor(
							R.color.qsb_green));
					break;
				case 1:
					mFrdImg.setImageResource(R.drawable.nav_order_hover);
					mFrdTv.setTextColor(getResources().getColor(
							R.color.qsb_green));
					break;
				case 2:
					mAddressImg.setImageResource(R.drawable.nav_my_hover);
					mAddressTv.setTextColor(getResources().getColor(
							R.color.qsb_green));
					break;
				case 3:
					mMoreImg.setImageResource(R.drawable.nav_more_hover);
					mMoreTv.setTextColor(getResources().getColor(
							R.color.qsb_green));
					// Viewing page 3 counts as seeing the update, so the badge is hidden.
					mMoreNew.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mTabWeixin.setOnClickListener(this);
		mTabFrd.setOnClickListener(this);
		mTabAddress.setOnClickListener(this);
		mTabSetting.setOnClickListener(this);
		mTabMore.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onFinish from starting activities or showing dialogs after this
		// activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Fixed four-page adapter that returns the fragments created in onCreate rather than building
	 * new ones.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment tempFrament = realQuestionFragment;
			switch (position) {
			case 0:
				tempFrament = fisrtFrament;
				break;
			case 1:
				tempFrament = secondFragment;
				break;
			case 2:
				tempFrament = thirdFrament;
				break;
			case 3:
				tempFrament = moreFragment;
				break;
			}
			return tempFrament;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}
	}

	/**
	 * Handles taps on the bottom tabs: clears all highlights, moves the pager to the tab's page
	 * and highlights that tab.
	 */
	@Override
	public void onClick(View v) {
		resetImg();
		switch (v.getId()) {
		case R.id.id_tab_weixin:
			mViewPager.setCurrentItem(0);
			mWeixinImg.setImageResource(R.drawable.nav_index_hover);
			mWeixinTv.setTextColor(getResources().getColor(R.color.qsb_green));
			break;
		case R.id.id_tab_frd:
			mViewPager.setCurrentItem(1);
			mFrdImg.setImageResource(R.drawable.nav_order_hover);
			mFrdTv.setTextColor(getResources().getColor(R.color.qsb_green));
			break;
		case R.id.id_tab_address:
			mViewPager.setCurrentItem(2);
			mAddressImg.setImageResource(R.drawable.nav_my_hover);
			mAddressTv.setTextColor(getResources().getColor(R.color.qsb_green));
			break;
		case R.id.id_tab_setting:
			mViewPager.setCurrentItem(3);
			mSettingImg.setImageResource(R.drawable.nav_find_hover);
			mSettingTv.setTextColor(getResources().getColor(R.color.qsb_green));
			break;
		case R.id.id_tab_more:
			mViewPager.setCurrentItem(4);
			mMoreImg.setImageResource(R.drawable.nav_more_hover);
			mMoreTv.setTextColor(getResources().getColor(R.color.qsb_green));
			break;
		}
	}

	/**
	 * Puts every tab back to its plain icon and gray label; callers then highlight the selected
	 * one.
	 */
	private void resetImg() {
		mWeixinImg.setImageResource(R.drawable.nav_index);
		mFrdImg.setImageResource(R.drawable.nav_order);
		mAddressImg.setImageResource(R.drawable.nav_my);
		mSettingImg.setImageResource(R.drawable.nav_find);
		mMoreImg.setImageResource(R.drawable.nav_more);

		mWeixinTv
				.setTextColor(getResources().getColor(R.color.itme_gray_samll));
		mFrdTv.setTextColor(getResources().getColor(R.color.itme_gray_samll));
		mAddressTv
				.setTextColor(getResources().getColor(R.color.itme_gray_samll));
		mSettingTv
				.setTextColor(getResources().getColor(R.color.itme_gray_samll));
		mMoreTv.setTextColor(getResources().getColor(R.color.itme_gray_samll));
	}

	/**
	 * Sends an asynchronous GET for the current versions and compares them with Cst.APP_VERSION
	 * and the newest stored content record. The first argument must be the package name as a
	 * String.
	 */
	public void checkContentAndVersion(Object... params) {
		try {
			// A missing or non-String argument throws here and is caught by the handler at the end
			// of the method.
			String packageName = (String) params[0];
			FinalHttp fh = new FinalHttp();
			fh.get(Cst.USER_SERVER_URL + CHECK_UPDATE_URL + packageName,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							LogUtils.debug("onLoading....");
						}

						@Override
						public void onSuccess(Object result) {
							// Set only when the content version is newer; a newer app version
							// alone shows the badge without the prompt.
							boolean needAlert = false;
							ResponseAppBean responseAppBean = JsonUtils
									.fromJson(result.toString(),
											ResponseAppBean.class);
							// Any status other than "1" leaves the badge and prompt untouched.
							if ("1".equals(responseAppBean.getStatus())) {

								AppPackage appPackage = responseAppBean
										.getAppPackage();
								if (Cst.APP_VERSION < appPackage
										.getAppVersion()) {
									mMoreNew.setVisibility(View.VISIBLE);
								}
								// Sorting by content_code descending puts the newest downloaded
								// content first, so only list.get(0) is compared.
								List<ContentDownloadRecord> list = db
										.findAllByWhere(
												ContentDownloadRecord.class,
												" 1=1 order by content_code desc");
								if (list != null && list.size() > 0) {
									ContentDownloadRecord record = list.get(0);
									// The stored code is parsed as a double, e.g. stored "1.2"
									// against server 1.5 gives 1.2 < 1.5, so the badge shows and
									// the prompt is raised.
									if (Double.valueOf(record.getContentCode()) < appPackage
											.getContentVersion()) {
										mMoreNew.setVisibility(View.VISIBLE);
										needAlert = true;
									}
								} else {
									// With no stored records the baseline is 1.0: a server content
									// version of 1.0 raises nothing, while 1.1 raises the prompt.
									if (1.0 < appPackage
											.getContentVersion()) {
										mMoreNew.setVisibility(View.VISIBLE);
										needAlert = true;
									}
								}
							}

							if (needAlert) {
								AlertView dialog = new AlertView(
										"提示",
										"有新的内容可以更新,是否更新?",
										"否",
										new String[] { "是" },
										null,
										PagerMainActivity.this,
										AlertView.Style.Alert,
										new OnItemClickListener() {
											@Override
											public void onItemClick(Object o,
													int position) {
												// Position 0 is taken as the "是" choice; any other
												// result dismisses without navigating.
												if (position == 0) {
													Intent intent = new Intent(
															PagerMainActivity.this,
															ContentListActivity.class);
													// CLEAR_TOP reuses an existing ContentListActivity
													// in the task instead of stacking another one.
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}
											}
										});

								dialog.show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							LogUtils.debug("onFailure....");

						}
					});
		} catch (Exception e) {
			LogUtils.debug("Exception....");
			e.printStackTrace();
		}
	}

	/**
	 * When the countdown ends, a user who is not logged in is sent to login; otherwise the whole
	 * app is ended after a dialog is acknowledged.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The toast and the login screen are shown first, then this activity is finished so
			// back navigation cannot return to it.
			if (!SystemUtils.isLogin()) {
				ToastUtils.showMessage(PagerMainActivity.this, "请先登陆");
				Intent intent = new Intent(PagerMainActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PagerMainActivity.this.finish();
			} else {
				// The dialog is built on the application context rather than this activity, so its
				// window type is set to a system alert before show().
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyApplication.mContext);
				builder.setMessage("未注册,试用时间结束....")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										// Acknowledging the non-cancelable dialog ends the whole
										// application, not just this screen.
										MyApplication.getInstance()
												.exitApplication();
									}
								});

				AlertDialog alert = builder.create();
				alert.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into minutes and seconds, e.g. 125000 ms gives 125 s, so
			// minute 2 and second 125 - 120 = 5.
			int minute = Long.valueOf(millisUntilFinished / 1000L / 60)
					.intValue();
			int second = Long.valueOf(
					(millisUntilFinished / 1000L) - ((minute) * 60)).intValue();
		}
	}
}
