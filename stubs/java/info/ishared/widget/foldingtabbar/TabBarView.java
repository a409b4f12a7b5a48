// Stand-in for the info.ishared.widget library (no registry serves it): TabBarView as a plain horizontal bar of tab entries.
package info.ishared.widget.foldingtabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry per bindBtnsForPage call, in call order. Tapping an entry selects it and calls
 * onMainBtnClick(page, point). The selected entry is drawn on the main background colour.
 */
public class TabBarView extends LinearLayout {

    public interface OnTabBarClickListener {
        void onMainBtnClick(int page);

        void onMainBtnClick(int page, int[] point);

        void onLeftBtnClick(int page);

        void onRightBtnClick(int page);
    }

    private OnTabBarClickListener onTabBarClickListener;
    private int mainBackgroundColor;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.onTabBarClickListener = listener;
    }

    public void setMainBitmap(int drawableRes) {
    }

    public void setMainBackgroundColor(int color) {
        this.mainBackgroundColor = color;
    }

    public void bindBtnsForPage(final int page, int menuIcon, int leftIcon, int rightIcon) {
        LinearLayout entry = new LinearLayout(getContext());
        entry.setOrientation(VERTICAL);
        entry.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(menuIcon);
        entry.addView(icon);
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        entry.addView(label);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initializePage(page);
                onTabBarClickListener.onMainBtnClick(page, new int[2]);
            }
        });
        addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** text[i] labels the i-th entry. */
    public void setMenuText(String[] text) {
        for (int i = 0; i < text.length; i++) {
            ((TextView) ((LinearLayout) getChildAt(i)).getChildAt(1)).setText(text[i]);
        }
    }

    /** Selects the page's entry without calling the listener. */
    public void initializePage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == page ? mainBackgroundColor : Color.TRANSPARENT);
        }
    }
}
