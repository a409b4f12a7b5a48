/*
 * On any broadcast it receives, shows a non-cancelable alert saying the app is unregistered and
 * its trial has ended, and quits the whole application once that alert is dismissed.
 */
package com.pribenor.syzg.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.util.LogUtils;

public class CheckRegisterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("recerved ......");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("未注册,试用时间结束....").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		// A receiver's context has no activity window, so the dialog is given the system alert
		// window type in order to be shown at all.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
		// Since the dialog cannot be cancelled, dismissing it through the OK button is the path
		// that reaches exitApplication.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				LogUtils.debug("quit ......");
				MyApplication.getInstance().exitApplication();
			}
		});
	}

}
