// Stand-in for the info.ishared.widget library (no registry serves it): AlertView as a plain android.app.AlertDialog.
package info.ishared.widget.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The destructive and other buttons, in that order, become the positive (position 0) and
 * neutral (position 1) buttons; the cancel button becomes the negative button (position -1).
 * A press dismisses the dialog and then reports the position to the listener, both at once
 * (the buttons get their own click listeners when the dialog is first shown).
 */
public class AlertView {
    public enum Style { Alert }

    private static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;
    private final OnItemClickListener onItemClickListener;
    private boolean buttonsBound;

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
            builder.setPositiveButton(buttons.get(0), null);
        }
        if (buttons.size() > 1) {
            builder.setNeutralButton(buttons.get(1), null);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
        if (!buttonsBound) {
            buttonsBound = true;
            bind(DialogInterface.BUTTON_POSITIVE, 0);
            bind(DialogInterface.BUTTON_NEUTRAL, 1);
            bind(DialogInterface.BUTTON_NEGATIVE, CANCELPOSITION);
        }
    }

    private void bind(int which, final int position) {
        Button button = dialog.getButton(which);
        if (button == null || button.getVisibility() != View.VISIBLE) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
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
