package com.pribenor.syzg.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Simple input and yes/no dialogs on android.app.AlertDialog.
 */
public class AlertDialogUtils {

    /**
     * Receives the typed text as obj[0].
     */
    public interface CallBack {
        void execute(Object... obj);
    }

    /**
     * Runs when the user answers yes.
     */
    public interface Executor {
        void execute();
    }

    /**
     * One-line input; 确定 hands the text to cb, 取消 closes the dialog.
     */
    public static void showInputDialog(Context context, String title, CallBack cb) {
        showInputDialog(context, title, cb, 1);
    }

    /**
     * Input with the given number of lines; 确定 hands the text to cb, 取消 closes the dialog.
     */
    public static void showInputDialog(Context context, String title, final CallBack cb, int lines) {
        final EditText editText = new EditText(context);
        if (lines > 1) {
            editText.setSingleLine(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setLines(lines);
            editText.setGravity(Gravity.TOP | Gravity.START);
        } else {
            editText.setSingleLine(true);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cb.execute(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows msg with 是 and 否; 是 runs e.
     */
    public static void showYesNoDiaLog(Context context, String msg, final Executor e) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        e.execute();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
