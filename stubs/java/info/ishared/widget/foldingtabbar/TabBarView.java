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

import java.util.Map;
import java.util.TreeMap;

/**
 * One entry per page bound with bindBtnsForPage, ordered by page. Tapping an entry selects it
 * and calls onMainBtnClick(page) and then onMainBtnClick(page, point), point being the entry's
 * centre on screen. The selected entry is drawn on the main background colour. This plain bar
 * has no separate main or side buttons: the main bitmap and the left/right icons are not
 * drawn, and onLeftBtnClick/onRightBtnClick are never called.
 */
public class TabBarView extends LinearLayout {

    public interface OnTabBarClickListener {
        void onMainBtnClick(int page);

        void onMainBtnClick(int page, int[] point);

        void onLeftBtnClick(int page);

        void onRightBtnClick(int page);
    }

    private final TreeMap<Integer, LinearLayout> entries = new TreeMap<Integer, LinearLayout>();
    private OnTabBarClickListener onTabBarClickListener;
    private int mainBackgroundColor = Color.LTGRAY;
    private int selectedPage = -1;

    public TabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.onTabBarClickListener = listener;
    }

    public void setMainBitmap(int drawableRes) {
        // No separate main button in this plain bar; nothing to draw it on.
    }

    public void setMainBackgroundColor(int color) {
        this.mainBackgroundColor = color;
        updateSelection();
    }

    public void bindBtnsForPage(final int page, int menuIcon, int leftIcon, int rightIcon) {
        LinearLayout entry = entries.get(page);
        if (entry == null) {
            entry = new LinearLayout(getContext());
            entry.setOrientation(VERTICAL);
            entry.setGravity(Gravity.CENTER);
            entry.addView(new ImageView(getContext()));
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            entry.addView(label);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClick(page, v);
                }
            });
            int index = entries.headMap(page).size();
            entries.put(page, entry);
            addView(entry, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        ImageView icon = (ImageView) entry.getChildAt(0);
        if (menuIcon != 0) {
            icon.setImageResource(menuIcon);
        } else {
            icon.setImageDrawable(null);
        }
        updateSelection();
    }

    /** Labels the entries in page order: text[i] goes to the i-th entry. */
    public void setMenuText(String[] text) {
        int i = 0;
        for (LinearLayout entry : entries.values()) {
            if (text == null || i >= text.length) {
                break;
            }
            ((TextView) entry.getChildAt(1)).setText(text[i]);
            i++;
        }
    }

    /** Selects the page's entry without calling the listener. */
    public void initializePage(int page) {
        selectedPage = page;
        updateSelection();
    }

    private void onEntryClick(int page, View entry) {
        selectedPage = page;
        updateSelection();
        if (onTabBarClickListener != null) {
            int[] point = new int[2];
            entry.getLocationOnScreen(point);
            point[0] += entry.getWidth() / 2;
            point[1] += entry.getHeight() / 2;
            onTabBarClickListener.onMainBtnClick(page);
            onTabBarClickListener.onMainBtnClick(page, point);
        }
    }

    private void updateSelection() {
        for (Map.Entry<Integer, LinearLayout> e : entries.entrySet()) {
            e.getValue().setBackgroundColor(e.getKey() == selectedPage ? mainBackgroundColor : Color.TRANSPARENT);
        }
    }
}
