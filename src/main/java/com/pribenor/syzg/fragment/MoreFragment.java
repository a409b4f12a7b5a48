/*
 * Builds the settings screen as three tappable tables: an account row that reflects login state,
 * login and logout actions, and system actions that check for updates, share the app, and clear,
 * back up or restore the local question records. The local records live in three FinalDb tables
 * opened on "syzg.db" in initViews. Network work goes through an AppController built over an
 * AppService, and each reply comes back to onRequestDataSuccess or onRequestDataFailed under the
 * same event constant that started it. initViews must run before any tap, since the listeners use
 * db and the tables it sets up.
 */
package com.pribenor.syzg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.AboutAlipayActivity;
import com.pribenor.syzg.activity.UserInfoActivity;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseBean;
import com.pribenor.syzg.bean.ResponseUserTestDataBean;
import com.pribenor.syzg.bean.UserTestData;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.controller.AppController;
import com.pribenor.syzg.service.AppService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.JsonUtils;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.SystemUtils;
import com.pribenor.syzg.util.ToastUtils;
import com.pribenor.syzg.widget.UITableView;

import info.ishared.widget.alertview.OnItemClickListener;
import info.ishared.widget.labelview.LabelView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class MoreFragment extends BaseFragment {

	private View parentView;
	UITableView mUserInfoTableView;
	UITableView mMyTableView;
	UITableView mSystemTableView;
	LabelView  versionLabel;
	LabelView contentLabel;
	
	/**
	 * Opened in initViews; the clear, backup and restore actions all read or write the local
	 * question tables through this one handle.
	 */
	FinalDb db; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.activity_more, container, false);	
		
         initViews(parentView);	
		return parentView;
	}
	
	/**
	 * The database is opened before createList so db is set before any listener can fire.
	 * createList only adds rows and listeners, and the three commit calls follow it; the logout
	 * handler uses the same clear, add and commit order.
	 */
	protected void initViews(View parentView) {	
		db = FinalDb.create(getActivity(), "syzg.db");

		super.initHeader(parentView);
		header.headLeftIcon.setVisibility(View.GONE);
		header.headRightTv.setVisibility(View.GONE);
		header.headTitleTv.setText("设置");
		header.headTitleTv.setVisibility(View.VISIBLE);
		mSystemTableView = (UITableView) parentView.findViewById(R.id.system_table_view);
		mMyTableView = (UITableView) parentView.findViewById(R.id.my_table_view);
		mUserInfoTableView = (UITableView) parentView.findViewById(R.id.user_table_view);
		createList();
		mUserInfoTableView.commit();
		mSystemTableView.commit();
		mMyTableView.commit();
		
		SystemUtils.getPackageName(getActivity());
		versionLabel = new LabelView(getActivity());
		versionLabel.setText("New");
		versionLabel.setBackgroundColor(Color.RED);
		contentLabel = new LabelView(getActivity());
		contentLabel.setText("New");
		contentLabel.setBackgroundColor(Color.RED);

	}

	@SuppressWarnings("deprecation")
	private void createList() {	
		
		// A logged-in user is looked up by the last saved user id and shown with name and login
		// name. Otherwise a single "未登录" row is shown, so the table always has exactly one row at
		// index 0.
		if(SystemUtils.isLogin()){
			UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
			mUserInfoTableView.addBasicItem(R.drawable.icon_touxiang, userInfo.getName(), "注册帐号:"+userInfo.getLoginName());	
		}else
			mUserInfoTableView.addBasicItem(R.drawable.icon_blank_user, "未登录");
	
		// The order of these rows fixes the index each case below handles: 0 authorization help, 1
		// version check, 2 to 4 clear favourites, wrong answers and test records, 5 share, 6
		// backup, 7 restore. Inserting a row shifts every later case.
		mSystemTableView.addBasicItem(R.drawable.icon_auth, "授权帮助");
		// This label and Cst.APP_VERSION, read in onRequestDataSuccess, describe the same
		// installed version and change together.
		mSystemTableView.addBasicItem(R.drawable.icon_update, "版本更新(1.01)");
		mSystemTableView.addBasicItem(R.drawable.icon_clean, "清除收藏题");
		mSystemTableView.addBasicItem(R.drawable.icon_clean_error, "清除错题库");
		mSystemTableView.addBasicItem(R.drawable.icon_clean_error, "清除做题记录");
		mSystemTableView.addBasicItem(R.drawable.ic_launcher, "分享给朋友");
		mSystemTableView.addBasicItem(R.drawable.icon_logout, "备份做题记录");
		mSystemTableView.addBasicItem(R.drawable.spinner_inner, "恢复做题记录");
		

		
		mSystemTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// Cases 0, 6 and 7 need a logged-in user and stop with an error dialog otherwise.
				// Cases 2 to 4 call deleteAll on a whole table with no login check and no user_id
				// filter, so they remove every stored user's rows of that kind.
				switch (index) {
				case 0:
					if(!SystemUtils.isLogin()){
						showErrorDialog("请先登陆");
						break;
						}
					Intent intent = new Intent(getActivity(),AboutAlipayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					break;
				case 1:
					versionLabel.remove();
					showProgressDialog();
					String packageName  = SystemUtils.getPackageName(getActivity());
					// The reply arrives in onRequestDataSuccess as CHECK_VERSION. The progress
					// dialog shown here is closed there or in onRequestDataFailed.
					controller.handleEvent(AppController.CHECK_VERSION, packageName);
					break;
				case 2:
					db.deleteAll(MyFavQuestion.class);
					showSuccessDialog("清除成功.");
					break;
				case 3:
					db.deleteAll(MyErrorQuestion.class);
					showSuccessDialog("清除成功.");
					break;	
				case 4:
					db.deleteAll(MyTestQuestion.class);
					showSuccessDialog("清除成功.");
					break;		
				// Shares the image file qrcode.png under Cst.IMAGE_PATH, together with a
				// description text, through the system chooser. Nothing in this class writes that
				// file, so it must already be in place.
				case 5:Intent it = new Intent(Intent.ACTION_SEND);    
				   it.setType("image/*");  
				  File f=new File(Cst.IMAGE_PATH+"/qrcode.png");    
				  Uri uri= Uri.fromFile(f);  
				  it.putExtra(Intent.EXTRA_STREAM, uri);    
				  String description = "我正在使用\""+getString(R.string.app_name)+"\"进行学习,可以在各大市场搜索或扫描二维码下载。";
				  it.putExtra("Kdescription",description);    
				  it.putExtra(Intent.EXTRA_SUBJECT, "分享");   
				  it.putExtra(Intent.EXTRA_TEXT, description); 
				  it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  startActivity(Intent.createChooser(it, "分享"));
			 		break;
				case 6:
					if(!SystemUtils.isLogin()){
						showErrorDialog("请先登陆");
						break;
						}
					
					backupUserData();
			 		break;
				case 7:
					if(!SystemUtils.isLogin()){
						showErrorDialog("请先登陆");
						break;
						}
					
					getUserBackupData();
					break;		
				
				default:
					break;
				}
			}
		});
		
		// Index 0 opens login when logged out and the user-info screen when logged in. Index 1
		// asks for confirmation before logging out.
		mMyTableView.addBasicItem(R.drawable.icon_login, "账号登录");
		mMyTableView.addBasicItem(R.drawable.icon_logout, "退出登录");
		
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
					showYesNoDiaLog("确定要退出登录吗?",new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int position) {
							// On confirm, the stored last user id is cleared and the account row
							// is rebuilt as the logged-out row. This uses the same clear, add and
							// commit steps as initViews, so the table changes without recreating
							// the fragment.
							if (position == 0) {									
								LocalSaveUtils.clearLastUserId();
								showSuccessDialog("退出登录成功.");
								mUserInfoTableView.clear();
								mUserInfoTableView.addBasicItem(R.drawable.icon_blank_user, "未登录");
								mUserInfoTableView.commit();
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
		
	    // Only row 0 exists in this table, so only that index is handled. A logged-out tap gets a
	    // toast rather than a dialog.
	    mUserInfoTableView.setClickListener(new UITableView.ClickListener() {
	        @Override
	        public void onClick(int index) {
	            switch (index) {
	            case 0:
	            	if(!SystemUtils.isLogin()){
	            		ToastUtils.showMessage(getActivity(), "请先登录");
	            		break;
						}
					Intent intent = new Intent(getActivity(),UserInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					break;
	            default: 
	            	break;
	            }  
	        }
	    }); 
	}

	/**
	 * 备份做题记录,包括(我的收藏,错题库,做题记录)
	 */
	private void backupUserData() {	
		// Collects the current user's rows from the three local tables, each filtered on user_id,
		// turns each list into a JSON string and sends all three with userId and packageName as
		// one string map. For example, a user with 3 favourites, 0 wrong answers and 5 test
		// records sends strings built from lists of 3, 0 and 5 rows.
		String packageName = SystemUtils.getPackageName(getActivity());
		// userInfo and its id are dereferenced with no null test, so the caller's login check has
		// to run first.
		UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());

    	//收藏题
		List<MyFavQuestion> favQuestions = db.findAllByWhere(MyFavQuestion.class, "user_id='" + userInfo.getUserId()+"'");		
		//错题库
		List<MyErrorQuestion> errorQuestions = db.findAllByWhere(MyErrorQuestion.class, "user_id='" + userInfo.getUserId()+"'");
		//做题记录
		List<MyTestQuestion> myQuestions =  db.findAllByWhere(MyTestQuestion.class, "user_id='" + userInfo.getUserId()+"'");
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("userId", userInfo.getUserId().toString());
		map.put("packageName", packageName);
		map.put("favQuestionData", JsonUtils.toJson(favQuestions));
		map.put("errorQuestionData", JsonUtils.toJson(errorQuestions));
		map.put("testQuestionData", JsonUtils.toJson(myQuestions));
		showProgressDialog("正在备份.....");
		// Handled as BACKUP_TEST_DATA in onRequestDataSuccess.
		controller.handleEvent(AppController.BACKUP_TEST_DATA, map);
	}
	
	/**
	 * 获取备份的用户数据
	 */
	private void getUserBackupData(){
		// Sends the same userId and packageName keys as backupUserData but no question data. This
		// identifies which stored copy to return.
		String packageName = SystemUtils.getPackageName(getActivity());
		UserInfo userInfo = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
		Map<String,String> map = new HashMap<String,String>();
        map.put("userId", userInfo.getUserId().toString());
        map.put("packageName", packageName);
        showProgressDialog("正在获取备份.....");
        // Handled as GET_BACKUP_TEST_DATA, which passes the returned data to restoreUserData.
        controller.handleEvent(AppController.GET_BACKUP_TEST_DATA, map);
	}
	
	@Override
	protected void initService() {
		service =  new AppService();
	}

	@Override
	protected void initController() {
		// Built over the service reference set in initService, so initService must have run before
		// this.
		controller =  new AppController(null,service);
	}
	

	@Override
	public void onRequestDataSuccess(int type, Object... params) {
		// The progress dialog is closed before any branch, which ends the dialog shown by each
		// request. Each branch then reads its parsed reply from service.getData using the same
		// type constant.
		closeProgressDialog();
		switch (type) {
		case AppController.CHECK_VERSION:
		{
			ResponseAppBean responseBean = (ResponseAppBean) service.getData(type);
			// Status "1" means success. Any other status shows the server's message.
			if ("1".equals(responseBean.getStatus())) {	
				showSuccessDialog(responseBean.getAppPackage().getAppVersion()+"");
				// Cst.APP_VERSION is the installed version, kept equal to the version row label. A
				// server version equal or lower shows "已经是最新版本"; for example, server 1.02 is
				// greater, so updateDialog opens.
				if(Cst.APP_VERSION>=responseBean.getAppPackage().getAppVersion()){
					showSuccessDialog("已经是最新版本");
				}else
					updateDialog(responseBean);
				
			} else {
				showErrorDialog(responseBean.getMessage());
			}		
			break;
		}
		case AppController.BACKUP_TEST_DATA:{
			
			ResponseBean responseBackupBean = (ResponseBean) service.getData(type);
			if ("1".equals(responseBackupBean.getStatus())) {				
				showSuccessDialog("做题数据备份云端成功");			
			} else {
				showErrorDialog(responseBackupBean.getMessage());
			}		
			break;
		}
		case AppController.GET_BACKUP_TEST_DATA:{	
			ResponseUserTestDataBean userTestDataBean = (ResponseUserTestDataBean) service.getData(type);
			if ("1".equals(userTestDataBean.getStatus())) {	
				// Restore runs only on status "1". On any other status the local tables are left
				// as they were.
				UserTestData userTestData = userTestDataBean.getUserTestData();
				restoreUserData(userTestData);
			} else {
				showErrorDialog(userTestDataBean.getMessage());
			}
			break;
		}
		default:
			break;
		}
	}
	/**
	 * 更新的确认对话框
	 * @param responseBean
	 */
	private void updateDialog(final ResponseAppBean responseBean) {
		
		// "是" opens the download URL from the same response in a browser. "否" or cancelling only
		// dismisses the dialog, so the check can be run again from the version row.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
       builder.setTitle("发现新版本");  
       builder.setMessage("发现新版本,是否下载?");  
       builder.setPositiveButton("是", new DialogInterface.OnClickListener() {         
           @Override  
           public void onClick(DialogInterface dialogInterface, int i) { 
        	   
        	   SystemUtils.openBrowser(responseBean.getAppPackage().getDownloadUrl(), getActivity());
           }  
       });  
       builder.setNegativeButton("否", null);  
       builder.setCancelable(true);  
       builder.show();  

	}
	/**	
	 * 恢复用户数据(清空表,再恢复记录)
	 * @param userTestData 
	 */
	private void restoreUserData(UserTestData userTestData) {
		
		// All three tables are emptied first, including other users' rows, and then refilled from
		// the three JSON strings. A list that parses to null or to an empty list leaves its table
		// empty. Example: a backup with 2 favourites, no wrong-answer data and 4 tests ends with
		// 2, 0 and 4 rows.
		db.deleteAll(MyFavQuestion.class);
		db.deleteAll(MyErrorQuestion.class);
		db.deleteAll(MyTestQuestion.class);
		
		List<MyFavQuestion> myFavQuestionList =  JsonUtils.fromJsonString(userTestData.getFavQuestionData(), MyFavQuestion.class);
		List<MyErrorQuestion> myErrorQuestionList =  JsonUtils.fromJsonString(userTestData.getErrorQuestionData(), MyErrorQuestion.class);
		List<MyTestQuestion> myTestQuestionList =  JsonUtils.fromJsonString(userTestData.getTestQuestionData(), MyTestQuestion.class);

		// The dialog is shown and closed within this method, around the saves, on the thread that
		// delivered the reply.
		showProgressDialog("正在恢复.....");
		if(myFavQuestionList!=null&&myFavQuestionList.size()>0){
			for(MyFavQuestion myFavQuestion:myFavQuestionList){
				db.save(myFavQuestion);
			}
		}
		if(myErrorQuestionList!=null&&myErrorQuestionList.size()>0){
			for(MyErrorQuestion myErrorQuestion:myErrorQuestionList){
				db.save(myErrorQuestion);
			}
		}
		if(myTestQuestionList!=null&&myTestQuestionList.size()>0){
			for(MyTestQuestion myTestQuestion:myTestQuestionList){
				db.save(myTestQuestion);
			}
		}
		closeProgressDialog();
	}

	@Override
	public void onRequestDataFailed(int type, Object... params) {
		// Any failed request, whatever its type, only closes the progress dialog and shows no
		// message.
		closeProgressDialog();
	}

}
