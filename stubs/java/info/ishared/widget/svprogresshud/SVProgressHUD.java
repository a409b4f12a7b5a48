// Stand-in for the info.ishared.widget library (no registry serves it): SVProgressHUD as a plain android.app.Dialog.
package info.ishared.widget.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One dialog reused by every show method, so showing one replaces what it was showing.
 * The error and success variants close themselves after about a second. The dialog is built
 * on first show; with a null context the show methods do nothing.
 */
public class SVProgressHUD {
    private static final long AUTO_DISMISS_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView statusText;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void show() {
        showHud(null, false);
    }

    public void showWithStatus(String status) {
        showHud(status, false);
    }

    public void showErrorWithStatus(String status) {
        showHud(status, true);
    }

    public void showSuccessWithStatus(String status) {
        showHud(status, true);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showHud(String status, boolean autoDismiss) {
        handler.removeCallbacks(dismissRunnable);
        if (dialog == null) {
            createDialog();
        }
        progressBar.setVisibility(autoDismiss ? View.GONE : View.VISIBLE);
        statusText.setText(status);
        statusText.setVisibility(status == null ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (autoDismiss) {
            handler.postDelayed(dismissRunnable, AUTO_DISMISS_MS);
        }
    }

    private void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        layout.addView(statusText);
        dialog.setContentView(layout);
    }
}
