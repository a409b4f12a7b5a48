/*
 * Shared base for the app's support-library fragments. When the view is created it sets up the
 * context, an image loader and a message handler, then calls the subclass's initService and
 * initController in that order, registering the fragment as the service's data listener if a
 * service was set. Subclasses then use its helpers for progress HUDs, alert dialogs, the common
 * header bar, launching activities and swapping the main fragment. The progress HUD and the most
 * recent alert dialog are kept in fields, so each helper reuses or replaces that same instance.
 */
package com.pribenor.syzg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.activity.AboutAlipayActivity;
import com.pribenor.syzg.controller.BaseController;
import com.pribenor.syzg.listener.OnDataChangedListener;
import com.pribenor.syzg.modal.HolderHeader;
import com.pribenor.syzg.service.BaseService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.widget.imageloader.ImageLoader;

import info.ishared.widget.alertview.AlertView;
import info.ishared.widget.alertview.OnItemClickListener;
import info.ishared.widget.svprogresshud.SVProgressHUD;

/**
 * fragment的基类
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, OnDataChangedListener {
	protected Context mContext = null;
	protected Handler handler;
	protected BaseController controller;
	protected BaseService service;
	protected ImageLoader imageLoader;
	protected HolderHeader header = new HolderHeader();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The context is taken from the parent container, and later helpers such as
        // showProgressDialog build their HUD from it.
        mContext=container.getContext();
        imageLoader=ImageLoader.get(mContext);
        // The handler delivers messages to handleMessage below, which subclasses can override.
        handler=new Handler(this);
        // initService runs before the null check so a subclass can assign service there;
        // initController runs afterwards, once that service already has this fragment registered
        // as its listener.
        initService();
        if(service!=null){
        	service.addListener(this);
        }
        initController();
        // The support Fragment's default returns no view, so subclasses call this for its setup
        // and return their own inflated layout instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
	
	/**
	 * 初始化service
	 */
	protected abstract void initService();
	/**
	 * 初始化controller
	 */
	protected abstract void initController();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/**
	 * One HUD is created lazily and then reused by every show and dismiss helper in this class.
	 */
	SVProgressHUD progressDialog;
	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new SVProgressHUD(mContext);
		}
		progressDialog.show();
	}
	
	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new SVProgressHUD(mContext);
		}
		progressDialog.showWithStatus(msg);
	}
	
	
	/**
	 * Dismissing only when the HUD exists and is currently showing makes early or repeated calls
	 * do nothing.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks the message as unhandled, so Handler falls through to its own
		// handleMessage.
		return false;
	}

	/**
	 * 获取头部控件的引用
	 */
	protected void initHeader(View container) {
		// Each lookup yields null if the passed layout lacks that id, so the layout must contain
		// the shared header views before a subclass touches the header fields.
		header.headLeftTv = (TextView) container.findViewById(R.id.head_left);
		header.headLeftIcon = (ImageView) container.findViewById(R.id.head_left_icon);
		header.headTitleTv = (TextView) container.findViewById(R.id.head_title);
		header.headRightTv = (Button) container.findViewById(R.id.head_right);
		header.hContainer = (RelativeLayout) container.findViewById(R.id.headRl);
	}
	
	/**
	 * 通过ActivityFactory启动activity
	 */
	protected void startActivity(ActivityFactory.ActivityType activityType,
			Activity activity, Object... params) {
		ActivityFactory.startActivity(activityType, activity, params);
	}
	
	/**
	 * Holds only the most recently shown alert; closeDiaLog dismisses that one and needs an
	 * earlier show call to have set it.
	 */
	AlertView alertView;
	protected void showConfirmDiaLog(String message, OnItemClickListener listener) {
        // A single confirm button and a null cancel text give a one-choice notice.
        alertView = new AlertView("提示", message, null,
                new String[]{"确定"},
                null, getActivity(), AlertView.Style.Alert, listener);
        alertView.show();
	}
	
	protected void showYesNoDiaLog(String message,OnItemClickListener listener) {
        // Passing a cancel text adds a second choice beside the confirm button.
        alertView = new AlertView("提示", message, "取消",
                new String[]{"确定"},
                null, getActivity(), AlertView.Style.Alert, listener);
        alertView.show();
	}
	
	protected void showYesNoDiaLog(String message,String btnText,OnItemClickListener listener) {
        alertView = new AlertView("提示", message, "取消",
                new String[]{btnText},
                null, getActivity(), AlertView.Style.Alert, listener);
        alertView.show();
	}
	
	protected void closeDiaLog(){
		alertView.dismiss();
	}
	
	/**
	 * Does the same as dismissProgressDialog but is public, so callers outside the subclass chain
	 * can close the HUD.
	 */
	public void closeProgressDialog() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	protected void showErrorDialog(String msg){
		if (progressDialog == null) {
			// Unlike showProgressDialog, a HUD created here is built from the hosting activity
			// rather than from mContext.
			progressDialog = new SVProgressHUD(getActivity());
		}
		progressDialog.showErrorWithStatus(msg);
	}
	
	protected void showSuccessDialog(String msg){
		if (progressDialog == null) {
			progressDialog = new SVProgressHUD(getActivity());
		}
		progressDialog.showSuccessWithStatus(msg);
	}
	
	public void changedFragment(Fragment f){
		// Replaces whatever is in the main_fragment container with f under the tag "fragment"
		// using a fade; commit schedules the change rather than running it immediately.
		getActivity().getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.main_fragment, f,"fragment")
		.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
		.commit();
	}
	
	protected void showAuthDialog(String msg){
		showYesNoDiaLog(msg, "授权", new OnItemClickListener() {
			
			@Override
			public void onItemClick(Object o, int position) {
				// Position 0 opens the authorization info screen, clearing any activities above an
				// existing instance of it; any other position closes the dialog.
				if (position==0) {
					Intent intent=new Intent(getActivity(), AboutAlipayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}else {
					closeDiaLog();
				}
			}
		});
	}
}
