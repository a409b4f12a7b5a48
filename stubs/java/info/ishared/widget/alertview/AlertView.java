// Stand-in for the info.ishared.widget library (no registry serves it): AlertView as a plain android.app.AlertDialog.
package info.ishared.widget.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The destructive and other buttons, in that order, become the positive (position 0) and
 * neutral (position 1) buttons; the cancel button becomes the negative button (position -1).
 * A press dismisses the dialog and then reports the position to the listener.
 */
public class AlertView {
    public enum Style { ActionSheet, Alert }

    private static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        List<String> buttons = new ArrayList<String>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        if (buttons.size() > 2) {
            throw new IllegalArgumentException("at most two buttons besides cancel are supported");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (buttons.size() > 0) {
            builder.setPositiveButton(buttons.get(0), clickFor(0));
        }
        if (buttons.size() > 1) {
            builder.setNeutralButton(buttons.get(1), clickFor(1));
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, clickFor(CANCELPOSITION));
        }
        dialog = builder.create();
    }

    private DialogInterface.OnClickListener clickFor(final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
