/*
 * Builds the settings screen from two table views: one opens the user's saved favorite or wrong
 * questions, the other holds system rows. onCreate sets the layout, then initGUI sets up the
 * header through initViews, finds both tables, fills them and attaches listeners in createList,
 * and only then commits each table. A question row reads the last user's saved id set from
 * LocalSaveUtils. It shows a toast when the set is empty, and otherwise starts the my-tests screen
 * with a "false" (favorites) or "true" (wrong) flag and the set. The clear-cache row wipes both
 * saved sets.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pribenor.syzg.R;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.ToastUtils;
import com.pribenor.syzg.widget.UITableView;

import java.util.Set;

/**
 * 更多功能模块activity
 * 
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	UITableView mNotificationTableView;
	UITableView mSystemTableView;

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
		setContentView(R.layout.activity_more);
		initGUI();
	}

	/**
	 * 初始化UI
	 */
	private void initGUI() {
		initViews();
		mNotificationTableView = (UITableView) findViewById(R.id.notification_table_view);
		mSystemTableView = (UITableView) findViewById(R.id.system_table_view);
		createList();
		
		// Commit runs after createList, so each table is committed with all its rows and its click
		// listener in place.
		mNotificationTableView.commit();
		mSystemTableView.commit();
	}

	/**
	 * 构造消息设置和其它设置listview
	 */
	private void createList() {
		mNotificationTableView.addBasicItem(R.drawable.user_image, "收藏试题");
		mNotificationTableView.addBasicItem(R.drawable.user_image, "错误试题");
		
		mNotificationTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// The index follows the order of the addBasicItem calls above, so 0 is "收藏试题" and
				// 1 is "错误试题".
				switch(index){
				case 0://收藏试题
					  // The set is read fresh on every click, so it reflects the latest saved
					  // state; isEmpty is called directly, so getFavTests must return a set, not
					  // null.
					  Set<String> favTests = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getFavTests();
					  if(favTests.isEmpty()){
						  ToastUtils.showMessage(MoreActivity.this, "没有收藏的试题");
					  }else{
						  // The string "false" matches the flag MyTestActivity reads as isError,
						  // where "false" selects the favorites title.
						  startActivity(ActivityFactory.ActivityType.ACTIVITY_MY_TESTS, MoreActivity.this,"false",favTests);
					  }
					break;
				case 1://错误试题
					Set<String> errorTests = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getErrorTests();
					  if(errorTests.isEmpty()){
						  ToastUtils.showMessage(MoreActivity.this, "没有测试错误的试题");
					  }else{
						  startActivity(ActivityFactory.ActivityType.ACTIVITY_MY_TESTS, MoreActivity.this,"true",errorTests);
					  }
					break;
				}
			}
		});

		
		mSystemTableView.addBasicItem(R.drawable.ic_launcher, "关于" + getString(R.string.app_name));
		mSystemTableView.addBasicItem(R.drawable.spinner_inner, "检查更新");
		mSystemTableView.addBasicItem(R.drawable.spinner_inner, "清除缓存");

		mSystemTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				// Index 2 is the third row added, "清除缓存"; clicks on the first two rows match no
				// case and do nothing.
				case 2:
					LocalSaveUtils.clearErrorTest();// 清除错误试题记录
					LocalSaveUtils.clearFavoriteTest();//清除收藏试题记录
					break;
				}
			}
		});
		
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The right header text is hidden and the title is shown as "设置".
		header.headRightTv.setVisibility(View.GONE);
		header.headTitleTv.setText("设置");
		header.headTitleTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		
	}
}
